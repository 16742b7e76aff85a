/*
 * Exercises base-class behaviour through real screens. AddMedicineChestActivity saves an edited
 * family member: on success the screen closes with a toast, and on a refusal it stays open and
 * shows the server's description. MedicineListActivity pages by pull-up until its footer shows the
 * load-all string. MainActivity's medicine tab sends a logged-out user to LoginActivity with a
 * "from" extra. The server's data is edited before or during a test to shape its replies.
 */
package com.daldania.doctor.base;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.Screens;
import com.daldania.doctor.activity.MainActivity;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshBase;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshListView;
import com.daldania.doctor.medicine.activity.AddMedicineChestActivity;
import com.daldania.doctor.medicine.activity.MedicineListActivity;
import com.daldania.doctor.medicine.bean.BaseMedicine;
import com.daldania.doctor.medicine.bean.FamilyList;
import com.daldania.doctor.user.activity.LoginActivity;
import com.daldania.doctor.view.FragmentTabHost;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.daldania.doctor.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The base classes as the screens use them: ExtendBaseActivity's result dispatch, BasePullToListView paging, UIAction's gate. */
@RunWith(RobolectricTestRunner.class)
public class BaseClassesTest {
    @ClassRule
    public static final Screens.Server server = new Screens.Server();
    @Rule
    public final Screens.Settle settle = new Screens.Settle();

    /** 1000 reaches readSuccess (saved, screen closes); a refusal reaches readError, which shows its description. */
    @Test
    public void editedMemberIsSavedAndRefusalShowsItsDescription() throws Exception {
        Screens.login("1");
        // The family member with id "1" is built locally and renamed through the screen below.
        FamilyList.Family mum = new FamilyList.Family("妈妈", "1", null);
        mum.sex = 2;
        mum.age = 720;
        Intent in = AddMedicineChestActivity.actionToView(RuntimeEnvironment.getApplication(), mum);
        final AddMedicineChestActivity edit = Robolectric.buildActivity(AddMedicineChestActivity.class, in).setup().get();
        ((TextView) edit.findViewById(R.id.et_name)).setText("母亲");
        edit.findViewById(R.id.btn_sure).performClick();
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JsonArray families = server.data().getAsJsonArray("families");
        // The renamed member is expected to be the first entry of the server's "families".
        assertEquals("母亲", families.get(0).getAsJsonObject().get("name").getAsString());

        // The same intent opens a second edit screen for the same member.
        final AddMedicineChestActivity again = Robolectric.buildActivity(AddMedicineChestActivity.class, in).setup().get();
        // Removing the member on the server before the save makes the server refuse it; the screen
        // must show that description and stay open.
        families.remove(0); // deleted meanwhile on another device
        again.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> "家庭成员不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    /** Pulls up page after page until the server has no more; the list then ends in the "all loaded" row. */
    @Test
    public void pullUpPagesToTheEndOfTheList() throws Exception {
        JsonArray drugs = server.data().getAsJsonArray("drugs");
        // Adds ten copies of the first drug with ids 100 to 109, so the category has enough rows
        // for more than one page.
        for (int i = 0; i < 10; i++) {
            JsonObject copy = drugs.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", 100 + i);
            drugs.add(copy);
        }
        MedicineListActivity a = Robolectric.buildActivity(MedicineListActivity.class, MedicineListActivity.actionToViewWithCommonId(
                RuntimeEnvironment.getApplication(), "specialCategoryId", "1")).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.pull_to_listview);
        final ListView lv = pull.getRefreshableView();
        // The first page shows 10 medicine rows.
        waitFor(() -> rows(lv) == 10);
        pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pull.setRefreshing();
        // After one pull-up the list holds 12 medicine rows in all.
        waitFor(() -> rows(lv) == 12);
        // Advances the main looper's clock by 300 ms so that delayed work posted after the refresh
        // runs before the footer count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, lv.getFooterViewsCount());
        // A further pull-up finds no more rows; only after it does the footer appear.
        pull.setRefreshing();
        waitFor(() -> lv.getFooterViewsCount() == 1);
        // The footer is the adapter's last item; its view is built directly and read as a
        // TextView.
        TextView end = (TextView) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        assertEquals(a.getString(R.string.xlistview_footer_load_all), end.getText().toString());
        // Still 12: the last pull-up added no rows.
        assertEquals(12, rows(lv));
    }

    /** Logged out, the medicine tab's manage button opens the login screen, naming the screen it came from. */
    @Test
    public void gatedEntryOpensLoginWithItsFrom() {
        // login(null) leaves no user logged in.
        Screens.login(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        // idle runs the pending main-thread work so that the tab's fragment has its view.
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("用药").getView().findViewById(R.id.btn_manage).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The "from" extra names the activity the login was started from.
        assertEquals("MainActivity", next.getStringExtra("from"));
    }

    /**
     * Counts only BaseMedicine items, so the footer and other rows are left out; it returns 0
     * while no adapter is set.
     */
    private static int rows(ListView lv) {
        int n = 0;
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            if (lv.getItemAtPosition(i) instanceof BaseMedicine) n++;
        }
        return n;
    }
}
