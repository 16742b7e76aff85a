package com.daldania.doctor.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.daldania.doctor.R;
import com.daldania.doctor.activity.MainActivity;
import com.daldania.doctor.gson.bean.HomeListBean;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.StubServer;

/** The stand-in server for the home tests, with six more articles (type 1, tag 2) so the feed has a second page. */
abstract class ServerTest {
    static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
        JsonArray news = server.data().getAsJsonArray("news");
        for (int i = 7; i <= 12; i++) {
            JsonObject n = news.get(0).getAsJsonObject().deepCopy();
            n.addProperty("healthReportId", i);
            n.addProperty("listPageTagId", 2);
            n.addProperty("listPageTag", "饮食");
            n.addProperty("title", "文章" + i);
            n.addProperty("publishTime", 1714000000 - i);
            n.addProperty("dayTitle", "2024-04-20");
            news.add(n);
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.call());
    }

    /** The titles of the articles a list holds (date rows left out). */
    static List<String> titles(ListView lv) {
        List<String> t = new ArrayList<String>();
        for (int i = 0; i < lv.getCount(); i++) {
            Object o = lv.getItemAtPosition(i);
            if (o instanceof HomeListBean.HomeListContent && !((HomeListBean.HomeListContent) o).isDateTitleItem()) {
                t.add(((HomeListBean.HomeListContent) o).getTitle());
            }
        }
        return t;
    }

    static ListView homeList(MainActivity main) {
        return ((PullToRefreshListView) main.findViewById(R.id.home_listview)).getRefreshableView();
    }

    /** Launches MainActivity and waits for the home tab's first page of news. */
    static MainActivity launchHome() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> titles(homeList(main)).contains("春季过敏怎么办"));
        return main;
    }
}
