/*
 * Drives the cached-video screen under Robolectric with real files and faked media data. It writes
 * two zero-filled videos into the download manager's cache directory and stores a title for one of
 * them in shared preferences, keyed by its absolute path. It registers that file's metadata and
 * one frame with the shadow retriever before the activity is built, so they are in place when the
 * rows are filled. The test then checks both rows, the play intent sent on a tap, and that
 * deleting after confirmation removes only that file and its row.
 */
package com.cyvidex.o2o.bus.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.common.H5DownLoadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cached videos. Nothing opens this screen, so the test starts it. */
@RunWith(RobolectricTestRunner.class)
public class MyCachVideoActivityTest {

    /**
     * Creates the directory if needed and writes a file of exactly the given length. The size
     * label on the row is computed from that length.
     */
    private static File video(File dir, String name, int bytes) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void listsCachedVideosPlaysOnTapDeletesAfterConfirm() throws Exception {
        File cache = H5DownLoadManager.getInstance().getCacheDir();
        // 1572864 bytes is 1.5 × 1024 × 1024, which the row must show as 容量:1.50M.
        File lesson = video(cache, "lesson.mp4", 1572864);
        // Has no stored title and no metadata, so it checks the fallback row and shows that a
        // delete leaves other files alone.
        File other = video(cache, "clip.3gp", 10);
        // The title is a JSON object with video_title, stored under the path string itself. commit
        // writes it synchronously, so it is present before the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit()
                .putString(lesson.getAbsolutePath(), "{\"video_title\":\"第一课\"}").commit();
        String path = lesson.getAbsolutePath();
        // Shadow metadata is matched by path, so this must be the same absolute path the activity
        // opens. The frame time is given in microseconds, so 1000000 is one second into the 2000
        // ms clip.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));

        MyCachVideoActivity activity = Robolectric.buildActivity(MyCachVideoActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_video);
        // Runs work posted to the main looper so the adapter is filled and laid out before rows
        // are counted or read.
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getCount());
        int at = -1;
        // The order of the rows is not fixed here. The loop finds the titled row by its text and
        // keeps its child index for the tap and long-press below.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.tv_video_name)).getText().toString();
            if ("第一课".equals(name)) {
                at = i;
                assertEquals("容量:1.50M", ((TextView) row.findViewById(R.id.tv_video_size)).getText().toString());
                // The date must look like yyyy-MM-dd HH:mm. Only the shape is checked, because the
                // file's time is whenever the test ran.
                assertTrue(((TextView) row.findViewById(R.id.tv_video_date)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
                // The frame is 64 px wide but the drawable's bitmap is 100 px, so the row scales
                // the frame rather than showing it as is.
                assertEquals(100, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.iv_video_image)).getDrawable()).getBitmap().getWidth());
            } else {
                assertEquals("未找到标题", name);
            }
        }

        assertTrue(at >= 0);
        // Passes the child index as both position and id, which is valid here because every row is
        // on screen.
        list.performItemClick(list.getChildAt(at), at, at);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(path, play.getData().getPath());

        // Calls the registered long-click listener directly with the same row and position.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(at), at, at);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the delete and the list refresh that follows the positive button finish before
        // anything is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(lesson.exists());
        assertTrue(other.exists());
        // One row is left, and it is the untitled clip, which shows the fallback text.
        assertEquals(1, list.getCount());
        assertEquals("未找到标题", ((TextView) list.getChildAt(0).findViewById(R.id.tv_video_name)).getText().toString());
    }
}
