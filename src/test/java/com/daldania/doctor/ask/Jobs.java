package com.daldania.doctor.ask;

import android.os.Looper;
import android.widget.ListView;

import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.util.SharedPreferencesUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests of this package share: a logged-in user, waiting for the screen, a photo file. */
final class Jobs {

    /** Logged in as the login screen leaves it: the user saved under "user_info", and its id. */
    static void login(String userId) {
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "user_info", "{\"userId\":\"" + userId + "\"}");
        TempConstants.userId = userId;
    }

    /** Runs the main looper, its clock going with the real one, until done holds (at most about 10 s). */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.call());
    }

    /** The rows of a list of type cls (headers left out). */
    static <T> List<T> rows(ListView list, Class<T> cls) {
        List<T> rows = new ArrayList<T>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (cls.isInstance(list.getAdapter().getItem(i))) rows.add(cls.cast(list.getAdapter().getItem(i)));
        }
        return rows;
    }

    /** A picture file on the device, a copy of the stand-in's image. */
    static String photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        Files.copy(new File("stubs/image.png").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return f.getPath();
    }
}
