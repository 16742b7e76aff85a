package com.daldania.doctor.ask;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.activity.AskDoctorActivity;
import com.daldania.doctor.activity.QuestionDetailActivity;
import com.daldania.doctor.activity.ScanPictureActivity;
import com.daldania.doctor.activity.kit.KitActivity;
import com.daldania.doctor.activity.kit.KitInfoActivity;
import com.daldania.doctor.activity.kit.KitQuestionInfoActivity;
import com.daldania.doctor.gson.bean.ImageInfo;
import com.daldania.doctor.gson.bean.KitQuestionInfoBean;
import com.daldania.doctor.gson.bean.MessageInfo;
import com.daldania.doctor.view.popupwindow.DrugSearchView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import backend.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TmpCheckTest {
    private static StubServer server;
    @BeforeClass public static void start() { server = StubServer.start(); }
    @AfterClass public static void stop() { server.stop(); }

    @Test public void kitDepartments() throws Exception {
        KitActivity kit = Robolectric.buildActivity(KitActivity.class, new Intent()).setup().get();
        System.out.println("FACT " + kit.getLayoutInflater().getFactory() + " / " + kit.getLayoutInflater().getFactory2() + " / " + kit.getLayoutInflater().getClass());
        android.widget.GridView g = kit.findViewById(R.id.GridView1);
        System.out.println("GRID " + g.getAdapter().getCount());
        g.performItemClick(g.getAdapter().getView(0, null, g), 0, 0);
        Intent i = shadowOf(kit).getNextStartedActivity();
        final KitInfoActivity info = Robolectric.buildActivity(KitInfoActivity.class, i).setup().get();
        Jobs.waitFor(() -> info.findViewById(R.id.progressly).getVisibility() == View.GONE);
        ListView first = (ListView) info.findViewById(R.id.list_first_title_list).findViewById(R.id.listview);
        System.out.println("FIRST " + first.getAdapter().getCount() + " " + first.getAdapter().getItem(0));
        first.performItemClick(null, 1, 1);
        ListView second = (ListView) info.findViewById(R.id.list_second_content_list).findViewById(R.id.listview);
        System.out.println("SECOND " + second.getAdapter().getCount() + " " + second.getAdapter().getItem(0));
        second.performItemClick(null, 0, 0);
        Intent q = shadowOf(info).getNextStartedActivity();
        System.out.println("Q " + q);
        final KitQuestionInfoActivity qa = Robolectric.buildActivity(KitQuestionInfoActivity.class, q).setup().get();
        final ListView l = qa.findViewById(R.id.listview);
        Jobs.waitFor(() -> !Jobs.rows(l, KitQuestionInfoBean.Data.class).isEmpty());
        System.out.println("QROWS " + Jobs.rows(l, KitQuestionInfoBean.Data.class).get(0).content);
    }

    @Test public void drugSuggest() throws Exception {
        Jobs.login("1");
        AskDoctorActivity ask = Robolectric.buildActivity(AskDoctorActivity.class, AskDoctorActivity.actionToView(RuntimeEnvironment.getApplication(), 0, "", true)).setup().get();
        ((EditText) ask.findViewById(R.id.et_drug)).setText("布洛芬");
        final DrugSearchView v = ask.findViewById(R.id.drug_search_view);
        Jobs.waitFor(() -> v.getVisibility() == View.VISIBLE);
        ListView lv = v.findViewById(R.id.listview);
        System.out.println("DRUGS " + lv.getAdapter().getCount());
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        System.out.println("DRUG " + ((EditText) ask.findViewById(R.id.et_drug)).getText());
    }

    @Test public void scanDelete() throws Exception {
        Intent i = new Intent().putExtra("image_path", new ArrayList<ImageInfo>(Arrays.asList(new ImageInfo(0, Jobs.photo("a"), null), new ImageInfo(1, Jobs.photo("b"), null))));
        ScanPictureActivity s = Robolectric.buildActivity(ScanPictureActivity.class, i).setup().get();
        View right = s.getWindow().getDecorView().findViewById(R.id.headbar_right_btn);
        System.out.println("RIGHT " + right + " " + ((TextView) right).getText());
        right.performClick();
        s.onBackPressed();
        System.out.println("DEL " + shadowOf(s).getResultIntent().getSerializableExtra("DELETE_PICTURE"));
    }

    @Test public void couponAndVoice() throws Exception {
        Jobs.login("1");
        final QuestionDetailActivity d = Robolectric.buildActivity(QuestionDetailActivity.class, QuestionDetailActivity.actionToView(RuntimeEnvironment.getApplication(), "2")).setup().get();
        final ListView lv = d.findViewById(R.id.xlv);
        Jobs.waitFor(() -> !Jobs.rows(lv, MessageInfo.class).isEmpty());
        Thread.sleep(1000); shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        int pos = -1;
        for (int k = 0; k < lv.getAdapter().getCount(); k++) {
            Object o = lv.getAdapter().getItem(k);
            if (o instanceof MessageInfo) System.out.println("ROW " + k + " type " + ((MessageInfo) o).getMsg_type() + " " + ((MessageInfo) o).getContent());
            if (o instanceof MessageInfo && ((MessageInfo) o).getMsg_type() == 8) pos = k;
        }
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 4000);
        lv.performItemClick(lv.getChildAt(pos), pos, pos);
        Jobs.waitFor(() -> server.data().getAsJsonArray("prizes").size() > 0 && d.isFinishing() == false);
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("PRIZES " + server.data().getAsJsonArray("prizes"));

        Jobs.login("1");
        final QuestionDetailActivity v = Robolectric.buildActivity(QuestionDetailActivity.class, QuestionDetailActivity.actionToView(RuntimeEnvironment.getApplication(), "1")).setup().get();
        final ListView l2 = v.findViewById(R.id.xlv);
        Jobs.waitFor(() -> !Jobs.rows(l2, MessageInfo.class).isEmpty());
        for (int k = 0; k < l2.getAdapter().getCount(); k++) {
            Object o = l2.getAdapter().getItem(k);
            if (o instanceof MessageInfo && "1".equals(((MessageInfo) o).getAnswerMode())) {
                View row = l2.getAdapter().getView(k, null, l2);
                Thread.sleep(1500); shadowOf(android.os.Looper.getMainLooper()).idle();
                System.out.println("VOICE clickable " + row.findViewById(R.id.layout_content).isClickable());
                row.findViewById(R.id.layout_content).performClick();
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                System.out.println("PLAYER " + com.daldania.doctor.adapter.QuestionDetailAdapter.splayer);
            }
        }
    }
}
