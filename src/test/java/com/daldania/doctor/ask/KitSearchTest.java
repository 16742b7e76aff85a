/*
 * Drives KitSearchActivity through Robolectric against the rule's server. A keyword typed into the
 * search box and a click on the search button start KitQuestionActivity, whose list is read with
 * Jobs.rows. Pausing and then resuming the search screen is followed by a check of the history
 * list. The "ask_search_id" extra chooses between the question search and the medicine search. A
 * third test opens KitInfoActivity inside Screens.overHttpsOnly and checks the first department
 * type its fragment lists.
 */
package com.daldania.doctor.ask;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.daldania.doctor.R;
import com.daldania.doctor.Screens;
import com.daldania.doctor.activity.kit.KitInfoActivity;
import com.daldania.doctor.activity.kit.KitQuestionActivity;
import com.daldania.doctor.activity.kit.KitSearchActivity;
import com.daldania.doctor.gson.bean.SearchQuestionBean;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching the questions by keyword, as the search box of the question kit opens it. */
@RunWith(RobolectricTestRunner.class)
public class KitSearchTest {
    @ClassRule
    public static final Screens.Server server = new Screens.Server();
    @Rule
    public final Screens.Settle settle = new Screens.Settle();

    @Before
    public void newHistory() throws Exception {
        // Runs before every test so that entries from earlier tests are gone; without it, the
        // medicine test's exact-list assertion would also see those entries.
        Screens.newSearchHistory();
    }

    @Test
    public void keywordSearchListsOnlyMatchesAndIsKeptInTheHistory() throws Exception {
        // The extra true selects the question search, and the empty "search_content" leaves the
        // box blank so that setText supplies the keyword.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KitSearchActivity.class)
                .putExtra("ask_search_id", true).putExtra("search_content", "");
        ActivityController<KitSearchActivity> screen = Robolectric.buildActivity(KitSearchActivity.class, intent).setup();
        KitSearchActivity search = screen.get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("咳嗽");
        search.findViewById(R.id.search_btn).performClick();

        // The search screen only records the intent it started, so the result screen is built from
        // that intent to run it for real.
        KitQuestionActivity found = Robolectric.buildActivity(KitQuestionActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        final ListView list = found.findViewById(R.id.listview);
        // Rows come back from the server asynchronously, so the test waits before counting; a
        // count of exactly one shows that questions not matching the keyword were left out.
        Screens.waitFor(() -> !Jobs.rows(list, SearchQuestionBean.data.class).isEmpty());
        List<SearchQuestionBean.data> rows = Jobs.rows(list, SearchQuestionBean.data.class);
        assertEquals(1, rows.size());
        assertEquals("咳嗽两周不好怎么办", rows.get(0).title);

        // The history list is read after a pause and resume of the search screen, not straight
        // after the click; the keyword is expected to be listed by then.
        screen.pause().resume();
        assertTrue(Jobs.rows((ListView) search.findViewById(R.id.listview), String.class).contains("咳嗽"));
    }

    @Test
    public void medicineSearchIsKeptInTheMedicineHistory() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KitSearchActivity.class)
                .putExtra("ask_search_id", false).putExtra("search_content", "");
        ActivityController<KitSearchActivity> screen = Robolectric.buildActivity(KitSearchActivity.class, intent).setup();
        KitSearchActivity search = screen.get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("感冒灵");
        search.findViewById(R.id.search_btn).performClick();

        screen.pause().resume();
        // A one-element list: the medicine history holds just this entry, because the @Before step
        // emptied it.
        assertEquals(Arrays.asList("感冒灵"), Jobs.rows((ListView) search.findViewById(R.id.listview), String.class));
    }

    /** The department's types are fetched over https, the user's token with them. */
    @Test
    public void departmentTypesLoadOverHttps() throws Exception {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), KitInfoActivity.class)
                .putExtra("kit_info", true).putExtra("kit_info_id", "1").putExtra("question_name", "内科");
        // The activity is built inside the block so that its requests are made while only https
        // reaches the server.
        Screens.overHttpsOnly(() -> {
            KitInfoActivity info = Robolectric.buildActivity(KitInfoActivity.class, intent).setup().get();
            final ListView first = info.getSupportFragmentManager().findFragmentById(R.id.list_first_title_list).getView()
                    .findViewById(R.id.listview);
            // Waits until the fragment's list has an adapter at all, because
            // getAdapter().getItem(0) on a null adapter would throw a NullPointerException.
            Screens.waitFor(() -> first.getAdapter() != null);
            assertEquals("呼吸内科", first.getAdapter().getItem(0));
            return null;
        });
    }
}
