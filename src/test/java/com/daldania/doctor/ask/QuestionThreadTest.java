package com.daldania.doctor.ask;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.daldania.doctor.R;
import com.daldania.doctor.Screens;
import com.daldania.doctor.activity.QuestionDetailActivity;
import com.daldania.doctor.gson.bean.MessageInfo;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** The question thread: a supplement sent shows in it, and an answer's rating is recorded. */
@RunWith(RobolectricTestRunner.class)
public class QuestionThreadTest {
    @ClassRule
    public static final Screens.Server server = new Screens.Server();
    @Rule
    public final Screens.Settle settle = new Screens.Settle();

    /** The asker's question, opened as its list does. */
    private static QuestionDetailActivity open(String questionId) throws Exception {
        Screens.login("1");
        final QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class,
                QuestionDetailActivity.actionToView(RuntimeEnvironment.getApplication(), questionId)).setup().get();
        Screens.waitFor(() -> !Jobs.rows(detail.findViewById(R.id.xlv), MessageInfo.class).isEmpty());
        return detail;
    }

    private static boolean shows(QuestionDetailActivity detail, String text) {
        for (MessageInfo m : Jobs.rows(detail.findViewById(R.id.xlv), MessageInfo.class)) {
            if (text.equals(m.getContent())) return true;
        }
        return false;
    }

    @Test
    public void supplementShowsInTheThread() throws Exception {
        final QuestionDetailActivity detail = open("2");
        final String text = "补充一下：最近晚上睡前也会反酸烧心";
        ((EditText) detail.findViewById(R.id.et_ask)).setText(text);
        detail.findViewById(R.id.btn_send).performClick();
        Screens.waitFor(() -> shows(detail, text));
    }

    @Test
    public void ratingAnAnswerIsRecorded() throws Exception {
        QuestionDetailActivity detail = open("1");
        ListView list = detail.findViewById(R.id.xlv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof MessageInfo && ((MessageInfo) row).getMsg_type() == 2 && "1".equals(((MessageInfo) row).getId())) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.btn_evaluation).performClick();
            }
        }
        Dialog rating = ShadowDialog.getLatestDialog();
        RadioGroup choices = rating.findViewById(R.id.rgroup_evaluation);
        choices.check(choices.getChildAt(1).getId());
        rating.findViewById(R.id.btn_sure).performClick();
        final JsonObject answer = server.data().getAsJsonArray("questions").get(0).getAsJsonObject()
                .getAsJsonArray("answers").get(0).getAsJsonObject();
        Screens.waitFor(() -> answer.get("evaluate").getAsInt() == 2);
    }
}
