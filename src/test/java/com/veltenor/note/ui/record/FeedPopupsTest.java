package com.veltenor.note.ui.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.ui.home.HomeTestSupport;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.record.dialog.PhotoViewDialog;
import com.veltenor.note.ui.record.fragment.PhotoViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Popups the record feed opens: the photo viewer from an image message. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedPopupsTest {

    @Test
    public void tappingAnImageMessageOpensThePhotoViewerOnThatImage() throws Exception {
        AppStart.server();
        RecordFeedTest.signUp(null, String.valueOf(13600000000L + System.nanoTime() % 100000000L));
        int uid = UserSession.getUserId();
        // The star's picture lies in the file storage, as replies' pictures do.
        AppStart.uploadReady();
        File png = File.createTempFile("cat", ".png");
        Bitmap cat = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        cat.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            cat.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String url = AppStart.upload(png.getPath(), "record/cat.png");
        assertTrue(url, url.startsWith(AppStart.server().storage().domain()));
        long now = System.currentTimeMillis();
        ChatLog image = new ChatLog();
        image.chat_uuid = 41L;
        image.uuid = "img-41";
        image.user_id = uid;
        image.batch_id = "batch-41";
        image.reply_content_id = 41;
        image.target_type = 1;
        image.type = "image";
        image.value = "{\"img_src\":\"" + url + "\",\"width\":300,\"height\":200}";
        image.theater_id = "0";
        image.show_page = 1;
        image.ctime = image.mtime = image.create_time = now - 500;
        ManagerHolder.getChatLogRepository().insertChatLog(image);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra(HomeActivity.PAGE_ID, 2))
                .setup().visible().get();
        RecordFeedTest.settle(1500);
        RecyclerView feed = home.findViewById(R.id.records_recycler);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) feed.getAdapter();
        int row = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            Object item = adapter.getData().get(i);
            if (item instanceof ChatLog && "img-41".equals(((ChatLog) item).uuid)) row = i + adapter.getHeaderLayoutCount();
        }
        assertTrue(row >= 0);
        feed.scrollToPosition(row);
        RecordFeedTest.settle(200);
        // The tap on the picture goes to the row's image target, as a user's does.
        View tapped = feed.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.img_reply);
        while (!tapped.hasOnClickListeners()) tapped = (View) tapped.getParent();
        assertEquals(R.id.reply_image_view, tapped.getId());
        tapped.performClick();
        RecordFeedTest.settle(1000);

        PhotoViewDialog viewer = (PhotoViewDialog) home.getSupportFragmentManager().findFragmentByTag("PhotoViewDialog");
        assertNotNull(viewer);
        assertTrue(viewer.getDialog().isShowing());
        PhotoViewFragment page = null;
        for (Fragment f : viewer.getChildFragmentManager().getFragments()) {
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
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            return picture.isImageLoaded();
        });
        assertEquals(300, picture.getSWidth());
    }
}
