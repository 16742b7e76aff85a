/*
 * Robolectric tests of MainActivity's shell, each starting from launchHome with the news seeded by
 * the base class. One switches every tab and checks each shows its own fragment, then clicks the
 * centre button. One feeds a reply push through the push agent's handlers. One raises the server's
 * minVersionCode and counts the dialogs shown over two launches.
 */
package com.daldania.doctor.home;

import static com.daldania.doctor.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabHost;

import com.daldania.doctor.R;
import com.daldania.doctor.activity.AskDoctorActivity;
import com.daldania.doctor.activity.MainActivity;
import com.daldania.doctor.activity.QuestionDetailActivity;
import com.daldania.doctor.education.ui.fragment.EducationFragment;
import com.daldania.doctor.fragment.tab.HomeFragment;
import com.daldania.doctor.fragment.tab.UserFragment;
import com.daldania.doctor.medicine.fragment.MedicineMainFragment;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** MainActivity's tabs and centre button, a push message, the update check at launch. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {

    @Test
    public void eachTabShowsItsFragmentAndCentreButtonOpensAsk() throws Exception {
        MainActivity main = launchHome();
        TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
        Class<?>[] expected = {HomeFragment.class, EducationFragment.class, null, MedicineMainFragment.class, UserFragment.class};
        // Walks the tabs from index 4 down to 0; index 2 has no expected fragment and is skipped.
        for (int i = 4; i >= 0; i--) {
            if (expected[i] == null) continue; // the centre tab, covered by the ask button
            tabs.setCurrentTab(i);
            // Tab switches post their fragment transactions to the main looper; idling runs them
            // before the fragment is looked up by the tab's tag.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
            // isVisible needs the fragment added, attached and not hidden, so a fragment left over
            // from another tab would fail here.
            assertTrue(expected[i].isInstance(f) && f.isVisible());
        }
        main.findViewById(R.id.tab_question_layout).performClick();
        // The centre button's start is read from the activity's own record of started intents.
        assertEquals(AskDoctorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A reply push (isReply=1) shows the red dot and, tapped, opens its question. */
    @Test
    public void replyPushShowsRedDotAndOpensItsQuestion() throws Exception {
        final MainActivity main = launchHome();
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(4);
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        UMessage msg = new UMessage();
        msg.extra.put("isReply", "1");
        msg.extra.put("id", "1");
        // Calling the message handler directly delivers the push with no network; its extras are
        // isReply 1 and id 1.
        PushAgent.getInstance(app).getMessageHandler().getNotification(app, msg);
        waitFor(() -> main.findViewById(R.id.new_warm).getVisibility() == View.VISIBLE);
        // The click handler is given the application context, so the started activity is read from
        // the application's shadow, not the activity's.
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, msg);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), next.getComponent().getClassName());
        // The push's id extra reaches QuestionDetailActivity as the questionId extra.
        assertEquals("1", next.getStringExtra("questionId"));
    }

    /** With a newer version on the stand-in the first launch prompts; a second launch that day does not. */
    @Test
    public void newerVersionPromptsOnceADay() throws Exception {
        // Changes the shared server data before launch, so the launch-time check reads
        // minVersionCode 1.
        server.data().getAsJsonObject("version").addProperty("minVersionCode", 1);
        launchHome();
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 1);
        launchHome();
        // ShadowDialog counts dialogs across both activities, so a total of one means the second
        // launch added none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
