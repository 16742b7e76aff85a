package com.daldania.doctor;

import android.os.Looper;

import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.dao.DBHelper;
import com.daldania.doctor.gson.bean.User;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: the stand-in server, a logged-in user, waiting for the screen. */
public final class Screens {

    /** The stand-in server, as a @ClassRule: started before the test class, stopped after it. */
    public static final class Server extends ExternalResource {
        public StubServer stub;

        @Override
        protected void before() {
            stub = StubServer.start();
        }

        @Override
        protected void after() {
            stub.stop();
        }

        public JsonObject data() {
            return stub.data();
        }
    }

    /**
     * Per test (@Rule): after it, the main looper runs until the app's HTTP calls in flight (the xUtils stand-in's
     * "HttpUtils" threads) have ended, so their answers land in the test that made them and not in the next one.
     */
    public static final class Settle extends ExternalResource {
        @Override
        protected void after() {
            try {
                for (int quiet = 0, i = 0; quiet < 4 && i < 200; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                    quiet = httpRunning() ? 0 : quiet + 1;
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }

        private static boolean httpRunning() {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().startsWith("HttpUtils") && t.getState() == Thread.State.RUNNABLE) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Logged in as the login screen leaves it: the user saved under "user_info", and its id (null: logged out). */
    public static void login(String userId) {
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "user_info", userId == null ? "" : "{\"userId\":\"" + userId + "\"}");
        TempConstants.userId = userId;
    }

    /** Logged in as a saved login leaves it: the whole user saved under "user_info", as TempConstants.user, and its id. */
    public static void loginWithUser(String json) {
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "user_info", json);
        TempConstants.user = new Gson().fromJson(json, User.class);
        TempConstants.userId = TempConstants.user.getUserId();
    }

    /**
     * The search-history store is one instance for the life of the process; each test has a new application
     * (and database folder), so the store is let go for the next test to open it anew.
     */
    public static void newSearchHistory() throws Exception {
        Field instance = DBHelper.class.getDeclaredField("dbHelper");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Runs step with plain http cut off from the stand-in (its proxy cleared, so an http request finds no server);
     * https still reaches it.
     */
    public static void overHttpsOnly(Callable<?> step) throws Exception {
        String host = System.clearProperty("http.proxyHost"), port = System.clearProperty("http.proxyPort");
        try {
            step.call();
        } finally {
            System.setProperty("http.proxyHost", host);
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Runs the main looper, its clock going with the real one, until done holds (at most about 10 s). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.call());
    }
}
