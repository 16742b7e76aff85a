/*
 * Runs the user-centre screens under Robolectric against one shared server rule whose JSON data
 * the tests read and edit directly. Each test builds activities, types into views, clicks, and
 * then polls with waitFor until the app's asynchronous answers reach the screen, TempConstants,
 * saved preferences or the server's data. The static helpers cover view text, clicks that idle the
 * main looper, the latest toast and lookups in the server's lists. The @Before method clears the
 * global login before each test. The server outlives single tests, so tests that swap out or add
 * temporary server entries put them back in finally blocks.
 */
package com.daldania.doctor.user;

import static com.daldania.doctor.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.daldania.doctor.R;
import com.daldania.doctor.Screens;
import com.daldania.doctor.activity.MainActivity;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.gson.bean.User;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshListView;
import com.daldania.doctor.user.activity.ChangePasswordActivity;
import com.daldania.doctor.user.activity.CustomerSettting;
import com.daldania.doctor.user.activity.DeleteItemActivity;
import com.daldania.doctor.user.activity.FeedbackActivity;
import com.daldania.doctor.user.activity.LoginActivity;
import com.daldania.doctor.user.activity.MyCollectionsActivity;
import com.daldania.doctor.user.activity.MyPrizesActivity;
import com.daldania.doctor.user.activity.MyShareActivity;
import com.daldania.doctor.user.activity.RegisterActivity;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user centre, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UserCentreTest {
    /**
     * One server serves every test in the class, so its data carries over between them; registered
     * users and deletions stay, which is why counts are compared relative to a value read first,
     * such as users + 1.
     */
    @ClassRule
    public static final Screens.Server server = new Screens.Server();
    @Rule
    public final Screens.Settle settle = new Screens.Settle();

    /**
     * TempConstants holds static login state that lasts across tests in the same process; without
     * this reset a login from an earlier test would leak, and hubShowsLoginEntryOrName could not
     * see the logged-out name.
     */
    @Before
    public void loggedOut() {
        TempConstants.userId = "";
        TempConstants.user = new User();
    }

    /** The stand-in's user 1, as a saved login leaves it. */
    private static final String USER_1 = "{\"userId\":\"1\",\"userName\":\"张三\",\"umengDeviceInfo\":{\"isPush\":1,\"isSound\":1,\"isShake\":0,\"isRemindPush\":1}}";

    /**
     * setup() drives the activity through create, start and resume before returning it, so any
     * extras must already be on the intent, because the activity reads them while it is created.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /**
     * The cast requires the id to name a TextView or a subclass such as EditText; an id absent
     * from the layout makes findViewById return null and the call throw.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Setting the text directly stands in for typing without focus or keyboard; listeners such as
     * TextWatchers still see the change.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * Idling the main looper after the click runs whatever the click posted to the main thread,
     * such as a toast or a started intent, before the test reads the screen; answers from the
     * network still need waitFor.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * String.valueOf turns the null returned before any toast into the text "null", so equals
     * checks inside waitFor do not throw while waiting.
     */
    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Scans the named array in the server's data and returns the first object whose key, read as a
     * string, equals value, or null if none does; a missing list counts as empty. An entry that
     * lacks the key would throw. For example, find("users", "phone", "13900000003") returns the
     * account that registration created.
     */
    private static JsonObject find(String list, String key, String value) {
        for (JsonElement e : server.data().has(list) ? server.data().getAsJsonArray(list) : new JsonArray()) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Reads the code the server recorded for that phone under "codes"; callers first wait until
     * the entry exists, otherwise get returns null and getAsString throws.
     */
    private static String code(String phone) {
        return server.data().getAsJsonObject("codes").get(phone).getAsString();
    }

    /**
     * Each call builds a new MainActivity, so it reflects the login state at that moment, then
     * switches the TabHost to the tab tagged "我的" and idles so the tab's views exist before they
     * are queried.
     */
    private static MainActivity userTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.widget.TabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag("我的");
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void hubShowsLoginEntryOrName() throws Exception {
        MainActivity main = userTab();
        assertEquals("未登录", text(main, R.id.cname_text));
        // While logged out, the favourites entry leads to LoginActivity, and the "from" extra
        // names the screen to return to after login.
        click(main, R.id.my_collections_layout);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MyCollectionsActivity", next.getStringExtra("from"));

        // Saving a user_info JSON with only userId "1" makes the next MainActivity treat it as a
        // saved login; the name "张三" arrives only with the server's answer, hence the waitFor.
        SharedPreferencesUtils.setParam(main, "user_info", "{\"userId\":\"1\"}");
        final MainActivity again = userTab();
        waitFor(() -> text(again, R.id.cname_text).equals("张三"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.protecte_btn).getVisibility());
    }

    @Test
    public void loginWithPasswordReturnsToFromScreenAndWithQq() throws Exception {
        // The "from" extra is "MyPrizeActivity"; the assertion below expects a successful login to
        // start MyPrizesActivity.
        final LoginActivity login = open(LoginActivity.class, intent(LoginActivity.class).putExtra("from", "MyPrizeActivity"));
        type(login, R.id.login_phone, "13800000001");
        type(login, R.id.login_pass, "000000");
        click(login, R.id.login_btn);
        // A wrong password only raises the "密码错误" toast and leaves the login screen open.
        waitFor(() -> toast().equals("密码错误"));
        assertFalse(login.isFinishing());
        type(login, R.id.login_pass, "123456");
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        assertEquals("1", TempConstants.userId);
        assertEquals(MyPrizesActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // The user count is read first because the login_qq path must add exactly one account on
        // the server; that account's id must become the current userId, and its name starts with
        // "qq_".
        int users = server.data().getAsJsonArray("users").size();
        final LoginActivity qq = open(LoginActivity.class, intent(LoginActivity.class));
        click(qq, R.id.login_qq);
        waitFor(qq::isFinishing);
        assertEquals(users + 1, server.data().getAsJsonArray("users").size());
        assertEquals(TempConstants.userId, find("users", "userName", TempConstants.user.getUserName()).get("userId").getAsString());
        assertTrue(TempConstants.user.getUserName().startsWith("qq_"));
    }

    @Test
    public void registerWithTheSmsCode() throws Exception {
        final RegisterActivity reg = open(RegisterActivity.class, intent(RegisterActivity.class));
        waitFor(() -> reg.findViewById(R.id.message_warm_text).getVisibility() == View.VISIBLE);
        type(reg, R.id.rnumber_text, "13900000003");
        click(reg, R.id.rcode_btn);
        waitFor(() -> server.data().getAsJsonObject("codes").has("13900000003"));
        // Types a code that is sure to differ from the real one: if the server's code is "000000",
        // "111111" is typed, otherwise "000000".
        type(reg, R.id.rcode_text, code("13900000003").equals("000000") ? "111111" : "000000");
        type(reg, R.id.rpwd_text, "abc123");
        // The agreement box is ticked before registering, so the rejection below can only come
        // from the wrong code.
        click(reg, R.id.agree_box);
        click(reg, R.id.register_btn);
        waitFor(() -> toast().equals("验证码错误"));
        // A rejected code must leave no one logged in.
        assertEquals("", TempConstants.userId);
        type(reg, R.id.rcode_text, code("13900000003"));
        click(reg, R.id.register_btn);
        waitFor(reg::isFinishing);
        assertEquals(find("users", "phone", "13900000003").get("userId").getAsString(), TempConstants.userId);
        assertEquals("13900000003", TempConstants.user.getUserName());
        assertEquals(MainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerSendsPhoneCodeAndPasswordOverHttps() throws Exception {
        final RegisterActivity reg = open(RegisterActivity.class, intent(RegisterActivity.class));
        waitFor(() -> reg.findViewById(R.id.message_warm_text).getVisibility() == View.VISIBLE);
        // The whole send-code-and-register flow runs inside the block passed to
        // Screens.overHttpsOnly; the block returns null because the helper takes a value-returning
        // lambda, and the account is checked after it returns.
        Screens.overHttpsOnly(() -> {
            type(reg, R.id.rnumber_text, "13900000004");
            click(reg, R.id.rcode_btn);
            waitFor(() -> server.data().getAsJsonObject("codes").has("13900000004"));
            type(reg, R.id.rcode_text, code("13900000004"));
            type(reg, R.id.rpwd_text, "abc123");
            click(reg, R.id.agree_box);
            click(reg, R.id.register_btn);
            waitFor(reg::isFinishing);
            return null;
        });
        assertEquals(find("users", "phone", "13900000004").get("userId").getAsString(), TempConstants.userId);
    }

    @Test
    public void changePasswordFromTheHubThenLogIn() throws Exception {
        // Logs in as the second account first, since the hub's change_btn is only awaited as
        // visible before it is clicked.
        final LoginActivity first = open(LoginActivity.class, intent(LoginActivity.class));
        type(first, R.id.login_phone, "13800000002");
        type(first, R.id.login_pass, "654321");
        click(first, R.id.login_btn);
        waitFor(first::isFinishing);
        final MainActivity main = userTab();
        waitFor(() -> main.findViewById(R.id.change_btn).getVisibility() == View.VISIBLE);
        click(main, R.id.change_btn);
        // Robolectric records started intents without launching them, so the hub's intent is
        // replayed into a real ChangePasswordActivity.
        final ChangePasswordActivity change = open(ChangePasswordActivity.class, shadowOf(main).getNextStartedActivity());
        type(change, R.id.forget_name_text, "13800000002");
        click(change, R.id.forget_code_btn);
        waitFor(() -> server.data().getAsJsonObject("codes").has("13800000002"));
        type(change, R.id.forget_code_text, code("13800000002"));
        type(change, R.id.forget_pwd_text, "newpass8");
        click(change, R.id.find_pasword_btn);
        waitFor(change::isFinishing);

        // Logging in with "newpass8" and getting userId "2" shows that the server stored the
        // changed password.
        final LoginActivity login = open(LoginActivity.class, intent(LoginActivity.class));
        type(login, R.id.login_phone, "13800000002");
        type(login, R.id.login_pass, "newpass8");
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        assertEquals("2", TempConstants.userId);
    }

    @Test
    public void pushSwitchesAndLogOut() throws Exception {
        Screens.loginWithUser(USER_1);
        MainActivity main = userTab();
        // The tab's user refresh replaces the saved user; let it land before the switches change it.
        waitFor(() -> SharedPreferencesUtils.getSaveParam(main, "user_info").contains("guanWangData"));
        // The lookup is scoped to customer_headbar so that it finds that header's
        // headbar_right_btn.
        main.findViewById(R.id.customer_headbar).findViewById(R.id.headbar_right_btn).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        // The controller is kept so the screen can be paused after the two switches and resumed
        // before logging out.
        ActivityController<CustomerSettting> c = Robolectric.buildActivity(CustomerSettting.class, settings).setup();
        final CustomerSettting set = c.get();
        click(set, R.id.reply_notify_switch);
        click(set, R.id.news_notify_switch);
        c.pause();
        // find returns the JsonObject that lives in the server's data, so the waitFor below sees
        // the "push" entry the server writes into it.
        final JsonObject user = find("users", "userId", "1");
        waitFor(() -> user.has("push") && user.getAsJsonObject("push").get("isPush").getAsInt() == 0
                && !PushAgent.getInstance(set).getTagManager().list().contains("newsPush"));
        assertEquals(0, user.getAsJsonObject("push").get("isRemindPush").getAsInt());
        // Both answers re-save the user; let them land before logging out.
        waitFor(() -> SharedPreferencesUtils.getSaveParam(set, "user_info").contains("\"isRemindPush\":0"));
        // The fixed 300 ms wait and a main-looper idle give the other answer time to arrive and
        // run its callback before the activity is resumed.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        c.resume();
        click(set, R.id.login_out);
        waitFor(set::isFinishing);
        assertEquals("", TempConstants.userId);
        // Logging out clears the saved user_info to an empty string as well as the static userId.
        assertEquals("", SharedPreferencesUtils.getSaveParam(set, "user_info"));
    }

    @Test
    public void netTestWithNoHostsClosesItsDialog() throws Exception {
        // The original host list is kept so finally can restore it for later tests on the shared
        // server.
        JsonArray hosts = server.data().getAsJsonArray("testHosts");
        server.data().add("testHosts", new JsonArray());
        try {
            final CustomerSettting set = open(CustomerSettting.class, intent(CustomerSettting.class));
            click(set, R.id.net_test);
            // The empty list can arrive within the click's own idle, so the dialog is only known to have been shown.
            final Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            waitFor(() -> !dialog.isShowing());
        } finally {
            server.data().add("testHosts", hosts);
        }
    }

    /**
     * Counts the server's recorded events whose path is "networking"; tests compare against a
     * count taken beforehand, so events left by earlier tests do not matter.
     */
    private static int netLogs() {
        int n = 0;
        for (JsonElement e : server.data().has("events") ? server.data().getAsJsonArray("events") : new JsonArray()) {
            if (e.getAsJsonObject().get("path").getAsString().equals("networking")) n++;
        }
        return n;
    }

    @Test
    public void netTestLogIsUploadedOverHttps() throws Exception {
        Screens.loginWithUser(USER_1);
        final CustomerSettting set = open(CustomerSettting.class, intent(CustomerSettting.class));
        final int before = netLogs();
        click(set, R.id.net_test);
        // The net test's click uploads one log; sendLog, called directly inside the https block,
        // must add a second one, giving before + 2.
        waitFor(() -> netLogs() == before + 1);
        Screens.overHttpsOnly(() -> {
            set.sendLog();
            waitFor(() -> netLogs() == before + 2);
            return null;
        });
    }

    @Test
    public void logOutOverHttps() throws Exception {
        Screens.loginWithUser(USER_1);
        final CustomerSettting set = open(CustomerSettting.class, intent(CustomerSettting.class));
        Screens.overHttpsOnly(() -> {
            click(set, R.id.login_out);
            waitFor(set::isFinishing);
            return null;
        });
        assertEquals("", TempConstants.userId);
    }

    @Test
    public void feedback() throws Exception {
        final FeedbackActivity feed = open(FeedbackActivity.class, intent(FeedbackActivity.class));
        click(feed, R.id.feedback_btn);
        // An empty feedback is refused at once with the no_enough toast, so no waitFor is needed.
        assertEquals(feed.getString(R.string.no_enough), toast());
        type(feed, R.id.feedback_et, "吃了药以后还是头疼，怎么办才好呢");
        type(feed, R.id.feed_phone, "13800000009");
        click(feed, R.id.feedback_btn);
        waitFor(feed::isFinishing);
        // The server's stored feedback, found by its content, must carry the phone number that was
        // typed.
        assertEquals("13800000009", find("feedbacks", "content", "吃了药以后还是头疼，怎么办才好呢").get("mobile").getAsString());
    }

    @Test
    public void shareIsLogged() throws Exception {
        Screens.loginWithUser(USER_1);
        // share_type 3 is expected back as shareType "3" in the logged event, and the qq_share
        // button as channel "1".
        final MyShareActivity share = open(MyShareActivity.class, intent(MyShareActivity.class).putExtra("share_type", 3));
        click(share, R.id.qq_share);
        // The click finishes the screen within its own idle, so this is checked at once, before
        // the log event is awaited.
        assertTrue(share.isFinishing());
        waitFor(() -> find("events", "path", "share/sharelog") != null);
        JsonObject params = find("events", "path", "share/sharelog").getAsJsonObject("params");
        assertEquals("3", params.get("shareType").getAsString());
        assertEquals("1", params.get("channel").getAsString());
        // 微信分享的缩略图：没有加载到分享图片时解码 ic_launcher，须是一张图（形状解码出的是空白）
        final MyShareActivity wechat = open(MyShareActivity.class, intent(MyShareActivity.class).putExtra("share_type", 3));
        click(wechat, R.id.wechat_share);
        assertTrue(wechat.isFinishing());
        Bitmap thumb = BitmapFactory.decodeResource(wechat.getResources(), R.drawable.ic_launcher);
        assertNotNull(thumb);
        // An alpha of 0xFF at the top-left pixel shows the decoded resource is opaque there.
        assertEquals(0xFF, Color.alpha(thumb.getPixel(0, 0)));
    }

    @Test
    public void deleteFavouriteByLongPress() throws Exception {
        Screens.loginWithUser(USER_1);
        final MyCollectionsActivity fav = open(MyCollectionsActivity.class, intent(MyCollectionsActivity.class));
        final ListView list = (ListView) fav.findViewById(R.id.my_collections_list);
        // User 1's favourites are expected to number three once the list becomes visible.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 3);
        // The long-click listener is called directly, with a null view and position 1, rather than
        // through a touch.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        Intent asked = shadowOf(fav).getNextStartedActivity();
        final DeleteItemActivity del = open(DeleteItemActivity.class, asked);
        click(del, R.id.delete_item);
        waitFor(del::isFinishing);
        // The delete screen's result is handed back to the favourites screen by hand, because
        // separately built activities do not exchange results.
        shadowOf(fav).receiveResult(asked, shadowOf(del).getResultCode(), shadowOf(del).getResultIntent());
        waitFor(() -> fav.findViewById(R.id.no_collections_Text).getVisibility() == View.VISIBLE);
        // After the deletion no favourite of user 1 is left on the server, and the empty-state
        // text shows.
        assertEquals(null, find("favicons", "userId", "1"));
    }

    /**
     * When header or footer views are present, ListView wraps its adapter in a
     * HeaderViewListAdapter; unwrapping it makes counts and positions refer to prize rows only.
     */
    private static ListAdapter prizeRows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    @Test
    public void deleteExpiredPrize() throws Exception {
        Screens.loginWithUser(USER_1);
        final MyPrizesActivity prizes = open(MyPrizesActivity.class, intent(MyPrizesActivity.class));
        final ListView list = ((PullToRefreshListView) prizes.findViewById(R.id.pull_to_listview)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && prizeRows(list).getCount() == 2);
        // Row 1's view is built fresh and its prize_btn clicked; the list must drop from two rows
        // to one and prizeId 2 must leave the server.
        prizeRows(list).getView(1, null, list).findViewById(R.id.prize_btn).performClick();
        waitFor(() -> prizeRows(list).getCount() == 1);
        assertEquals(null, find("prizes", "prizeId", "2"));
    }

    @Test
    public void expiredPrizeIsDeletedOverHttps() throws Exception {
        Screens.loginWithUser(USER_1);
        // A prize with id 30 for user 1 is added to the server's live list and removed again in
        // finally.
        JsonObject prize = new JsonObject();
        prize.addProperty("prizeId", 30);
        prize.addProperty("userId", 1);
        prize.addProperty("prizeType", 2);
        prize.addProperty("prizeStatus", 3);
        prize.addProperty("prizeName", "过期体检卡");
        prize.addProperty("validityDate", "2024-06-30");
        server.data().getAsJsonArray("prizes").add(prize);
        try {
            final MyPrizesActivity prizes = open(MyPrizesActivity.class, intent(MyPrizesActivity.class));
            final ListView list = ((PullToRefreshListView) prizes.findViewById(R.id.pull_to_listview)).getRefreshableView();
            // Waits until the row count equals the size of the server's whole prizes array, the
            // added prize included.
            waitFor(() -> list.getAdapter() != null && prizeRows(list).getCount() == server.data().getAsJsonArray("prizes").size());
            final int rows = prizeRows(list).getCount();
            Screens.overHttpsOnly(() -> {
                // The last row is clicked, on the view of the test that it shows the added prize;
                // its removal is then checked by prizeId 30.
                prizeRows(list).getView(rows - 1, null, list).findViewById(R.id.prize_btn).performClick();
                waitFor(() -> prizeRows(list).getCount() == rows - 1);
                return null;
            });
            assertEquals(null, find("prizes", "prizeId", "30"));
        } finally {
            server.data().getAsJsonArray("prizes").remove(prize);
        }
    }
}
