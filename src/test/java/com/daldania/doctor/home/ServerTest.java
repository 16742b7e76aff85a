/*
 * Shared base for the home-tab tests. One Screens.Server rule lives for the whole class, and a
 * Screens.Settle rule wraps each test. seedServer grows the server's news array before any test
 * runs. Tests call launchHome, which builds MainActivity and blocks until titles, reading the
 * ListView that homeList unwraps, contains a first-page title.
 */
package com.daldania.doctor.home;

import static com.daldania.doctor.Screens.waitFor;

import android.widget.ListView;

import com.daldania.doctor.R;
import com.daldania.doctor.Screens;
import com.daldania.doctor.activity.MainActivity;
import com.daldania.doctor.gson.bean.HomeListBean;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The stand-in server for the home tests, with six more articles (type 1, tag 2) so the feed has a second page. */
public abstract class ServerTest {
    /**
     * Static, so every test of a subclass shares one server and its seeded data, and seedServer
     * can reach it once the class rule has started.
     */
    @ClassRule
    public static final Screens.Server server = new Screens.Server();
    @Rule
    public final Screens.Settle settle = new Screens.Settle();

    @BeforeClass
    public static void seedServer() {
        JsonArray news = server.data().getAsJsonArray("news");
        for (int i = 7; i <= 12; i++) {
            // Each copy starts from the first article's fields; deepCopy keeps the edits below off
            // that original entry.
            JsonObject n = news.get(0).getAsJsonObject().deepCopy();
            n.addProperty("healthReportId", i);
            n.addProperty("listPageTagId", 2);
            n.addProperty("listPageTag", "饮食");
            n.addProperty("title", "文章" + i);
            // Decreases with i: article 7 gets 1713999993 and article 12 gets 1713999988, so the
            // copies carry falling publishTime values in id order.
            n.addProperty("publishTime", 1714000000 - i);
            n.addProperty("dayTitle", "2024-04-20");
            news.add(n);
        }
    }

    /** The titles of the articles a list holds (date rows left out). */
    static List<String> titles(ListView lv) {
        List<String> t = new ArrayList<String>();
        for (int i = 0; i < lv.getCount(); i++) {
            Object o = lv.getItemAtPosition(i);
            // Date rows are HomeListContent too, so isDateTitleItem drops them; any other row
            // object fails the instanceof.
            if (o instanceof HomeListBean.HomeListContent && !((HomeListBean.HomeListContent) o).isDateTitleItem()) {
                t.add(((HomeListBean.HomeListContent) o).getTitle());
            }
        }
        return t;
    }

    static ListView homeList(MainActivity main) {
        // getRefreshableView returns the ListView inside the pull-to-refresh wrapper, whose items
        // titles reads.
        return ((PullToRefreshListView) main.findViewById(R.id.home_listview)).getRefreshableView();
    }

    /** Launches MainActivity and waits for the home tab's first page of news. */
    static MainActivity launchHome() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls until the home list's adapter holds this first-page title, so callers get an
        // activity whose feed has loaded.
        waitFor(() -> titles(homeList(main)).contains("春季过敏怎么办"));
        return main;
    }
}
