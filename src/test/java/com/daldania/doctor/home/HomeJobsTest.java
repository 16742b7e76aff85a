/*
 * Drives the home tab, the question screen, the curated list and the in-app web page under
 * Robolectric, using launchHome, homeList, titles and the server data from ServerTest. Most tests
 * find a row by its title through title(), tap it, and check the class and extras of the next
 * started activity. The rest cover paging on pull up, a banner row that opens nothing, retry after
 * a failed first page, a favourite kept across screens, and a refused empty comment.
 */
package com.daldania.doctor.home;

import static com.daldania.doctor.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.daldania.doctor.R;
import com.daldania.doctor.activity.MainActivity;
import com.daldania.doctor.activity.QuestionDetailActivity;
import com.daldania.doctor.activity.TopticListActivity;
import com.daldania.doctor.activity.WebViewActivity;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.fragment.tab.HomeFragment;
import com.daldania.doctor.gson.bean.HomeListBean;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home feed, its routing, the in-app web page and the curated list. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends ServerTest {

    /** The start: the launch shows the home tab with the stand-in's news; a pull up adds page 2. */
    @Test
    public void launchShowsHomeNewsAndPullUpAddsNextPage() throws Exception {
        MainActivity main = launchHome();
        final ListView lv = homeList(main);
        // Before paging, "文章11" is not yet in the list.
        assertFalse(titles(lv).contains("文章11"));
        // The home tab's fragment sits in R.id.container; its pull-up handler is called directly
        // with the pull view rather than through a drag.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        home.onPullUpToRefresh((PullToRefreshListView) main.findViewById(R.id.home_listview));
        waitFor(() -> titles(lv).contains("文章12"));
        // After one pull up the list holds 12 titles, with "文章12" among them.
        assertEquals(12, titles(lv).size());
    }

    /** A tap on a question item opens QuestionDetailActivity with its id. */
    @Test
    public void questionItemOpensItsQuestion() throws Exception {
        MainActivity main = launchHome();
        ListView lv = homeList(main);
        int pos = 0;
        while (!"咳嗽两周不好怎么办".equals(title(lv, pos))) pos++;
        // Clicked with a null view and id 0, so the listener can only rely on the position.
        lv.performItemClick(null, pos, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), next.getComponent().getClassName());
        // The question's id reaches the next screen under "questionId".
        assertEquals("1", next.getStringExtra("questionId"));
    }

    /** The tag chip of an article opens the curated list, which shows only that tag's items; a video item of the list opens the player with its video id. */
    @Test
    public void tagChipOpensCuratedListOfThatTag() throws Exception {
        MainActivity main = launchHome();
        ListView lv = homeList(main);
        int pos = 0;
        while (!"春季过敏怎么办".equals(title(lv, pos))) pos++;
        // The tag chip is clicked on a row view freshly built by getView for that position.
        lv.getAdapter().getView(pos, null, lv).findViewById(R.id.edu_tag_tv).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        TopticListActivity list = Robolectric.buildActivity(TopticListActivity.class, next).setup().get();
        final ListView items = ((PullToRefreshListView) list.findViewById(R.id.tabs_find_listview)).getRefreshableView();
        waitFor(() -> titles(items).size() > 0);
        // Built from the chip's intent, the curated list holds only the article with that tag.
        assertEquals("[春季过敏怎么办]", titles(items).toString());

        // Built with no intent, the curated list shows all items, this video among them.
        TopticListActivity all = Robolectric.buildActivity(TopticListActivity.class).setup().get();
        final ListView rows = ((PullToRefreshListView) all.findViewById(R.id.tabs_find_listview)).getRefreshableView();
        waitFor(() -> titles(rows).contains("居家康复操"));
        int video = 0;
        while (!"居家康复操".equals(title(rows, video))) video++;
        rows.performItemClick(null, video, 0);
        // The video's id reaches the next screen under "current_video_id".
        assertEquals("1", shadowOf(all).getNextStartedActivity().getStringExtra("current_video_id"));
    }

    /** A tap on the banner header row, outside its pictures, opens nothing. */
    @Test
    public void tapOnBannerHeaderOpensNothing() throws Exception {
        MainActivity main = launchHome();
        // Position 1 here is the banner header row; tapping it outside its pictures must start no
        // activity.
        homeList(main).performItemClick(null, 1, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** When the curated list's first page can't be fetched, its retry text loads the list once the network is back. */
    @Test
    public void curatedListRetryLoadsAfterFailedFirstPage() throws Exception {
        String port = System.getProperty("http.proxyPort");
        TopticListActivity all;
        try {
            // While the proxy port is 1 the first page cannot be fetched, and the test waits for
            // the retry text to appear; the finally block puts the old port back either way.
            System.setProperty("http.proxyPort", "1");
            all = Robolectric.buildActivity(TopticListActivity.class).setup().get();
            final View retry = all.findViewById(R.id.refresh_tv);
            waitFor(() -> retry.getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // The retry is tapped only after the port is restored, so this load can reach the server.
        all.findViewById(R.id.refresh_tv).performClick();
        final ListView rows = ((PullToRefreshListView) all.findViewById(R.id.tabs_find_listview)).getRefreshableView();
        waitFor(() -> titles(rows).contains("居家康复操"));
    }

    /** A logged-in user favourites a page, which Favicons/check then reports; an empty comment is refused. */
    @Test
    public void favouriteIsReportedAndEmptyCommentRefused() throws Exception {
        // A static user id counts as logged in; it is cleared again at the end of the test.
        TempConstants.userId = "1";
        Intent in = WebViewActivity.actionToView(RuntimeEnvironment.getApplication(), "http://m.pharmacy.example/article/1.html",
                "1", 1, "", "春季过敏怎么办", "健康十分钟");
        final WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, in).setup().get();
        // The page first reports not favourited; a click on the button found by its tag changes
        // that, and a second screen opened with the same intent already starts out favourited.
        waitFor(() -> web.collect == WebViewActivity.TAG_NO_COLLECT);
        web.getWindow().getDecorView().findViewWithTag(WebViewActivity.TAG_BTN_COLLECT).performClick();
        waitFor(() -> web.collect == WebViewActivity.TAG_COLLECT);
        final WebViewActivity again = Robolectric.buildActivity(WebViewActivity.class, in).setup().get();
        waitFor(() -> again.collect == WebViewActivity.TAG_COLLECT);

        // The discussion count is taken before the empty comment is sent.
        int discusses = server.data().getAsJsonArray("discusses").size();
        again.findViewById(R.id.comment_bar_btn).performClick();
        assertEquals("请先输入评论", ShadowToast.getTextOfLatestToast());
        // The 300 ms pause gives any request the click might have sent time to reach the server
        // before the count is checked again.
        Thread.sleep(300);
        assertEquals(discusses, server.data().getAsJsonArray("discusses").size());
        TempConstants.userId = null;
    }

    private static String title(ListView lv, int pos) {
        // Returns the title only for home content items and null for any other row, so the search
        // loops above skip those rows.
        Object o = lv.getItemAtPosition(pos);
        return o instanceof HomeListBean.HomeListContent ? ((HomeListBean.HomeListContent) o).getTitle() : null;
    }
}
