/*
 * Drives the video screens under Robolectric against a StubServer that is started before each test
 * and stopped after it, seeded with twelve extra copies of one video. Tests build activities
 * directly, replay intents that earlier screens started, and poll adapter rows rendered through
 * texts and names until the server's answers show. Upload tests write small dummy mp4 files into
 * the app's files directory, work with the UploadManager singleton's UPLOAD_QUEUE, and check the
 * server's uploads and videos arrays. The App subclass marks external storage as mounted before
 * the application's own startup runs.
 */
package com.daldania.doctor.video;

import static com.daldania.doctor.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldania.doctor.DoctorApplication;
import com.daldania.doctor.R;
import com.daldania.doctor.Screens;
import com.daldania.doctor.constant.TempConstants;
import com.daldania.doctor.leshi.activity.MyUploadVideoActivity;
import com.daldania.doctor.leshi.activity.MyVideoActivity;
import com.daldania.doctor.leshi.activity.VideoClassifyActivity;
import com.daldania.doctor.leshi.activity.VideoHomeActivity;
import com.daldania.doctor.leshi.activity.VideoHotSearchActivity;
import com.daldania.doctor.leshi.activity.VideoPlayerActivity;
import com.daldania.doctor.leshi.activity.VideoSearchActivity;
import com.daldania.doctor.leshi.activity.VideoUploadActivity;
import com.daldania.doctor.leshi.entity.BUpload;
import com.daldania.doctor.leshi.net.UploadManager;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshGridView;
import com.daldania.doctor.leshi.pulllibrary.PullToRefreshListView;
import com.daldania.doctor.util.SharedPreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Video home, a category, search, the player's comments, upload, the upload queue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VideoJobsTest.App.class)
public class VideoJobsTest {

    /** The app on a device with its external storage mounted, where it opens the upload queue. */
    public static class App extends DoctorApplication {
        @Override
        public void onCreate() {
            // The storage state is set before super.onCreate so the application already sees
            // mounted storage during its own startup.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            super.onCreate();
        }
    }

    static StubServer server;

    @Rule
    public final Screens.Settle settle = new Screens.Settle();

    /** The server, with 12 more videos in category 2, so that it has a second page. It starts inside
     *  the test's environment: its TLS must come from the same security provider as the app's. */
    @Before
    public void startServer() {
        // A fresh server for each test means data changes do not carry over, so the finally blocks
        // here only restore state within a test.
        server = StubServer.start();
        JsonArray videos = server.data().getAsJsonArray("videos");
        for (int i = 0; i < 12; i++) {
            // deepCopy keeps the original entry untouched; each copy keeps every other field of
            // the video at index 1, including its category, and gets videoId 100 + i (100 to 111),
            // name "育儿" + i, and a createTime one lower than the copy before.
            JsonObject v = videos.get(1).getAsJsonObject().deepCopy();
            v.addProperty("videoId", 100 + i);
            v.addProperty("videoName", "育儿" + i);
            v.addProperty("createTime", 1714100000 - i);
            videos.add(v);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static <T extends Activity> T start(Class<T> cls, Intent in) {
        // A null intent means a plain intent for cls.
        return Robolectric.buildActivity(cls, in != null ? in : new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** The texts of view id in the rows an AdapterView shows. */
    static List<String> texts(AdapterView<?> av, int id) {
        List<String> l = new ArrayList<String>();
        // Asks the adapter for every row's view with no convertView, so rows off screen are
        // inflated too; a null adapter yields an empty list.
        for (int i = 0; av.getAdapter() != null && i < av.getAdapter().getCount(); i++) {
            View row = av.getAdapter().getView(i, null, av);
            // Rows without the id, such as headers, are skipped instead of failing the cast in
            // text.
            if (row.findViewById(id) != null) l.add(text(row, id));
        }
        return l;
    }

    static List<String> names(AdapterView<?> av) {
        return texts(av, R.id.videoNameView);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * The pull-to-refresh wrapper holds the real GridView, and getRefreshableView returns it for
     * the adapter helpers.
     */
    static GridView grid(Activity a) {
        return ((PullToRefreshGridView) a.findViewById(R.id.video_gridview)).getRefreshableView();
    }

    /** Names of the server's videos. */
    static List<String> serverVideos() {
        List<String> l = new ArrayList<String>();
        for (JsonElement e : server.data().getAsJsonArray("videos")) l.add(e.getAsJsonObject().get("videoName").getAsString());
        return l;
    }

    /** The home shows the stand-in's categories as tabs and as rows, each row with its videos. */
    @Test
    public void homeShowsCategoriesWithTheirVideos() throws Exception {
        VideoHomeActivity home = start(VideoHomeActivity.class, null);
        final ListView lv = ((PullToRefreshListView) home.findViewById(R.id.video_home_listview)).getRefreshableView();
        // Four category rows are expected; tab tx_2 shows the first category and tx_5 the fourth.
        waitFor(() -> texts(lv, R.id.kind_text).size() == 4);
        assertEquals("康复", text(home, R.id.tx_2));
        assertEquals("营养", text(home, R.id.tx_5));
        // Position getHeaderViewsCount() is the first category row after any header views; its
        // inner grid lists that category's two videos.
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("康复", text(row, R.id.kind_text));
        assertEquals("[肩颈放松操, 居家康复操]", names((GridView) row.findViewById(R.id.item_gv)).toString());
    }

    /** With only three categories, the fourth tab does nothing; the third opens its category. */
    @Test
    public void homeWithThreeCategoriesIgnoresTheFourthTab() throws Exception {
        JsonArray classes = server.data().getAsJsonArray("videoClasses");
        JsonArray three = classes.deepCopy();
        // Index 4 is removed before index 3 so the second removal still hits the intended element;
        // removing 3 first would shift the old index 4 down to 3. Indexes 0 to 2 are left.
        three.remove(4);
        three.remove(3);
        server.data().add("videoClasses", three);
        try {
            VideoHomeActivity home = start(VideoHomeActivity.class, null);
            // "急救" on tx_4 shows the three-category list has been applied; tx_5 then has no
            // category behind it, so clicking it starts nothing.
            waitFor(() -> "急救".equals(text(home, R.id.tx_4)));
            home.findViewById(R.id.tx_5).performClick();
            assertEquals(null, shadowOf(home).getNextStartedActivity());
            home.findViewById(R.id.tx_4).performClick();
            assertEquals("3", shadowOf(home).getNextStartedActivity().getStringExtra("video_classify_id"));
        } finally {
            server.data().add("videoClasses", classes);
        }
    }

    /** The home's more-popup opens the fifth category; a category lists only its videos, 12 a page; a pull up adds the second page. */
    @Test
    public void categoryListsItsVideosByPage() throws Exception {
        VideoHomeActivity home = start(VideoHomeActivity.class, null);
        waitFor(() -> "营养".equals(text(home, R.id.tx_5)));
        // tx_6 opens a popup whose tab_list holds one entry, and clicking it starts category "5".
        home.findViewById(R.id.tx_6).performClick();
        ListView more = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tab_list);
        assertEquals(1, more.getAdapter().getCount());
        more.performItemClick(null, 0, 0);
        assertEquals("5", shadowOf(home).getNextStartedActivity().getStringExtra("video_classify_id"));

        Intent in = new Intent(RuntimeEnvironment.getApplication(), VideoClassifyActivity.class)
                .putExtra("video_classify_name", "育儿").putExtra("video_classify_id", "2");
        VideoClassifyActivity c = start(VideoClassifyActivity.class, in);
        waitFor(() -> names(grid(c)).size() == 12);
        // The pull-up handler is called directly; 13 names means the 12-name first page plus the
        // one remaining video of category 2.
        c.onPullUpToRefresh((PullToRefreshGridView) c.findViewById(R.id.video_gridview));
        waitFor(() -> names(grid(c)).size() == 13);
        List<String> n = names(grid(c));
        // The list holds the category's original video and the last copy, but not "居家康复操", which
        // belongs to another category.
        assertTrue(n.contains("宝宝发烧的护理") && n.contains("育儿11") && !n.contains("居家康复操"));
    }

    /** A category's videos, asked for with the user's token, come over https. */
    @Test
    public void categoryLoadsOverHttps() throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), VideoClassifyActivity.class)
                .putExtra("video_classify_name", "育儿").putExtra("video_classify_id", "2");
        Screens.overHttpsOnly(() -> {
            VideoClassifyActivity c = start(VideoClassifyActivity.class, in);
            waitFor(() -> names(grid(c)).size() == 12);
            return null;
        });
    }

    /** The home's magnifier and keyboard action search; the hot keywords show; a typed keyword opens the results, only the videos that match. */
    @Test
    public void searchListsMatchingVideos() throws Exception {
        VideoHomeActivity home = start(VideoHomeActivity.class, null);
        EditText box = (EditText) home.findViewById(R.id.search_edit);
        box.setText("操");
        home.findViewById(R.id.search_btn).performClick();
        assertEquals("操", shadowOf(home).getNextStartedActivity().getStringExtra("video_search_key"));
        // Sends the editor's own IME action, taken as imeOptions masked with IME_MASK_ACTION, as
        // if the keyboard's action key were pressed; it must start the same search.
        box.onEditorAction(box.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        assertEquals("操", shadowOf(home).getNextStartedActivity().getStringExtra("video_search_key"));

        VideoHotSearchActivity hot = start(VideoHotSearchActivity.class, null);
        ListView keys = (ListView) hot.findViewById(R.id.video_listview);
        // One row is expected for each entry of the video_hot_key string array.
        assertEquals(hot.getResources().getStringArray(R.array.video_hot_key).length, keys.getAdapter().getCount());
        ((EditText) hot.findViewById(R.id.search_edit)).setText("操");
        hot.findViewById(R.id.search_btn).performClick();
        VideoSearchActivity s = start(VideoSearchActivity.class, shadowOf(hot).getNextStartedActivity());
        waitFor(() -> names(grid(s)).size() == 2);
        assertEquals("[肩颈放松操, 居家康复操]", names(grid(s)).toString());
    }

    /** The comments tab lists a posted comment; an empty one is refused and not sent. */
    @Test
    public void postedCommentShowsAndEmptyIsRefused() throws Exception {
        TempConstants.userId = "";
        Intent in = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("current_video_id", "1");
        final VideoPlayerActivity p = start(VideoPlayerActivity.class, in);
        // The comment list may not exist until the comments tab is inflated; checking for null
        // first keeps comments() from throwing while polling.
        waitFor(() -> p.findViewById(R.id.video_player_comment_listview_id) != null
                && comments(p).size() == 1 && text(p, R.id.video_player_desc_title_tv_id).equals("居家康复操"));
        p.findViewById(R.id.comment_send_btn).performClick();
        // An empty comment is refused at once with a toast, before any request.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.comment_edit)).setText("很实用");
        p.findViewById(R.id.comment_send_btn).performClick();
        waitFor(() -> comments(p).size() == 2);
        // The new comment is listed first, and the server now stores two comments.
        assertEquals("很实用", comments(p).get(0));
        assertEquals(2, server.data().getAsJsonArray("videoDiscusses").size());
    }

    /** The comments, listed and posted with the user's token, go over https. */
    @Test
    public void commentsListAndPostOverHttps() throws Exception {
        TempConstants.userId = "";
        Intent in = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("current_video_id", "1");
        Screens.overHttpsOnly(() -> {
            VideoPlayerActivity p = start(VideoPlayerActivity.class, in);
            waitFor(() -> p.findViewById(R.id.video_player_comment_listview_id) != null && comments(p).size() == 1);
            ((EditText) p.findViewById(R.id.comment_edit)).setText("很实用");
            p.findViewById(R.id.comment_send_btn).performClick();
            waitFor(() -> comments(p).size() == 2);
            return null;
        });
        assertEquals(2, server.data().getAsJsonArray("videoDiscusses").size());
    }

    static List<String> comments(Activity a) {
        return texts(((PullToRefreshListView) a.findViewById(R.id.video_player_comment_listview_id)).getRefreshableView(),
                R.id.video_player_content_item_tv_id);
    }

    /**
     * Writes 5000 zero bytes as name.mp4 in the app's files directory; only the length matters,
     * since the upload test compares the server's received count with f.length().
     */
    static File video(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".mp4");
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[5000]);
        out.close();
        return f;
    }

    /** A picked file, named, with a category and the terms accepted, goes through the cloud upload
     *  and Video/addVideo, then shows in my videos. */
    @Test
    public void uploadShowsInMyVideos() throws Exception {
        TempConstants.userId = "1";
        File f = video("knee_exercise");
        final VideoUploadActivity up = start(VideoUploadActivity.class, null);
        // Waits until the screen has saved the video_classify preference before the file is
        // picked.
        waitFor(() -> !SharedPreferencesUtils.getSaveParam(up, "video_classify").isEmpty());
        // Delivers the picked file as the picker's result with request code 4373 and RESULT_OK;
        // the name shown must be the file name without ".mp4".
        up.onActivityResult(4373, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        assertEquals("knee_exercise", text(up, R.id.upload_desc_video_name_id));
        up.findViewById(R.id.upload_desc_tag_tv_id).performClick();
        // The tag dialog is the latest dialog; its first tag is clicked and then confirmed.
        Dialog d = ShadowDialog.getLatestDialog();
        GridView tags = (GridView) d.findViewById(R.id.video_index_tag_fragment_id);
        tags.getAdapter().getView(0, null, tags).performClick();
        d.findViewById(R.id.video_tag_dialog_action_btn_id).performClick();
        up.findViewById(R.id.upload_checkbox_id).performClick();
        up.findViewById(R.id.myvideo_upload_start_action_btn_id).performClick();
        // Replays the intent the upload screen started, so the queue screen actually runs.
        start(MyUploadVideoActivity.class, shadowOf(up).getNextStartedActivity());
        // The upload has finished once the queue is empty and the server lists the video by name.
        waitFor(() -> UploadManager.getInstance().UPLOAD_QUEUE.isEmpty() && serverVideos().contains("knee_exercise"));
        JsonArray uploads = server.data().getAsJsonArray("uploads");
        // The last upload record must show 5000 bytes received, the full file.
        assertEquals(f.length(), uploads.get(uploads.size() - 1).getAsJsonObject().get("received").getAsLong());
        final MyVideoActivity mine = start(MyVideoActivity.class, null);
        waitFor(() -> names(grid(mine)).contains("knee_exercise"));
    }

    /** My videos, asked for with the user's id and token, come over https. */
    @Test
    public void myVideosLoadOverHttps() throws Exception {
        TempConstants.userId = "1";
        Screens.overHttpsOnly(() -> {
            MyVideoActivity mine = start(MyVideoActivity.class, null);
            waitFor(() -> names(grid(mine)).contains("我的康复日记"));
            return null;
        });
    }

    /** A queued upload kept from an earlier run shows paused; a tap resumes it, a tap pauses it,
     *  and a tap resumes it until it is sent. */
    @Test
    public void queuedUploadPausesAndResumes() throws Exception {
        TempConstants.userId = "1";
        // A queued task built by hand with status 4359, added to the singleton queue before the
        // queue screen opens.
        BUpload task = new BUpload();
        task.path = video("stretch").getPath();
        task.fileName = "stretch";
        task.videoDesc = "拉伸";
        task.tagId = "1,";
        task.fileId = 7;
        task.status = 4359;
        List<BUpload> queue = UploadManager.getInstance().UPLOAD_QUEUE;
        queue.add(task);
        RuntimeEnvironment.getApplication().onLowMemory();
        MyUploadVideoActivity mu = start(MyUploadVideoActivity.class, null);
        final GridView g = (GridView) mu.findViewById(R.id.video_index_fragment_id);
        // The kept task shows "暂停" before any tap.
        assertEquals("暂停", text(g.getAdapter().getView(0, null, g), R.id.view_item_layout_tv_status_id));
        g.performItemClick(null, 0, 0);
        // Each tap changes the status: 4359 becomes 4357, then 4358.
        assertEquals(4357, queue.get(0).status);
        g.performItemClick(null, 0, 0);
        assertEquals(4358, queue.get(0).status);
        // The paused task's init request still gets its answer, which the paused task leaves unused.
        waitFor(() -> server.data().getAsJsonArray("uploads").size() == 1);
        // The fixed 300 ms wait and an idle let the answer's main-thread callback run before the
        // status text is read again.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂停", text(g.getAdapter().getView(0, null, g), R.id.view_item_layout_tv_status_id));
        g.performItemClick(null, 0, 0);
        // The third tap must carry the upload through until the queue is empty and the server
        // lists "stretch".
        waitFor(() -> queue.isEmpty() && serverVideos().toString().contains("stretch"));
    }

    /** A tap on a kept upload whose file is gone drops that one only; the upload that runs goes on. */
    @Test
    public void goneFileLeavesTheRunningUploadQueued() throws Exception {
        TempConstants.userId = "1";
        List<BUpload> queue = UploadManager.getInstance().UPLOAD_QUEUE;
        // "gone" is written first so both tasks start with real files; it is deleted only after
        // the first tap.
        File gone = video("gone");
        for (String name : new String[] {"stretch", "gone"}) {
            BUpload task = new BUpload();
            task.path = name.equals("gone") ? gone.getPath() : video(name).getPath();
            task.fileName = name;
            task.videoDesc = "拉伸";
            task.tagId = "1,";
            // The id is the name's length, so "stretch" gets 7 and "gone" 4, two distinct ids.
            task.fileId = name.length();
            task.status = 4359;
            queue.add(task);
        }
        RuntimeEnvironment.getApplication().onLowMemory();
        MyUploadVideoActivity mu = start(MyUploadVideoActivity.class, null);
        final GridView g = (GridView) mu.findViewById(R.id.video_index_fragment_id);
        // Finds whether "stretch" sits at queue position 0 or 1; the grid positions are taken to
        // follow queue order.
        int stretch = queue.get(0).fileName.equals("stretch") ? 0 : 1;
        BUpload running = queue.get(stretch);
        // The tap starts "stretch", which becomes the running upload.
        g.performItemClick(null, stretch, 0);
        assertTrue(gone.delete());
        // Tapping "gone" after its file is deleted must remove only that task, leaving the running
        // one queued as CURRENT_UPLOAD until it finishes.
        g.performItemClick(null, 1 - stretch, 0);
        assertEquals(1, queue.size());
        assertEquals(running, queue.get(0));
        assertEquals(running, UploadManager.getInstance().CURRENT_UPLOAD);
        waitFor(() -> queue.isEmpty() && serverVideos().toString().contains("stretch"));
    }
}
