package com.daldania.doctor.ask;

import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** What the tests of this package share: the rows of a list, a photo file. */
final class Jobs {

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
