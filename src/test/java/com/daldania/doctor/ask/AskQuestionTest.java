/*
 * Robolectric tests of the ask-a-doctor screen and the album picker. The tests drive each screen
 * by filling fields and clicking, then wait with Screens.waitFor until the activity is finishing.
 * They check the question the server stored, found by the questionId extra passed to the next
 * screen. Album supplies the media store rows that the album screen lists.
 */
package com.daldania.doctor.ask;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.daldania.doctor.R;
import com.daldania.doctor.Screens;
import com.daldania.doctor.activity.AskDoctorActivity;
import com.daldania.doctor.activity.QuestionDetailActivity;
import com.daldania.doctor.gson.bean.ImageInfo;
import com.daldania.doctor.gson.bean.MessageInfo;
import com.daldania.doctor.select_image.ShowImageActivity;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Asking a doctor, and picking photos from the album for it. */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest {
    /**
     * One server serves the whole class, so questions stored by earlier tests remain. asked
     * therefore matches by id.
     */
    @ClassRule
    public static final Screens.Server server = new Screens.Server();
    @Rule
    public final Screens.Settle settle = new Screens.Settle();

    /**
     * Logs in as user 1 and mounts external storage before the screen is built, so it starts in a
     * logged-in state with an SD card present.
     */
    private static AskDoctorActivity ask() {
        Screens.login("1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(AskDoctorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AskDoctorActivity.class)).setup().get();
    }

    @Test
    public void questionWithTwoPhotosReachesTheServerAndOpensItsDetail() throws Exception {
        final AskDoctorActivity ask = ask();
        // The picked photos go straight to onActivityResult, as if the album had returned them,
        // skipping the album screen.
        Intent picked = new Intent().putExtra("image_path",
                new ArrayList<ImageInfo>(Arrays.asList(new ImageInfo(0, Jobs.photo("a"), null), new ImageInfo(1, Jobs.photo("b"), null))));
        ask.onActivityResult(AskDoctorActivity.REQUEST_ALBUM, Activity.RESULT_OK, picked);
        ((EditText) ask.findViewById(R.id.et_question)).setText("头痛三天了，吃了止痛药也没有好转，怎么办？");
        ((EditText) ask.findViewById(R.id.et_age)).setText("35");
        ask.findViewById(R.id.btn_submit).performClick();
        // The submit is answered over HTTP, and the screen finishing marks that the answer was
        // handled.
        Screens.waitFor(ask::isFinishing);

        Intent next = shadowOf(ask).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), next.getComponent().getClassName());
        // The question the server stored under the id given to the detail screen must have both
        // photos in arrPic.
        assertEquals(2, asked(next.getStringExtra("questionId")).getAsJsonArray("arrPic").size());

        final QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, next).setup().get();
        // The detail screen loads its messages over HTTP, so the test waits until the list has
        // rows. The first row is the question.
        Screens.waitFor(() -> !Jobs.rows(detail.findViewById(R.id.xlv), MessageInfo.class).isEmpty());
        MessageInfo question = Jobs.rows(detail.findViewById(R.id.xlv), MessageInfo.class).get(0);
        assertEquals(true, question.getContent().startsWith("头痛三天了"));
        assertEquals(2, question.getAtt_pic().length);
    }

    /** Logged in without 自动登录, so no user is saved: the question asked is still the user's. */
    @Test
    public void questionOfAUserNotSavedIsTheirs() throws Exception {
        final AskDoctorActivity ask = ask();
        // The saved user is cleared after the screen exists, so TempConstants.userId, set by
        // Screens.login, is all that still names user 1.
        SharedPreferencesUtils.setParam(ask, "user_info", "");
        ((EditText) ask.findViewById(R.id.et_question)).setText("孩子发烧两天，体温三十八度五，需要去医院吗？");
        ((EditText) ask.findViewById(R.id.et_age)).setText("5");
        ask.findViewById(R.id.btn_submit).performClick();
        Screens.waitFor(ask::isFinishing);

        assertEquals("1", asked(shadowOf(ask).getNextStartedActivity().getStringExtra("questionId")).get("userId").getAsString());
    }

    /** The question that the server keeps under the id that the question screen is given. */
    private static JsonObject asked(String id) {
        // Stays null when no stored question has the id. If ids repeat, the last match wins.
        JsonObject asked = null;
        for (JsonElement q : server.data().getAsJsonArray("questions")) {
            if (q.getAsJsonObject().get("questionId").getAsString().equals(id)) asked = q.getAsJsonObject();
        }
        return asked;
    }

    /** A drug picked from the suggestions, then its name edited: the question no longer names the picked drug. */
    @Test
    public void drugNameEditedAfterPickingSendsNoStaleDrug() throws Exception {
        Screens.login("1");
        final AskDoctorActivity ask = Robolectric.buildActivity(AskDoctorActivity.class,
                AskDoctorActivity.actionToView(RuntimeEnvironment.getApplication(), 0, "", true)).setup().get();
        EditText drug = ask.findViewById(R.id.et_drug);
        drug.setText("甘草");
        final ListView suggestions = ask.findViewById(R.id.drug_search_view).findViewById(R.id.listview);
        // Suggestions arrive asynchronously after the text changes, so the test waits until the
        // list has rows.
        Screens.waitFor(() -> suggestions.getCount() > 0);
        // Performs a click on position 0 with its adapter view, as a tap on the first suggestion
        // would.
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        assertEquals("复方甘草口服溶液", drug.getText().toString());
        drug.setText("复方甘草片");
        ((EditText) ask.findViewById(R.id.et_question)).setText("咳嗽一周了，这个药一天吃几次比较合适？");
        ((EditText) ask.findViewById(R.id.et_age)).setText("30");
        ask.findViewById(R.id.btn_submit).performClick();
        Screens.waitFor(ask::isFinishing);

        // An empty drugId means the edited name dropped the picked drug.
        assertEquals("", asked(shadowOf(ask).getNextStartedActivity().getStringExtra("questionId")).get("drugId").getAsString());
    }

    @Test
    public void twoPhotosPickedInTheAlbumReturnToTheQuestion() throws Exception {
        // Set before the provider is registered, since every query reads it. Three paths let the
        // test pick the first and last.
        Album.paths = new String[] {Jobs.photo("x"), Jobs.photo("y"), Jobs.photo("z")};
        // Registered under the media store authority, so the album screen's image queries reach
        // Album.
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        AskDoctorActivity ask = ask();
        ask.findViewById(R.id.first_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        // The add button opens a dialog whose album button starts the album for a result. That
        // intent is captured to build the album screen.
        Intent open = shadowOf(ask).getNextStartedActivityForResult().intent;

        ShowImageActivity album = Robolectric.buildActivity(ShowImageActivity.class, open).setup().get();
        final GridView grid = album.findViewById(R.id.child_grid);
        // The grid's adapter appears only after the media query completes.
        Screens.waitFor(() -> grid.getAdapter() != null);
        // Position 1 is skipped, so the checks below prove both which photos were picked and their
        // order.
        for (int i : new int[] {0, 2}) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        album.findViewById(R.id.confirm_btn).performClick();
        // Hands the album's result back to the question screen, as the framework would after the
        // album finishes.
        shadowOf(ask).receiveResult(open, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        assertEquals("上传图片(2)", ((Button) ask.findViewById(R.id.upload_btn)).getText().toString());
        GridView photos = ask.findViewById(R.id.gv_image);
        assertEquals(Album.paths[0], ((ImageInfo) photos.getAdapter().getItem(0)).getMoiblePath());
        assertEquals(Album.paths[2], ((ImageInfo) photos.getAdapter().getItem(1)).getMoiblePath());
    }

    @Test
    public void reselectWithoutAnSdCardLeavesTheAlbumOpen() throws Exception {
        // Storage is unmounted before the album is built, and no login is needed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ShowImageActivity album = Robolectric.buildActivity(ShowImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class)).setup().get();
        // With no SD card, the header's right button must leave the album screen open.
        album.findViewById(R.id.headbar_right_btn).performClick();
        assertEquals(false, album.isFinishing());
    }

    /** The album as the media store lists it. */
    public static class Album extends ContentProvider {
        static String[] paths;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has the single DATA column. The projection, selection and order are
            // ignored, so every query lists all paths.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String p : paths) c.addRow(new Object[] {p});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Nothing writes to this provider, so the remaining methods do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
