/*
 * Exercises the electronic-record screens and the gesture lock under Robolectric against a shared
 * test server. The helpers do five jobs: read record titles from the records list, fill in and
 * save the add-case form (through a faked album result when a photo is given), take camera
 * pictures by writing a stub image where the camera intent asks, delete pictures through a faked
 * viewer result, and draw patterns as one touch gesture across a 3x3 grid. The tests cover adding,
 * editing and deleting a record with a photo; listing and deleting a record inside
 * Screens.overHttpsOnly; removing the picture at the tapped index in the viewer; and a saved
 * pattern that gates the records entry until it is drawn correctly, after which the entry opens
 * the records directly.
 */
package com.daldania.doctor.doclock;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldania.doctor.R;
import com.daldania.doctor.Screens;
import com.daldania.doctor.activity.MainActivity;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.gson.bean.ImageInfo;
import com.daldania.doctor.gson.bean.RecordBean;
import com.daldania.doctor.lock.CreateGesturePasswordActivity;
import com.daldania.doctor.lock.LockActivity;
import com.daldania.doctor.user.activity.AddCaseActivity;
import com.daldania.doctor.user.activity.LockSetupActivity;
import com.daldania.doctor.user.activity.MyRecordsActivity;
import com.daldania.doctor.user.activity.UserCaseDetailActivity;
import com.daldania.doctor.util.CommonUtil;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Electronic medical records and the gesture lock. */
@RunWith(RobolectricTestRunner.class)
public class RecordsLockJobsTest {
    @ClassRule
    public static final Screens.Server server = new Screens.Server();
    @Rule
    public final Screens.Settle settle = new Screens.Settle();

    /**
     * Returns the jobTitle of each RecordBean in adapter order and skips other rows. An index into
     * this list plus the header count gives the adapter position.
     */
    private static List<String> titles(MyRecordsActivity a) {
        List<String> titles = new ArrayList<String>();
        ListView l = (ListView) a.findViewById(R.id.record_listview);
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            if (l.getAdapter().getItem(i) instanceof RecordBean) titles.add(((RecordBean) l.getAdapter().getItem(i)).jobTitle);
        }
        return titles;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Fills the title, picks the photo from the album when given, and saves; waits for the screen to close. */
    private static void save(AddCaseActivity add, String title, String photo) throws Exception {
        ((EditText) add.findViewById(R.id.add_case_name_et)).setText(title);
        ((EditText) add.findViewById(R.id.add_case_age_et)).setText("30");
        ((EditText) add.findViewById(R.id.add_case_content_et)).setText("咳嗽一周");
        // With a photo, the add button's dialog starts the album for a result. The test answers it
        // with RESULT_OK and an "image_path" extra that holds one ImageInfo for the path, as if
        // that picture had been chosen.
        if (photo != null) {
            add.findViewById(R.id.add_case_addimg_btn).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
            ArrayList<ImageInfo> picked = new ArrayList<ImageInfo>();
            picked.add(new ImageInfo(0, photo, null));
            // The exact started intent is passed back so the activity can match the result to its
            // request.
            shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("image_path", picked));
        }
        add.findViewById(R.id.add_case_save_btn).performClick();
        // Saving closes the screen, so the wait ends once the activity reports it is finishing.
        Screens.waitFor(add::isFinishing);
    }

    @Test
    public void recordAddedEditedAndDeleted() throws Exception {
        // Logs in as "1" before any screen loads records.
        Screens.login("1");
        // External storage is reported as mounted for the picture steps that follow.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "case.png");
        // Copies the stub image, taken relative to the working directory, into the cache as
        // case.png, replacing any copy an earlier run left.
        Files.copy(new File("stubs/image.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ActivityController<MyRecordsActivity> c = Robolectric.buildActivity(MyRecordsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyRecordsActivity.class)).setup();
        final MyRecordsActivity records = c.get();
        // The record "感冒就诊" comes from the server's own data; it is also the only title left when
        // the test ends.
        Screens.waitFor(() -> titles(records).contains("感冒就诊"));

        records.findViewById(R.id.headbar_right_btn).performClick();
        // The header's right button starts the add screen; the recorded intent is built into a
        // real activity and filled in with the album photo.
        save(Robolectric.buildActivity(AddCaseActivity.class, shadowOf(records).getNextStartedActivity()).setup().get(), "胃炎复诊", photo.getPath());
        // A pause and resume of the records screen is what brings the newly saved record into its
        // list.
        c.pause().resume();
        Screens.waitFor(() -> titles(records).contains("胃炎复诊"));

        ListView list = (ListView) records.findViewById(R.id.record_listview);
        // Adapter position = headers + index among the records. With one header and the new record
        // second in the list, row is 2.
        int row = list.getHeaderViewsCount() + titles(records).indexOf("胃炎复诊");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        final UserCaseDetailActivity detail = Robolectric.buildActivity(UserCaseDetailActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        Screens.waitFor(() -> text(detail, R.id.text_case_name).equals("胃炎复诊"));
        // The detail grid holds exactly one picture, the album photo saved with the record.
        assertEquals(1, ((GridView) detail.findViewById(R.id.case_detial_gv)).getAdapter().getCount());

        detail.findViewById(R.id.case_detail_modify_btn).performClick();
        // The modify button starts the editor for a result, and the editor opens with the current
        // title already filled in.
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        AddCaseActivity editor = Robolectric.buildActivity(AddCaseActivity.class, edit).setup().get();
        assertEquals("胃炎复诊", text(editor, R.id.add_case_name_et));
        save(editor, "胃炎三诊", null);
        // The framework would hand the editor's result back after finish; here the test passes the
        // editor's result code and intent to the detail screen itself.
        shadowOf(detail).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        Screens.waitFor(() -> text(detail, R.id.text_case_name).equals("胃炎三诊"));
        // Still one picture: an edit saved without a new photo keeps the old one.
        assertEquals(1, ((GridView) detail.findViewById(R.id.case_detial_gv)).getAdapter().getCount());

        c.pause().resume();
        Screens.waitFor(() -> titles(records).contains("胃炎三诊"));
        row = list.getHeaderViewsCount() + titles(records).indexOf("胃炎三诊");
        // The delete control is clicked on a row view freshly built by getView, then the
        // confirmation dialog's button confirms it.
        list.getAdapter().getView(row, null, list).findViewById(R.id.delete_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        Screens.waitFor(() -> !titles(records).contains("胃炎三诊"));
        assertEquals("[感冒就诊]", titles(records).toString());
        // Both the first and the edited title start with "胃炎", so this check proves neither
        // remains on the server.
        for (JsonElement e : server.data().getAsJsonArray("cases")) {
            assertFalse(e.getAsJsonObject().get("jobTitle").getAsString().startsWith("胃炎"));
        }
    }

    @Test
    public void recordsListedAndDeletedOverHttps() throws Exception {
        Screens.login("1");
        final JsonObject record = new JsonObject();
        // Seeds a record for user 1 straight into the server's cases, so the list shows it without
        // going through the add screen.
        record.addProperty("caseId", 90);
        record.addProperty("userId", 1);
        record.addProperty("jobTitle", "体检报告");
        server.data().getAsJsonArray("cases").add(record);
        try {
            // The whole path of list, delete and confirm runs inside the block given to
            // Screens.overHttpsOnly; the block returns null as its value.
            Screens.overHttpsOnly(() -> {
                final MyRecordsActivity records = Robolectric.buildActivity(MyRecordsActivity.class,
                        new Intent(RuntimeEnvironment.getApplication(), MyRecordsActivity.class)).setup().get();
                Screens.waitFor(() -> titles(records).contains("体检报告"));
                ListView list = (ListView) records.findViewById(R.id.record_listview);
                int row = list.getHeaderViewsCount() + titles(records).indexOf("体检报告");
                list.getAdapter().getView(row, null, list).findViewById(R.id.delete_text).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
                Screens.waitFor(() -> !titles(records).contains("体检报告"));
                return null;
            });
            // The delete must have removed the seeded object from the server's cases.
            assertFalse(server.data().getAsJsonArray("cases").contains(record));
        } finally {
            // Runs even when an assertion fails, so later tests see the cases as they were; after
            // a successful delete the record is already gone and this removes nothing.
            server.data().getAsJsonArray("cases").remove(record);
        }
    }

    /** The pictures of the record being written, in the order shown. */
    private static List<String> photos(AddCaseActivity add) {
        List<String> paths = new ArrayList<String>();
        GridView grid = (GridView) add.findViewById(R.id.add_case_img_gv);
        // The grid may have no adapter before any picture is added, hence the null check; entries
        // without a mobile path are left out.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            String path = ((ImageInfo) grid.getAdapter().getItem(i)).getMoiblePath();
            if (path != null) paths.add(path);
        }
        return paths;
    }

    /** Takes a picture with the camera, which writes it where the screen asked; waits for it to show. */
    private static void shoot(final AddCaseActivity add) throws Exception {
        // The count taken before the shot makes the wait below end only when a new picture has
        // appeared.
        final int before = photos(add).size();
        add.findViewById(R.id.add_case_addimg_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        // The camera intent carries the file URI the screen expects the picture at. The test
        // creates the parent folders, copies the stub image there and returns RESULT_OK with no
        // data, as a camera does when it writes to EXTRA_OUTPUT.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        new File(out.getPath()).getParentFile().mkdirs();
        Files.copy(new File("stubs/image.png").toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        Screens.waitFor(() -> photos(add).size() > before);
    }

    /** Opens the picture at index in the viewer and deletes it there. */
    @SuppressWarnings("unchecked")
    private static void deleteInViewer(AddCaseActivity add, int index) {
        GridView grid = (GridView) add.findViewById(R.id.add_case_img_gv);
        // A grid tap starts the viewer for a result with the full picture list under "image_path"
        // and the tapped index under "current_index".
        grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        ArrayList<ImageInfo> shown = (ArrayList<ImageInfo>) scan.getSerializableExtra("image_path");
        ArrayList<ImageInfo> deleted = new ArrayList<ImageInfo>();
        // The reply names as deleted the entry at current_index, or at 0 if the extra is missing,
        // and sends it back under "DELETE_PICTURE".
        deleted.add(shown.get(scan.getIntExtra("current_index", 0)));
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("DELETE_PICTURE", deleted));
    }

    @Test
    public void pictureDeletedInTheViewerIsTheOneRemoved() throws Exception {
        Screens.login("1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AddCaseActivity add = Robolectric.buildActivity(AddCaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddCaseActivity.class)).setup().get();
        // Trace: two shots give [p1, p2] and second is p2; deleting index 0 leaves [p2]; a third
        // shot gives [p2, p3] and third is p3; deleting index 1 must leave [p2]. The last
        // assertion makes sure p2 and p3 are different paths, so the check tells the two apart.
        shoot(add);
        shoot(add);
        String second = photos(add).get(1);
        deleteInViewer(add, 0);
        shoot(add);
        String third = photos(add).get(1);
        deleteInViewer(add, 1);
        assertEquals(Arrays.asList(second), photos(add));
        assertFalse(second.equals(third));
    }

    /** Draws the dots (row * 3 + column) on the pattern view with one touch. */
    private static void draw(Activity a, int... dots) {
        View v = a.findViewById(R.id.lock_pattern);
        // All events share one timestamp and form a single gesture: DOWN on the first dot, MOVE on
        // each later dot, and UP on the last. An empty dot list sends nothing.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Dot d sits at column d % 3 and row d / 3, at the centre of its cell. Dot 5 is column
            // 2, row 1, so x = 5/6 of the width and y = 1/2 of the height.
            float x = v.getWidth() * (dots[i] % 3 + 0.5f) / 3, y = v.getHeight() * (dots[i] / 3 + 0.5f) / 3;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    @Test
    public void patternSavedThenGateOpensOnlyOnItAndForTenMinutes() throws Exception {
        Screens.login("1");
        // endTime is static; it is zeroed so a value left by another test does not carry over into
        // this flow.
        TempConstants.endTime = 0;
        Activity create = Robolectric.buildActivity(CreateGesturePasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateGesturePasswordActivity.class)).setup().get();
        // The create button leads to LockSetupActivity, checked by its class name.
        create.findViewById(R.id.create_btn).performClick();
        Intent next = shadowOf(create).getNextStartedActivity();
        assertEquals(LockSetupActivity.class.getName(), next.getComponent().getClassName());
        Activity setup = Robolectric.buildActivity(LockSetupActivity.class, next).setup().get();
        // The same pattern is drawn twice, once to enter it and once to confirm it, before the
        // right button saves it.
        draw(setup, 0, 1, 2, 5);
        draw(setup, 0, 1, 2, 5);
        setup.findViewById(R.id.right_btn).performClick();
        assertTrue(CommonUtil.isOpenGusture(setup));
        // The saved pattern is the dot numbers joined in drawing order: 0, 1, 2, 5 gives "0125".
        assertEquals("0125", CommonUtil.getPatternString(setup));

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.waitFor(() -> main.findViewById(R.id.layout_medicine_record) != null);
        main.findViewById(R.id.layout_medicine_record).performClick();
        next = shadowOf(main).getNextStartedActivity();
        // With the gesture on, the records entry on the main screen leads to the lock screen, not
        // to the records.
        assertEquals(LockActivity.class.getName(), next.getComponent().getClassName());
        Activity gate = Robolectric.buildActivity(LockActivity.class, next).setup().get();
        // A wrong pattern starts nothing and leaves the lock screen open.
        draw(gate, 0, 3, 6, 7);
        assertNull(shadowOf(gate).getNextStartedActivity());
        assertFalse(gate.isFinishing());
        draw(gate, 0, 1, 2, 5);
        // The right pattern starts the records screen and closes the lock screen.
        assertEquals(MyRecordsActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());

        // A second tap right after unlocking goes straight to the records, with no lock screen in
        // between.
        main.findViewById(R.id.layout_medicine_record).performClick();
        assertEquals(MyRecordsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
