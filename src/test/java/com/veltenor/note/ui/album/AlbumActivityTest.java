/*
 * Exercises AlbumActivity with media served by FakeMedia, registered under the MediaStore
 * authority so the activity's queries reach it. FakeMedia keeps the last selection and arguments
 * and returns image or video rows depending on whether the image media type is among the
 * arguments. open starts the activity with AlbumOptions and idles the main looper until the list
 * fills; tap lays the list out and clicks an item by adapter position. The tests cover the
 * multi-select limit and returned paths, the video duration filter, and a single crop pick going
 * to EditImageActivity.
 */
package com.veltenor.note.ui.album;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.album.core.result.AlbumResultParser;
import com.veltenor.note.ui.album.entity.AlbumOptions;
import com.veltenor.note.ui.common.EditImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking from the album as TakePhotoActivity and MyInfoActivity open it. */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    /** The device's media: three pictures and a long video, newest first. */
    public static class FakeMedia extends ContentProvider {
        /**
         * Static so the test can read, after the activity queried, the selection and arguments it
         * used; each query overwrites both.
         */
        static String selection;
        static String[] args;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            FakeMedia.selection = selection;
            FakeMedia.args = args;
            // Rows are added as path, mime type and duration, so the activity's projection must
            // have those three columns in that order for the values to line up.
            MatrixCursor cursor = new MatrixCursor(projection);
            List<String> given = Arrays.asList(args);
            // Any query whose arguments lack the image media type gets the videos, so an image
            // query must pass that type as an argument.
            boolean video = !given.contains(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
            if (video) {
                // The long video runs 120000 ms and the short one 5000 ms, so a 60-second limit
                // keeps only the short one.
                cursor.addRow(new Object[]{"/sdcard/long.mp4", "video/mp4", 120_000L});
                cursor.addRow(new Object[]{"/sdcard/short.mp4", "video/mp4", 5_000L});
            } else {
                // Images come newest first, c, b, a, at adapter positions 0, 1 and 2.
                cursor.addRow(new Object[]{"/sdcard/c.jpg", "image/jpeg", 0L});
                cursor.addRow(new Object[]{"/sdcard/b.jpg", "image/jpeg", 0L});
                cursor.addRow(new Object[]{"/sdcard/a.jpg", "image/jpeg", 0L});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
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

    @Before
    public void setUp() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        // Toasts are enabled so the limit message is shown for ShadowToast to read.
        ToastUtils.setEnabled(true);
        // Registering under MediaStore.AUTHORITY sends every media query in the test to FakeMedia.
        Robolectric.setupContentProvider(FakeMedia.class, MediaStore.AUTHORITY);
    }

    private AlbumActivity open(AlbumOptions options) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtra(AlbumActivity.EXTRA_OPTIONS, options);
        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class, intent).setup();
        // The media load completes after setup, so the main looper is idled in 100 ms steps, at
        // most 20 times, until the adapter has items.
        for (int i = 0; i < 20 && ((RecyclerView) controller.get().findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 0; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return controller.get();
    }

    private void tap(AlbumActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list is measured and laid out by hand so findViewHolderForAdapterPosition returns a
        // holder for the tapped position.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void picksUpToTheLimitAndReturnsThePaths() {
        AlbumActivity activity = open(new AlbumOptions.AlbumOptionsBuilder().useDefaults()
                .setMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE).setTitle("全部图片")
                .setMaxCount(2).setMultiSelect(true).build());
        assertEquals("全部图片", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Taps b then c, filling the limit of 2; the third tap, on a, is refused with the limit
        // toast instead of selecting.
        tap(activity, 1);
        tap(activity, 0);
        tap(activity, 2);
        assertEquals("最多选择2个", ShadowToast.getTextOfLatestToast());
        // The confirm label counts selected over maximum.
        assertEquals("完成(2/2)", ((TextView) activity.findViewById(R.id.tv_confirm)).getText().toString());
        activity.findViewById(R.id.tv_confirm).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<String> picked = AlbumResultParser.parseResult(shadowOf(activity).getResultIntent());
        // c comes before b although b was tapped first, so the result follows list order, not tap
        // order.
        assertEquals(Arrays.asList("/sdcard/c.jpg", "/sdcard/b.jpg"), picked);
    }

    @Test
    public void videosLongerThanTheLimitAreLeftOutAndASingleCropPickGoesToTheEditor() {
        // With setMaxDuration(60) only the 5-second video remains, and the placeholder in the
        // selection shows the values travel as arguments.
        AlbumActivity videos = open(new AlbumOptions.AlbumOptionsBuilder().useVideoDefaults().setMaxDuration(60).build());
        assertEquals(1, ((RecyclerView) videos.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertTrue(FakeMedia.selection.contains("?"));

        // Single select with crop and GIFs hidden, using imageMimeTypes as the query's types.
        AlbumActivity avatar = open(new AlbumOptions.AlbumOptionsBuilder().setMultiSelect(false).setMaxCount(1)
                .setCrop(true).setShowGif(false).setMimeTypes(AlbumActivity.Companion.imageMimeTypes()).build());
        // Position 2 is the oldest picture, a.jpg; a single crop pick starts EditImageActivity
        // with that path instead of returning a result.
        tap(avatar, 2);
        Intent next = shadowOf(avatar).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/sdcard/a.jpg", next.getStringExtra(EditImageActivity.EXTRA_PATH));
        // image/gif comes from imageMimeTypes and still reaches the query arguments with
        // setShowGif(false) set.
        assertTrue(Arrays.asList(FakeMedia.args).contains("image/gif"));
    }
}
