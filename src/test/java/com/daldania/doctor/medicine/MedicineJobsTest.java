/*
 * Robolectric tests of the medicine screens against Screens.Server, with login setting user 1
 * before each test. Most tests build an activity from its own static intent method through start.
 * They then poll with waitFor until the ListView that list unwraps from pull_to_listview holds the
 * expected rows. rows filters adapter items by class, and families, names and drugs map those rows
 * to the strings compared. Popups come from the application shadow's latest popup window, and idle
 * advances the main looper 50 ms so posted fragment work runs.
 * hotSearchLoadsAgainWhenItsMessageIsTapped swaps appIndex out and puts it back in a finally; the
 * review and family tests leave their own writes on the server.
 */
package com.daldania.doctor.medicine;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.Screens;
import com.daldania.doctor.activity.MainActivity;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshAnimatedExpandableListView;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshListView;
import com.daldania.doctor.medicine.activity.AddMedicineChestActivity;
import com.daldania.doctor.medicine.activity.MedicineCategoryActivity;
import com.daldania.doctor.medicine.activity.MedicineConvergeActivity;
import com.daldania.doctor.medicine.activity.MedicineDetailActivity;
import com.daldania.doctor.medicine.activity.MedicineListActivity;
import com.daldania.doctor.medicine.activity.MyMedicineChestActivity;
import com.daldania.doctor.medicine.activity.SearchActivity;
import com.daldania.doctor.medicine.bean.BaseMedicine;
import com.daldania.doctor.medicine.bean.ExplainList;
import com.daldania.doctor.medicine.bean.FamilyList;
import com.daldania.doctor.medicine.bean.MedicineComment;
import com.daldania.doctor.medicine.bean.SearchMedicineList;
import com.daldania.doctor.medicine.fragment.MedicineCommentFragment;
import com.daldania.doctor.view.FragmentTabHost;
import com.daldania.doctor.view.PagerSlidingTabStrip;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.daldania.doctor.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The medicine tab, drug search, categories, drug lists, drug detail, family chest. */
@RunWith(RobolectricTestRunner.class)
public class MedicineJobsTest {
    @ClassRule
    public static final Screens.Server server = new Screens.Server();
    @Rule
    public final Screens.Settle settle = new Screens.Settle();

    /** Logged in as user 1, as the login screen leaves it. */
    @Before
    public void login() throws Exception {
        // Screens.login runs before Screens.newSearchHistory, ahead of every test in this class.
        Screens.login("1");
        Screens.newSearchHistory();
    }

    @Test
    public void chestCardsShowTheFamily() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        // Tab 3 is the one whose fragment is tagged 用药; idling commits the tab's transaction so
        // findFragmentByTag finds it.
        idle();
        ListView lv = list(main.getSupportFragmentManager().findFragmentByTag("用药").getView());
        // Passes only when the family rows, in adapter order, are exactly these two names.
        waitFor(() -> families(lv).equals(Arrays.asList("张三", "妈妈")));
        // The ListView's adapter counts header views, so headers + 1 is the second data row;
        // building its view through the adapter reads the card without laying it out on screen.
        View card = lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv);
        assertEquals("铝碳酸镁咀嚼片", ((TextView) card.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void keywordListsMatchingDrugsAndLandsInHistory() throws Exception {
        // The history view reads and trims the store on a background task, which closes the database under the
        // main thread's own history writes; here the task runs on the thread that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SearchActivity s = start(SearchActivity.actionToActivity(RuntimeEnvironment.getApplication()), SearchActivity.class);
        ListView history = (ListView) s.findViewById(R.id.lv);
        s.searchEt.setText("布洛芬");
        // Typing a keyword fills the associative list; waiting for it to show means the keyword
        // has been taken before search is pressed.
        waitFor(() -> s.findViewById(R.id.lv_associative).getVisibility() == View.VISIBLE);
        s.findViewById(R.id.btn_search).performClick();
        // findViewById on the decor view returns the first pull_to_listview in the window, which
        // here holds the search results.
        ListView results = list(s.getWindow().getDecorView());
        waitFor(() -> names(results).equals(Arrays.asList("布洛芬混悬液")));
        // History rows are plain Strings; after one search the list must hold that keyword exactly
        // once.
        waitFor(() -> rows(history, String.class).equals(Arrays.asList("布洛芬")));
    }

    @Test
    public void departmentOpensListOfItsDrugs() throws Exception {
        MedicineCategoryActivity a = start(MedicineCategoryActivity.actionToView(RuntimeEnvironment.getApplication()),
                MedicineCategoryActivity.class);
        ((PagerSlidingTabStrip) a.findViewById(R.id.tabStrip)).getChildTabViewAt(1).performClick();
        // The tab click asks the pager for page 1; idling lets the pager create and attach that
        // page's fragment.
        idle();
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so this
        // finds the page at position 1.
        ExpandableListView elv = ((PullToRefreshAnimatedExpandableListView) a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView().findViewById(R.id.elv)).getRefreshableView();
        waitFor(() -> elv.getExpandableListAdapter().getGroupCount() == 2);
        // The first click expands group 0; only then does its first child get a flat position for
        // the second click to use.
        elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
        elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        // The child click only records the intent; start builds the MedicineListActivity it names
        // so its list can be read.
        MedicineListActivity list = start(shadowOf(a).getNextStartedActivity(), MedicineListActivity.class);
        waitFor(() -> drugs(list).equals(Arrays.asList("布洛芬混悬液")));
    }

    @Test
    public void multiFilterLeavesMatchingDrugs() throws Exception {
        MedicineListActivity list = start(MedicineListActivity.actionToViewWithCommonId(RuntimeEnvironment.getApplication(),
                "specialCategoryId", "1"), MedicineListActivity.class);
        // Before filtering, the category with specialCategoryId 1 lists both drugs in this order.
        waitFor(() -> drugs(list).equals(Arrays.asList("布洛芬混悬液", "复方甘草口服溶液")));
        list.findViewById(R.id.multi).performClick();
        idle();
        View menu = popup().getContentView();
        ((ViewGroup) menu.findViewById(R.id.multi_search_group)).getChildAt(1).findViewById(R.id.multi_search_item_2).performClick();
        menu.findViewById(R.id.commit_btn).performClick();
        // After commit the list reloads under the filter, and only the first drug remains.
        waitFor(() -> drugs(list).equals(Arrays.asList("布洛芬混悬液")));
    }

    @Test
    public void keywordPageListsItsDrugs() throws Exception {
        MedicineConvergeActivity c = start(MedicineConvergeActivity.actionToActivity(RuntimeEnvironment.getApplication(), "甘草"),
                MedicineConvergeActivity.class);
        waitFor(() -> names(list(c.getWindow().getDecorView())).equals(Arrays.asList("复方甘草口服溶液")));
    }

    @Test
    public void labelledReviewIsListedAndShortOneRefused() throws Exception {
        // A fast detail answer lands before the tab pages exist; the manual shows once they do.
        ActivityController<MedicineDetailActivity> c = Robolectric.buildActivity(MedicineDetailActivity.class,
                MedicineDetailActivity.actionToView(RuntimeEnvironment.getApplication(), 1)).create();
        // Only onCreate has run here; the wait holds the lifecycle there until the title is set,
        // and the chained calls then complete it up to visible.
        waitFor(() -> ((TextView) c.get().findViewById(R.id.title_txt)).length() > 0);
        MedicineDetailActivity d = c.start().postCreate(null).resume().visible().get();
        View manual = d.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
        // Page 0 of the detail pager is the manual, whose rows are ExplainList.Explain items.
        waitFor(() -> rows(list(manual), ExplainList.Explain.class).size() > 0);
        ((PagerSlidingTabStrip) d.findViewById(R.id.sliding)).getChildTabViewAt(1).performClick();
        idle();
        MedicineCommentFragment f = (MedicineCommentFragment) d.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        ListView lv = list(f.getView());
        // The server starts with two comments for this drug.
        waitFor(() -> rows(lv, MedicineComment.class).size() == 2);
        d.findViewById(R.id.comment_btn).performClick();
        waitFor(() -> popup() != null);
        View editor = popup().getContentView();
        ViewGroup labels = (ViewGroup) editor.findViewById(R.id.label_view);
        // The label groups load after the editor opens, so the wait lets both groups appear before
        // any label is picked.
        waitFor(() -> labels.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            ((ViewGroup) labels.getChildAt(i).findViewById(R.id.wordwrap_view)).getChildAt(0).findViewById(R.id.select_btn).performClick();
        }
        // Taken before either submit so the count can be watched going from 2 to 3.
        JsonArray comments = server.data().getAsJsonArray("comments");
        ((EditText) editor.findViewById(R.id.comment_edit)).setText("退烧很快");
        editor.findViewById(R.id.commit_btn).performClick();
        // The short text is refused with the over-limit tip; the later wait for exactly 3 comments
        // shows this submit added none.
        assertEquals(d.getString(R.string.medicine_add_comment_over_limit_tip), ShadowToast.getTextOfLatestToast());
        String review = "孩子喝了半小时就退烧了，味道也不苦，推荐家里常备。";
        ((EditText) editor.findViewById(R.id.comment_edit)).setText(review);
        editor.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> comments.size() == 3);
        JsonObject added = comments.get(2).getAsJsonObject();
        assertEquals(review, added.get("content").getAsString());
        // The labels are stored as a JSON array, compared here in its serialized form.
        assertEquals("[\"见效快\",\"甜\"]", added.get("labels").toString());
        // Calling the pull-down handler directly reloads the list; the new review must then come
        // first, at index 0.
        f.onPullDownToRefresh(null);
        waitFor(() -> rows(lv, MedicineComment.class).size() == 3 && review.equals(rows(lv, MedicineComment.class).get(0).getContent()));
    }

    @Test
    public void addedMemberIsListedAndDeletedOneRemoved() throws Exception {
        MyMedicineChestActivity chest = start(MyMedicineChestActivity.actionToActivity(RuntimeEnvironment.getApplication()),
                MyMedicineChestActivity.class);
        ListView lv = list(chest.getWindow().getDecorView());
        waitFor(() -> families(lv).equals(Arrays.asList("张三", "妈妈")));
        // Clicking the view built for the last adapter row starts the add screen for a result.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        Intent add = shadowOf(chest).getNextStartedActivityForResult().intent;
        AddMedicineChestActivity a = start(add, AddMedicineChestActivity.class);
        ((EditText) a.findViewById(R.id.et_name)).setText("爸爸");
        ((EditText) a.findViewById(R.id.et_year)).setText("60");
        a.findViewById(R.id.btn_sure).performClick();
        // Waiting until the add screen finishes means the member was posted before the result is
        // fed back.
        waitFor(a::isFinishing);
        // Robolectric does not return results by itself; receiveResult hands RESULT_OK back with
        // the same intent so the chest reloads.
        shadowOf(chest).receiveResult(add, Activity.RESULT_OK, null);
        waitFor(() -> families(lv).equals(Arrays.asList("张三", "妈妈", "爸爸")));

        // headers + 2 is the third family, the one just added; the long click opens the dialog
        // whose cancel_btn click removes the member.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, lv.getHeaderViewsCount() + 2, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        waitFor(() -> families(lv).equals(Arrays.asList("张三", "妈妈")));
        // Adding and then deleting leaves the server's families array with one entry.
        assertEquals(1, server.data().getAsJsonArray("families").size());
    }

    @Test
    public void hotSearchLoadsAgainWhenItsMessageIsTapped() throws Exception {
        JsonArray tags = server.data().getAsJsonArray("appIndex");
        // With appIndex empty, the hot-search load gets no tags and shows the progress_warn_lin
        // message instead.
        server.data().add("appIndex", new JsonArray());
        try {
            SearchActivity s = start(SearchActivity.actionToActivity(RuntimeEnvironment.getApplication()), SearchActivity.class);
            View message = s.findViewById(R.id.disease_view).findViewById(R.id.progress_warn_lin);
            ViewGroup chips = (ViewGroup) s.findViewById(R.id.disease_view).findViewById(R.id.view_wordWrap);
            waitFor(() -> message.isShown());
            // Put back before the tap so the reload finds the tags; the finally puts it back again
            // if any step fails first.
            server.data().add("appIndex", tags);
            message.performClick();
            // One chip per tag, so the counts match once the reload has drawn them.
            waitFor(() -> chips.getChildCount() == tags.size());
        } finally {
            server.data().add("appIndex", tags);
        }
    }

    private static <T extends FragmentActivity> T start(Intent intent, Class<T> cls) {
        // setup drives the activity through create, start, resume and visible, so its views exist
        // on return.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.pull_to_listview)).getRefreshableView();
    }

    private static <T> List<T> rows(ListView lv, Class<T> cls) {
        List<T> rows = new ArrayList<T>();
        // The adapter is checked on each pass because waitFor may poll before the list has one;
        // the result is then empty.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            // getItemAtPosition goes through any header wrapper, and header views fail the class
            // check.
            if (cls.isInstance(lv.getItemAtPosition(i))) rows.add(cls.cast(lv.getItemAtPosition(i)));
        }
        return rows;
    }

    private static List<String> families(ListView lv) {
        List<String> names = new ArrayList<String>();
        for (FamilyList.Family f : rows(lv, FamilyList.Family.class)) names.add(f.name);
        return names;
    }

    private static List<String> names(ListView lv) {
        List<String> names = new ArrayList<String>();
        for (SearchMedicineList.SearchMedicine m : rows(lv, SearchMedicineList.SearchMedicine.class)) names.add(m.name);
        return names;
    }

    private static List<String> drugs(Activity a) {
        List<String> names = new ArrayList<String>();
        for (BaseMedicine m : rows(list(a.getWindow().getDecorView()), BaseMedicine.class)) names.add(m.getMedicine().getDrugName());
        return names;
    }

    private static android.widget.PopupWindow popup() {
        // The latest popup shown anywhere in the application; null until one has been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void idle() {
        // Advances the main looper's clock by 50 ms, running any task due in that window as well
        // as those already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

}
