/*
 * Tests QuestionDetailActivity, the thread of one question, against the rule's server, reading its
 * R.id.xlv list as MessageInfo rows through Jobs.rows. Helpers open a question as user "1", find a
 * text among the adapter's data (shows) or among the laid-out child views (onScreen), locate the
 * coupon row, rate an answer through its dialog, and read prizes and favourites back from the
 * server data. Several tests repeat a flow inside Screens.overHttpsOnly. Tests that claim a coupon
 * remove the prize from the server data in a finally block, so that prize() finds nothing in later
 * tests.
 */
package com.daldania.doctor.ask;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.Screens;
import com.daldania.doctor.activity.QuestionDetailActivity;
import com.daldania.doctor.gson.bean.MessageInfo;
import com.daldania.doctor.user.activity.MyPrizesActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The question thread: a supplement sent shows in it, an answer's rating is recorded, and what it sends goes over https. */
@RunWith(RobolectricTestRunner.class)
public class QuestionThreadTest {
    @ClassRule
    public static final Screens.Server server = new Screens.Server();
    @Rule
    public final Screens.Settle settle = new Screens.Settle();

    /** The asker's question, opened as its list does. */
    private static QuestionDetailActivity open(String questionId) throws Exception {
        // Logs in before building, so that the thread is opened as user "1".
        Screens.login("1");
        final QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class,
                QuestionDetailActivity.actionToView(RuntimeEnvironment.getApplication(), questionId)).setup().get();
        // Returns only once the first message rows have arrived, so callers can use the list at
        // once.
        Screens.waitFor(() -> !Jobs.rows(detail.findViewById(R.id.xlv), MessageInfo.class).isEmpty());
        return detail;
    }

    /**
     * Looks at the adapter's data, so a row counts even when it is scrolled away and not laid out;
     * onScreen is the check for what is visible.
     */
    private static boolean shows(QuestionDetailActivity detail, String text) {
        for (MessageInfo m : Jobs.rows(detail.findViewById(R.id.xlv), MessageInfo.class)) {
            if (text.equals(m.getContent())) return true;
        }
        return false;
    }

    /** Whether a row laid out in the list shows a content starting with text. */
    private static boolean onScreen(ListView list, String text) {
        // Only the children currently laid out are checked, so rows that the adapter holds but
        // that are off screen don't count.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.tv_content);
            if (content != null && content.getText().toString().startsWith(text)) return true;
        }
        return false;
    }

    /** The position of the coupon row in the list. */
    private static int coupon(ListView list) {
        // Walks from position 0 to the first MessageInfo whose msg type is 8; since nothing else
        // stops the loop, callers first wait until such a row exists.
        int i = 0;
        while (!(list.getAdapter().getItem(i) instanceof MessageInfo) || ((MessageInfo) list.getAdapter().getItem(i)).getMsg_type() != 8) i++;
        return i;
    }

    /** The prize claimed for question 2, or null. */
    private static JsonElement prize() {
        // Picks the first prize whose "relatedId" reads "2", which is question 2's coupon.
        for (JsonElement e : server.data().getAsJsonArray("prizes")) {
            if ("2".equals(e.getAsJsonObject().get("relatedId").getAsString())) return e;
        }
        return null;
    }

    /** The asker's favourite of question 1, or null. */
    private static JsonObject favourite() {
        // A favourite must match on three fields: user "1", type "2" and source "1"; getAsString
        // makes the JSON number 2 and the string "2" match alike.
        for (JsonElement e : server.data().getAsJsonArray("favicons")) {
            JsonObject f = e.getAsJsonObject();
            if ("1".equals(f.get("userId").getAsString()) && "2".equals(f.get("type").getAsString())
                    && "1".equals(f.get("sourceId").getAsString())) return f;
        }
        return null;
    }

    /** Rates the answer answerId of the thread with the choice-th option. */
    private static void rate(QuestionDetailActivity detail, String answerId, int choice) {
        ListView list = detail.findViewById(R.id.xlv);
        // Builds a fresh view with getView for every type-2 row with this id and clicks its
        // evaluation button, which works even when the row is not laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof MessageInfo && ((MessageInfo) row).getMsg_type() == 2 && answerId.equals(((MessageInfo) row).getId())) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.btn_evaluation).performClick();
            }
        }
        // The dialog opened by that click is taken as the latest dialog; choice indexes the
        // RadioGroup's children, so 1 selects the second option.
        Dialog rating = ShadowDialog.getLatestDialog();
        RadioGroup choices = rating.findViewById(R.id.rgroup_evaluation);
        // RadioGroup.check takes a view id, hence getChildAt(choice).getId().
        choices.check(choices.getChildAt(choice).getId());
        rating.findViewById(R.id.btn_sure).performClick();
    }

    @Test
    public void supplementShowsInTheThread() throws Exception {
        final QuestionDetailActivity detail = open("2");
        final String text = "补充一下：最近晚上睡前也会反酸烧心";
        ((EditText) detail.findViewById(R.id.et_ask)).setText(text);
        detail.findViewById(R.id.btn_send).performClick();
        // The test passes once the sent text appears as the content of a message row.
        Screens.waitFor(() -> shows(detail, text));
    }

    @Test
    public void ratingAnAnswerIsRecorded() throws Exception {
        // Option index 1 is expected to be stored as evaluate 2 on the first answer of question
        // "1"; the https test below likewise expects index 2 to be stored as 3.
        rate(open("1"), "1", 1);
        // The answer object is looked up once, and waitFor rereads its "evaluate" field on every
        // check.
        final JsonObject answer = server.data().getAsJsonArray("questions").get(0).getAsJsonObject()
                .getAsJsonArray("answers").get(0).getAsJsonObject();
        Screens.waitFor(() -> answer.get("evaluate").getAsInt() == 2);
    }

    @Test
    public void newIntentShowsItsQuestion() throws Exception {
        Screens.login("1");
        ActivityController<QuestionDetailActivity> screen = Robolectric.buildActivity(QuestionDetailActivity.class,
                QuestionDetailActivity.actionToView(RuntimeEnvironment.getApplication(), "1")).setup();
        final QuestionDetailActivity detail = screen.get();
        Screens.waitFor(() -> shows(detail, "可能是感冒后咳嗽，建议多喝水，可服用止咳糖浆，持续不好请拍胸片。"));
        // newIntent delivers a second question to the activity that is already running; the wait
        // passes only when the first row's content begins with question 2's text.
        screen.newIntent(QuestionDetailActivity.actionToView(RuntimeEnvironment.getApplication(), "2"));
        Screens.waitFor(() -> Jobs.rows(detail.findViewById(R.id.xlv), MessageInfo.class).get(0).getContent().startsWith("饭后胃胀反酸一个月了"));
    }

    @Test
    public void anotherUsersQuestionWithoutAnswersReplacesTheThreadShown() throws Exception {
        // Logged in as "2", so the thread is not the user's own; onScreen checks the laid-out
        // rows, which catches old rows still drawn after the new intent.
        Screens.login("2");
        ActivityController<QuestionDetailActivity> screen = Robolectric.buildActivity(QuestionDetailActivity.class,
                QuestionDetailActivity.actionToView(RuntimeEnvironment.getApplication(), "1")).setup();
        final ListView list = screen.get().findViewById(R.id.xlv);
        Screens.waitFor(() -> onScreen(list, "咳嗽两周了"));
        screen.newIntent(QuestionDetailActivity.actionToView(RuntimeEnvironment.getApplication(), "2"));
        // Both conditions must hold together: the new question is shown and the old one is gone.
        Screens.waitFor(() -> onScreen(list, "饭后胃胀反酸一个月了") && !onScreen(list, "咳嗽两周了"));
    }

    /** A coupon claimed while its row is scrolled off a small screen: the screen goes on, and a tap on the row then opens my prizes. */
    @Test
    @Config(qualifiers = "h240dp")
    public void couponClaimedAfterItsRowScrolledAwayLeadsToMyPrizes() throws Exception {
        final QuestionDetailActivity detail = open("2");
        final ListView list = detail.findViewById(R.id.xlv);
        // Waits until the thread holds two rows of msg type 6 before the coupon row is located and
        // clicked.
        Screens.waitFor(() -> Jobs.rows(list, MessageInfo.class).stream().filter(m -> m.getMsg_type() == 6).count() == 2);
        final int coupon = coupon(list);
        // The first click claims the coupon; the scrolls right after it move the row off the
        // 240dp-high screen while the claim is still pending.
        list.performItemClick(null, coupon, 0);
        // Ten scrolls of one list height each move the list far past the coupon row.
        for (int i = 0; i < 10; i++) list.scrollListBy(list.getHeight());
        try {
            Screens.waitFor(() -> prize() != null);
            // The click is repeated inside the wait until one of them starts MyPrizesActivity as
            // the next activity.
            Screens.waitFor(() -> {
                list.performItemClick(null, coupon, 0);
                Intent next = shadowOf(detail).getNextStartedActivity();
                return next != null && MyPrizesActivity.class.getName().equals(next.getComponent().getClassName());
            });
        } finally {
            // Runs in finally so that a failed wait still removes the prize, leaving prize() null
            // for the other tests.
            server.data().getAsJsonArray("prizes").remove(prize());
        }
    }

    // What the thread sends carries the user's id and token: with plain http cut off it still reaches the server.

    @Test
    public void threadOpensAndIsCollectedOverHttps() throws Exception {
        // open is called inside the block, so loading the thread also has to go over https.
        Screens.overHttpsOnly(() -> {
            QuestionDetailActivity detail = open("1");
            // The collect button is found by its tag constant on the decor view; the first click
            // is expected to add the favourite on the server and the second to remove it.
            View collect = detail.getWindow().getDecorView().findViewWithTag(QuestionDetailActivity.TAG_BTN_COLLECT);
            collect.performClick();
            Screens.waitFor(() -> favourite() != null);
            collect.performClick();
            Screens.waitFor(() -> favourite() == null);
            return null;
        });
    }

    @Test
    public void supplementIsSentOverHttps() throws Exception {
        // Here the thread is opened before the https-only block, so only the supplement's own
        // request is made under it.
        final QuestionDetailActivity detail = open("2");
        final String text = "补充一下：吃了胃药以后还是饭后胃胀";
        Screens.overHttpsOnly(() -> {
            ((EditText) detail.findViewById(R.id.et_ask)).setText(text);
            detail.findViewById(R.id.btn_send).performClick();
            Screens.waitFor(() -> shows(detail, text));
            return null;
        });
    }

    @Test
    public void followUpAndRatingAreSentOverHttps() throws Exception {
        final QuestionDetailActivity detail = open("1");
        final String text = "请问止咳糖浆一天喝几次比较合适？";
        // The second answer of question "1", whose "evaluate" the rating below is expected to
        // change.
        final JsonObject second = server.data().getAsJsonArray("questions").get(0).getAsJsonObject()
                .getAsJsonArray("answers").get(1).getAsJsonObject();
        Screens.overHttpsOnly(() -> {
            detail.addAnswer("1");
            ((EditText) detail.findViewById(R.id.et_ask)).setText(text);
            detail.findViewById(R.id.btn_send).performClick();
            Screens.waitFor(() -> shows(detail, text));
            // Rates answer "2" with option index 2, which is expected to be stored as evaluate 3.
            rate(detail, "2", 2);
            Screens.waitFor(() -> second.get("evaluate").getAsInt() == 3);
            return null;
        });
    }

    @Test
    public void couponIsClaimedOverHttps() throws Exception {
        QuestionDetailActivity detail = open("2");
        final ListView list = detail.findViewById(R.id.xlv);
        // Waits for a row of type 8, which coupon() needs in order to stop.
        Screens.waitFor(() -> Jobs.rows(list, MessageInfo.class).stream().anyMatch(m -> m.getMsg_type() == 8));
        try {
            Screens.overHttpsOnly(() -> {
                // The coupon's position is looked up and clicked inside the block, so the claim
                // request is made over https.
                list.performItemClick(null, coupon(list), 0);
                Screens.waitFor(() -> prize() != null);
                return null;
            });
        } finally {
            server.data().getAsJsonArray("prizes").remove(prize());
        }
    }
}
