/*
 * Robolectric tests that open screens directly from explicit intents and wait for their data from
 * Screens.Server. open builds each intent from its string extras, given as key, value pairs, and
 * sets the activity up. The tests then poll until lists and headers fill before asserting on
 * titles and rows. diseaseWithoutSectionsShowsAnEmptyList appends a disease with no sections and
 * removes it in a finally. doctorHomeIsFetchedOverHttps repeats the doctor home load inside
 * Screens.overHttpsOnly.
 */
package com.daldania.doctor.old;

import static com.daldania.doctor.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.Screens;
import com.daldania.doctor.activity.DoctorHomeActivity;
import com.daldania.doctor.activity.drug.DrugQuestionFragment;
import com.daldania.doctor.activity.drug.MiddleActivity;
import com.daldania.doctor.activity.kit.DiseaseDetailsActivity;
import com.daldania.doctor.gson.bean.DoctorReply;
import com.daldania.doctor.gson.bean.KitQuestionInfoBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens nothing reaches, opened from their intents: the disease page, a doctor's home, the drug page. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
    @ClassRule
    public static final Screens.Server server = new Screens.Server();
    @Rule
    public final Screens.Settle settle = new Screens.Settle();

    private static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Extras are read two at a time as key then value, so they must come in pairs;
        // ("question_id", "101") puts question_id = 101.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static String title(Activity a) {
        // headbar_title is the shared header's title text, which these screens set from their
        // extras.
        return ((TextView) a.findViewById(R.id.headbar_title)).getText().toString();
    }

    @Test
    public void diseasePageShowsItsSectionsAndQuestions() throws Exception {
        DiseaseDetailsActivity a = open(DiseaseDetailsActivity.class, "question_id", "101", "question_name", "感冒");
        final ExpandableListView sections = (ExpandableListView) a.findViewById(R.id.expan_listview);
        final ListView questions = (ListView) a.findViewById(R.id.listview);
        // Both loads are asynchronous; the wait needs two sections and a questions adapter before
        // any assertion.
        waitFor(() -> sections.getExpandableListAdapter().getGroupCount() == 2 && questions.getAdapter() != null);
        assertEquals("感冒", title(a));
        assertEquals("病因", sections.getExpandableListAdapter().getGroup(0));
        // The screen expands the first section once it loads.
        assertTrue(sections.isGroupExpanded(0));
        // Section bodies are kept as raw HTML strings in the adapter.
        assertEquals("<p>多由病毒感染引起。</p>", sections.getExpandableListAdapter().getChild(0, 0));
        // Adapter item 1 is read as a question row and must carry questionId 1.
        KitQuestionInfoBean.Data q = (KitQuestionInfoBean.Data) questions.getAdapter().getItem(1);
        assertEquals("1", q.questionId);
    }

    @Test
    public void diseaseWithoutSectionsShowsAnEmptyList() throws Exception {
        JsonObject disease = new JsonObject();
        disease.addProperty("typeName", "头痛");
        disease.add("sections", new JsonArray());
        // Appended to the shared diseases array so the screen opened with question_id 102 gets a
        // disease with no sections.
        server.data().getAsJsonArray("diseases").add(disease);
        try {
            DiseaseDetailsActivity a = open(DiseaseDetailsActivity.class, "question_id", "102", "question_name", "头痛");
            final ExpandableListView sections = (ExpandableListView) a.findViewById(R.id.expan_listview);
            final View loading = ((View) sections.getParent()).findViewById(R.id.progressly);
            // An empty result leaves the group count at 0 before and after loading, so the loading
            // view turning GONE is the signal that the request finished.
            waitFor(() -> loading.getVisibility() == View.GONE);
            assertEquals(0, sections.getExpandableListAdapter().getGroupCount());
            // The empty list stays visible rather than being hidden.
            assertEquals(View.VISIBLE, sections.getVisibility());
        } finally {
            // Removed in the finally so later tests in the class see the original diseases array.
            server.data().getAsJsonArray("diseases").remove(disease);
        }
    }

    @Test
    public void doctorHomeShowsTheDoctorAndReplies() throws Exception {
        final DoctorHomeActivity a = open(DoctorHomeActivity.class, "DOCTOR_ID", "1");
        final ListView replies = (ListView) a.findViewById(R.id.reply_listview);
        // More than one adapter row together with a non-empty name means both the reply list and
        // the doctor profile have loaded.
        waitFor(() -> replies.getAdapter().getCount() > 1
                && ((TextView) a.findViewById(R.id.doctor_name_tv)).getText().length() > 0);
        assertEquals("王医生", ((TextView) a.findViewById(R.id.doctor_name_tv)).getText().toString());
        assertEquals("91%好评率", ((TextView) a.findViewById(R.id.praise_tv)).getText().toString());
        assertEquals("咳嗽两周不好怎么办", ((DoctorReply.ReplyContent) replies.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void doctorHomeIsFetchedOverHttps() throws Exception {
        // The same load as the previous test, run inside Screens.overHttpsOnly; the callable
        // returns null, and reaching the end of both waits is the check.
        Screens.overHttpsOnly(() -> {
            final DoctorHomeActivity a = open(DoctorHomeActivity.class, "DOCTOR_ID", "1");
            final ListView replies = (ListView) a.findViewById(R.id.reply_listview);
            waitFor(() -> replies.getAdapter().getCount() > 1
                    && ((TextView) a.findViewById(R.id.doctor_name_tv)).getText().length() > 0);
            return null;
        });
    }

    @Test
    public void drugPageHasItsTwoTabsAndBuyButton() throws Exception {
        MiddleActivity a = open(MiddleActivity.class, "question_id", "2", "drug_name", "复方甘草片",
                "drug_url", "http://m.pharmacy.example/drug/2.html");
        ViewPager pager = (ViewPager) a.findViewById(R.id.navi_view_pager);
        // The title comes from the drug_name extra and is set at setup, before any load.
        assertEquals("复方甘草片", title(a));
        final TextView name = (TextView) a.findViewById(R.id.drug_name);
        final ListView questions = (ListView) a.findViewById(R.id.listview);
        waitFor(() -> name.getText().length() > 0 && questions.getAdapter() != null);
        // The loaded drug_name view shows the server's name, not the extra's.
        assertEquals("复方甘草口服溶液", name.getText().toString());
        assertEquals("咳嗽两周不好怎么办", ((KitQuestionInfoBean.Data) questions.getAdapter().getItem(1)).title);
        assertEquals(2, pager.getAdapter().getCount());
        ((RadioGroup) a.findViewById(R.id.navi_radiogroup)).check(R.id.navi_switcher_item_2);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof DrugQuestionFragment);
        // The third switcher item is a buy action rather than a page: it starts an ACTION_VIEW
        // intent for the drug_url extra.
        a.findViewById(R.id.navi_switcher_item_3).performClick();
        Intent buy = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals("http://m.pharmacy.example/drug/2.html", buy.getDataString());
    }
}
