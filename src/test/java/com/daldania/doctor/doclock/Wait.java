package com.daldania.doctor.doclock;

import android.os.Looper;

import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.util.SharedPreferencesUtils;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests of this package: the logged-in state and waiting for the screen. */
final class Wait {

    /** Logged in as the login screen leaves it: the user saved under "user_info", and its id. */
    static void login(String userId) {
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "user_info", "{\"userId\":\"" + userId + "\"}");
        TempConstants.userId = userId;
    }

    /** Runs the main looper, its clock moving along, until done holds (at most about 10 s). */
    static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.call());
    }
}
