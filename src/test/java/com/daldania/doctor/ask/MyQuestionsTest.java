/*
 * Logs in as user "1", opens MyQuestionsActivity and reads the refreshable list of its questions
 * fragment, then deletes a question through the long-press path. The long press starts
 * DeleteItemActivity for a result. That screen's delete button and the confirm button of its
 * dialog finish it, and its result code and intent are handed back to the list screen with
 * receiveResult. The test then checks both the list on screen and the questions stored on the
 * server.
 */
package com.daldania.doctor.ask;

import android.content.Intent;
import android.widget.ListView;

import com.daldania.doctor.R;
import com.daldania.doctor.Screens;
import com.daldania.doctor.gson.bean.QuestionBean;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshListView;
import com.daldania.doctor.user.activity.DeleteItemActivity;
import com.daldania.doctor.user.activity.MyQuestionsActivity;
import com.google.gson.JsonElement;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** My questions: the list of the questions asked, and deleting one with a long press. */
@RunWith(RobolectricTestRunner.class)
public class MyQuestionsTest {
    @ClassRule
    public static final Screens.Server server = new Screens.Server();
    @Rule
    public final Screens.Settle settle = new Screens.Settle();

    @Test
    public void listsTheQuestionsAskedAndDeletesOne() throws Exception {
        Screens.login("1");
        MyQuestionsActivity my = Robolectric.buildActivity(MyQuestionsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyQuestionsActivity.class)).setup().get();
        final ListView list = ((PullToRefreshListView) my.getSupportFragmentManager().findFragmentById(R.id.questions).getView()
                .findViewById(R.id.pull_to_listview)).getRefreshableView();
        // Waits for two question rows; the first must be question "1", the one deleted below.
        Screens.waitFor(() -> Jobs.rows(list, QuestionBean.class).size() == 2);
        assertEquals("1", Jobs.rows(list, QuestionBean.class).get(0).questionId);

        // Calls the listener directly with position 1 and a null view; the assertions below expect
        // this to pick question "1", the first question row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        // The delete screen is started for a result, so its intent is taken from
        // getNextStartedActivityForResult; the same intent is passed to receiveResult so that the
        // request matches.
        Intent ask = shadowOf(my).getNextStartedActivityForResult().intent;
        final DeleteItemActivity delete = Robolectric.buildActivity(DeleteItemActivity.class, ask).setup().get();
        delete.findViewById(R.id.delete_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        Screens.waitFor(delete::isFinishing);
        // Separately built Robolectric activities don't hand results to each other, so the delete
        // screen's result code and intent are delivered to the list screen by hand.
        shadowOf(my).receiveResult(ask, shadowOf(delete).getResultCode(), shadowOf(delete).getResultIntent());

        List<QuestionBean> rows = Jobs.rows(list, QuestionBean.class);
        assertEquals(1, rows.size());
        assertEquals("2", rows.get(0).questionId);
        // Also checks the server's data, so a question removed from the list but not from the
        // server makes the test fail.
        for (JsonElement q : server.data().getAsJsonArray("questions")) {
            assertFalse(q.getAsJsonObject().get("questionId").getAsString().equals("1"));
        }
    }
}
