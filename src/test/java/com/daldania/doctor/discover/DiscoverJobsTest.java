/*
 * Tests the discover feed on MainActivity's tab 1, ExpertActivity's list of experts filtered by a
 * department grid, and ExpertDetailActivity's favourite, ask and my-questions paths, against the
 * rule's server, whose data some tests edit and restore. titles flattens an adapter into the
 * titles of EduInfoBean rows and the subjects of expert rows, which the feed assertions compare
 * with the server data. One test holds a page request at a local ServerSocket set as
 * http.proxyPort, chooses a department in the meantime, then relays the held request to the real
 * proxy port with two pipe threads, to check that the late page leaves the filtered list as it is.
 * The ExpertDetailActivity tests set TempConstants.userId directly rather than using
 * Screens.login.
 */
package com.daldania.doctor.discover;

import static com.daldania.doctor.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.Screens;
import com.daldania.doctor.activity.AskDoctorActivity;
import com.daldania.doctor.activity.MainActivity;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.education.ui.activity.ExpertActivity;
import com.daldania.doctor.education.ui.activity.ExpertDetailActivity;
import com.daldania.doctor.education.ui.fragment.EducationFragment;
import com.daldania.doctor.gson.bean.EduInfoBean;
import com.daldania.doctor.gson.bean.Expert;
import com.daldania.doctor.gson.bean.QuestionBean;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshListView;
import com.daldania.doctor.user.activity.LoginActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** The discover feed, experts online by department, an expert's session. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverJobsTest {
    @ClassRule
    public static final Screens.Server server = new Screens.Server();
    @Rule
    public final Screens.Settle settle = new Screens.Settle();

    /**
     * Rows of any other type are skipped; an EduInfoBean contributes its title and an expert row
     * its subject.
     */
    private static List<String> titles(ListAdapter a) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < a.getCount(); i++) {
            Object o = a.getItem(i);
            if (o instanceof EduInfoBean) out.add(((EduInfoBean) o).getTitle());
            if (o instanceof Expert.ExpertContent) out.add(((Expert.ExpertContent) o).getSubject());
        }
        return out;
    }

    /** Opens the discover tab of the launched app and waits for its feed; returns the feed's list. */
    private static ListView openFeed(MainActivity main) throws Exception {
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
        // idle runs the work the tab switch posted, so that the feed's list exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = ((PullToRefreshListView)
                main.findViewById(R.id.tabs_find_listview)).getRefreshableView();
        // The feed counts as loaded once the section "健康圈子" appears.
        waitFor(() -> titles(list.getAdapter()).contains("健康圈子"));
        return list;
    }

    @Test
    public void feedShowsTheServersSections() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = openFeed(main);
        List<String> shown = titles(list.getAdapter());
        // The three fixed section titles, every "bbs" title and the first expert's subject from
        // the server data must all be listed.
        for (String section : new String[] {"易诊精选", "健康视频", "专家在线"}) assertTrue(shown.contains(section));
        for (JsonElement e : server.data().getAsJsonArray("bbs")) {
            assertTrue(shown.contains(e.getAsJsonObject().get("title").getAsString()));
        }
        assertTrue(shown.contains(server.data().getAsJsonArray("experts").get(0).getAsJsonObject().get("subject").getAsString()));
    }

    /** The feed's refresh asks for its carousel and its list, with the user's token, over https; each lands in its place. */
    @Test
    public void feedRefreshesOverHttps() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.overHttpsOnly(() -> {
            openFeed(main);
            // The feed fragment is found by its tag "发现".
            EducationFragment feed = (EducationFragment) main.getSupportFragmentManager().findFragmentByTag("发现");
            // The carousel text is expected to read "居家康复操" once the refresh's reply arrives,
            // which shows that the request got through over https.
            waitFor(() -> "居家康复操".equals(((TextView) feed.getView().findViewById(R.id.video_page_text)).getText().toString()));
            return null;
        });
    }

    /** A reply with a failure code and no data leaves the feed as it was. */
    @Test
    public void feedKeepsItsRowsOnAFailureReply() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = openFeed(main);
        EducationFragment feed = (EducationFragment) main.getSupportFragmentManager().findFragmentByTag("发现");
        // Calls initListData directly with a reply that has result 1001 and a description but no
        // data.
        feed.initListData("{\"result\":1001,\"description\":\"系统繁忙\"}", true);
        // idle runs any UI work posted by that call before the rows are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(titles(list.getAdapter()).contains("健康圈子"));
    }

    @Test
    public void choosingADepartmentListsOnlyItsExperts() throws Exception {
        ExpertActivity a = Robolectric.buildActivity(ExpertActivity.class,
                ExpertActivity.actionToView(RuntimeEnvironment.getApplication())).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.expert_listview);
        final GridView grid = (GridView) a.findViewById(R.id.expert_head_grid);
        // Unfiltered, the list shows 3 experts and the grid 4 departments.
        waitFor(() -> list.getAdapter().getCount() == 3 && grid.getAdapter().getCount() == 4);
        // getView builds the cell at position 1 to pass to performItemClick; the click is expected
        // to filter the list to that department.
        View cell = grid.getAdapter().getView(1, null, grid);
        grid.performItemClick(cell, 1, 1);
        // Afterwards only one expert is listed, whose good type id is "内分泌科".
        waitFor(() -> list.getAdapter().getCount() == 1);
        Expert.ExpertContent only = (Expert.ExpertContent) list.getAdapter().getItem(0);
        assertEquals("内分泌科", only.getGoodTypeId());
    }

    /** A department chosen while the next page of all experts is still on its way shows only its experts, also when that page comes last. */
    @Test
    public void departmentChosenDuringANextPageShowsOnlyItsExperts() throws Exception {
        // The original array is kept to be put back in finally; more gets ten extra copies of the
        // first expert, with periods 100 to 109 and beginHours -200 to -209, so that the list has
        // a next page.
        JsonArray experts = server.data().getAsJsonArray("experts");
        JsonArray more = experts.deepCopy();
        for (int i = 0; i < 10; i++) {
            JsonObject e = experts.get(0).getAsJsonObject().deepCopy();
            e.addProperty("periods", 100 + i);
            e.addProperty("beginHours", -200 - i);
            more.add(e);
        }
        server.data().add("experts", more);
        // Saved so that it can be restored; the test needs http.proxyPort to be set, since
        // Integer.parseInt reads it below.
        String proxyPort = System.getProperty("http.proxyPort");
        // Port 0 lets the system choose a free port; try-with-resources closes the listening
        // socket at the end.
        try (ServerSocket hold = new ServerSocket(0)) {
            ExpertActivity a = Robolectric.buildActivity(ExpertActivity.class,
                    ExpertActivity.actionToView(RuntimeEnvironment.getApplication())).setup().get();
            final ListView list = (ListView) a.findViewById(R.id.expert_listview);
            final GridView grid = (GridView) a.findViewById(R.id.expert_head_grid);
            // The first page shows 10 experts.
            waitFor(() -> list.getAdapter().getCount() == 10 && grid.getAdapter().getCount() == 4);
            // The next page goes through a proxy that holds it until the department's list is shown.
            System.setProperty("http.proxyPort", String.valueOf(hold.getLocalPort()));
            // onScroll with first visible 0, 10 visible and 10 in total reports the list as
            // scrolled to its end, which is expected to request the next page; that request goes
            // to the holding socket.
            a.onScroll(list, 0, 10, 10);
            // accept gives up with a SocketTimeoutException if no request arrives within 10
            // seconds.
            hold.setSoTimeout(10000);
            Socket held = hold.accept();
            // The proxy setting is restored at once, so the department's request below goes
            // through the real proxy.
            System.setProperty("http.proxyPort", proxyPort);
            grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
            waitFor(() -> list.getAdapter().getCount() == 1);
            // Connects to the real proxy port on localhost, and the two pipes relay the held
            // connection in both directions.
            Socket toServer = new Socket("127.0.0.1", Integer.parseInt(proxyPort));
            pipe(held, toServer);
            pipe(toServer, held);
            // Gives the late page half a second to pass through and its reply to arrive; idle then
            // runs the handling on the main thread, after which the list must still show only the
            // department's expert.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("内分泌科", ((Expert.ExpertContent) list.getAdapter().getItem(0)).getGoodTypeId());
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
            // Puts the original experts array back for the other tests.
            server.data().add("experts", experts);
        }
    }

    /** Copies what from sends to to, on a thread of its own, until from ends; then closes both. */
    private static void pipe(final Socket from, final Socket to) {
        // A daemon thread, so a read that never ends doesn't keep the JVM running.
        Thread t = new Thread(() -> {
            byte[] buf = new byte[8192];
            try {
                // read returns -1 at the end of the stream; the loop also stops on 0.
                for (int n; (n = from.getInputStream().read(buf)) > 0; ) to.getOutputStream().write(buf, 0, n);
            } catch (IOException ignored) {
            }
            try {
                // Closing both sockets also makes the blocked read of the opposite pipe throw,
                // which ends that thread too.
                from.close();
                to.close();
            } catch (IOException ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
    }

    @Test
    public void favouriteChangesIconAndAskOpensAskDoctor() throws Exception {
        // Sets the user directly rather than through Screens.login.
        TempConstants.userId = "1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpertDetailActivity.class);
        // The extras are put as longs, while the asked intent's values are read below with
        // getIntExtra.
        intent.putExtra("EXPERT_ID", 2L);
        intent.putExtra("DOCTOR_ID", 12L);
        ExpertDetailActivity a = Robolectric.buildActivity(ExpertDetailActivity.class, intent).setup().get();
        final View collect = a.getWindow().getDecorView().findViewWithTag("collect");
        // Waits for the icon_sc background before clicking; after the click the background must
        // become icon_sc3.
        waitFor(() -> shadowOf(collect.getBackground()).getCreatedFromResId() == R.drawable.icon_sc);
        collect.performClick();
        waitFor(() -> shadowOf(collect.getBackground()).getCreatedFromResId() == R.drawable.icon_sc3);
        boolean saved = false;
        // Matches on the JSON text: type 5 as a number, userId and sourceId as strings.
        for (JsonElement e : server.data().getAsJsonArray("favicons")) {
            String f = e.toString();
            saved |= f.contains("\"userId\":\"1\"") && f.contains("\"type\":5") && f.contains("\"sourceId\":\"2\"");
        }
        assertTrue(saved);

        a.findViewById(R.id.questionButton).performClick();
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals(AskDoctorActivity.class.getName(), ask.getComponent().getClassName());
        // doctorId must carry the 12 given as DOCTOR_ID.
        assertEquals(12, ask.getIntExtra("doctorId", 0));
        assertEquals(2, ask.getIntExtra("period", 0));
        assertEquals(1, ask.getIntExtra("specialType", 0));
    }

    /** An expert's session, logged in: the preloaded 我的提问 tab lists this session's questions of the user. */
    @Test
    public void myQuestionsTabListsTheUsersQuestionsOfTheSession() throws Exception {
        TempConstants.userId = "2";
        ExpertDetailActivity a = Robolectric.buildActivity(ExpertDetailActivity.class,
                ExpertDetailActivity.actionToView(RuntimeEnvironment.getApplication(), 2L, 12L)).setup().get();
        // "android:switcher:<pager id>:2" is the tag FragmentPagerAdapter gives the fragment at
        // position 2, which can be found only because that page is already created.
        final ListView mine = ((PullToRefreshListView) a.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.pager + ":2").getView().findViewById(R.id.pull_to_listview)).getRefreshableView();
        // Waits for at least two items, since the check reads position 1.
        waitFor(() -> mine.getAdapter().getCount() > 1);
        assertEquals("4", ((QuestionBean) mine.getItemAtPosition(1)).questionId);
    }

    /** An expert's session, logged out: 收藏 goes to the login screen, whose return gives the login to the open page, which then adds it. */
    @Test
    public void favouriteAfterLoginIsAddedByTheOpenPage() throws Exception {
        // Logged out, so the click on 收藏 leads to the login screen.
        TempConstants.userId = null;
        ActivityController<ExpertDetailActivity> page = Robolectric.buildActivity(ExpertDetailActivity.class,
                ExpertDetailActivity.actionToView(RuntimeEnvironment.getApplication(), 2L, 12L)).setup();
        // Waits until the expert's content has loaded before clicking.
        waitFor(() -> page.get().getContent() != null);
        page.get().getWindow().getDecorView().findViewWithTag("collect").performClick();
        Intent toLogin = shadowOf(page.get()).getNextStartedActivity();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000002");
        ((EditText) login.findViewById(R.id.login_pass)).setText("654321");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        // After logging in, LoginActivity starts the detail screen again with CLEAR_TOP and
        // SINGLE_TOP; the test passes this intent to the open page with newIntent.
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(ExpertDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        // Counted before newIntent, so the one added entry is found at this index.
        final int favicons = server.data().getAsJsonArray("favicons").size();
        page.newIntent(back);
        waitFor(() -> server.data().getAsJsonArray("favicons").size() == favicons + 1);
        String added = server.data().getAsJsonArray("favicons").get(favicons).toString();
        assertTrue(added.contains("\"userId\":\"2\"") && added.contains("\"sourceId\":\"2\""));
        // Reset so that later tests start logged out.
        TempConstants.userId = null;
    }
}
