/*
 * Onboards a user with one star, uploads a 300 by 200 red PNG to the file storage and submits a
 * keyword rule whose reply is that picture. A bill with the keyword then brings an image reply
 * into the record feed. Tapping it must open the PhotoViewDialog on a resumed PhotoViewFragment
 * that uses the subsampling view, not the photo view, with the like button on screen. Native
 * graphics mode is needed because the test encodes a real PNG and draws the dialog window to get
 * the picture loaded.
 */
package com.veltenor.note.ui.record;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.Record;
import com.veltenor.note.ui.home.HomeTestSupport;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.record.dialog.PhotoViewDialog;
import com.veltenor.note.ui.record.fragment.PhotoViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Popups the record feed opens: the photo viewer from a star's picture reply. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedPopupsTest {

    @Test
    public void tappingAnImageMessageOpensThePhotoViewerOnThatImage() throws Exception {
        ActivityController<HomeActivity> started = StarMessageTest.onboard(String.valueOf(13600000000L + System.nanoTime() % 100000000L), R.id.iv_girl_friend);
        HomeActivity home = started.get();
        // The star's picture lies in the file storage, as replies' pictures do.
        AppStart.uploadReady();
        // A temp file gives a unique path each run. The bitmap is filled red and written as PNG,
        // which is lossless, so its source width stays the 300 the last assert checks.
        File png = File.createTempFile("cat", ".png");
        Bitmap cat = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        cat.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            cat.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String url = AppStart.upload(png.getPath(), "record/cat.png");
        // The url is the assertion message, so a failure shows what the upload returned.
        assertTrue(url, url.startsWith(AppStart.server().storage().domain()));
        // A rule with a picture reply for the star, sent as the train screen sends it; a bill with its keyword gets it.
        Map<String, String> rule = new HashMap<>();
        rule.put("star_autokid", ManagerHolder.getStarRepository().listStars(UserSession.getUserId()).get(0).getAutokid());
        rule.put("target_type", "2");
        rule.put("word", "猫");
        // The image item's text carries the uploaded url, and its width and height match the
        // bitmap.
        rule.put("contents_list", "[{\"text\":\"" + url + "\",\"type\":\"image\",\"width\":300,\"height\":200}]");
        RetrofitClient.getInstance().getApiService().submitRule(rule).blockingFirst();
        RecyclerView feed = home.findViewById(R.id.records_recycler);
        Record bill = StarMessageTest.bill("猫粮", 0);
        // A log matches only if its record_id is this bill's uuid and it is an image, so a text
        // reply to the same bill is passed over.
        ChatLog image = StarMessageTest.awaitLog(feed, log -> bill.uuid.equals(log.record_id) && log.isImage());
        // The tap on the picture goes to the row's image target, as a user's does.
        View tapped = StarMessageTest.row(feed, image).findViewById(R.id.img_reply);
        while (!tapped.hasOnClickListeners()) tapped = (View) tapped.getParent();
        // The climb stops at the first ancestor with a click listener. Its id proves the tap lands
        // on reply_image_view and not on another handler in the row.
        assertEquals(R.id.reply_image_view, tapped.getId());
        tapped.performClick();
        RecordFeedTest.settle(1000);

        PhotoViewDialog viewer = (PhotoViewDialog) home.getSupportFragmentManager().findFragmentByTag("PhotoViewDialog");
        assertNotNull(viewer);
        assertTrue(viewer.getDialog().isShowing());
        PhotoViewFragment page = null;
        for (Fragment f : viewer.getChildFragmentManager().getFragments()) {
            // Only a resumed page counts, so a page that is created but not in front is not taken
            // for the one shown.
            if (f instanceof PhotoViewFragment && f.isResumed()) page = (PhotoViewFragment) f;
        }
        assertNotNull(page);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.scaleImageView).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.photoView).getVisibility());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.img_like).getVisibility());
        // The like button lies over the photo, on screen.
        assertTrue(page.getView().findViewById(R.id.img_like).getGlobalVisibleRect(new android.graphics.Rect()));
        // The picture shows once downloaded; the viewer loads it as it is drawn (the host draws no frames itself).
        SubsamplingScaleImageView picture = page.getView().findViewById(R.id.scaleImageView);
        View window = viewer.getDialog().getWindow().getDecorView();
        HomeTestSupport.waitUntil(() -> {
            // Each poll draws the whole decor view into a new bitmap the size of the window;
            // waitUntil repeats this until the picture reports it is loaded.
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            return picture.isImageLoaded();
        });
        // getSWidth is the source image's width, so 300 shows the viewer decoded the uploaded
        // picture.
        assertEquals(300, picture.getSWidth());
        // The controller is torn down by hand so the home activity's lifecycle ends with the test.
        started.pause().stop().destroy();
    }
}
