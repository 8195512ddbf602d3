/*
 * Checks the two sticker lists, the online emoticon page for one character and the user's own list
 * on the train hub's sticker sub-tab, against what the server holds for a signed-in user. setUp
 * signs the user in before each test; upload registers a sticker straight through the API service,
 * and openOnline and myEmoticons build the two screens from intents. myEmoticons reaches the list
 * through find, which looks for the EmoticonRecordFragment among the hub's fragments' children, so
 * callers wait until it exists and has a view. The last test instead walks the full upload path
 * through the character picker and the photo picker, with Pictures serving two PNG files as the
 * device's media.
 */
package com.veltenor.note.ui.train;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.ui.mine.activity.SelectPhotoActivity;
import com.veltenor.note.ui.train.activity.SelectSignatureStarActivity;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.album.AlbumActivityTest;
import com.veltenor.note.ui.record.dialog.PhotoViewDialog;
import com.veltenor.note.ui.record.fragment.PhotoViewFragment;
import com.veltenor.note.ui.train.activity.OnlineEmoticonActivity;
import com.veltenor.note.ui.train.activity.TrainAndReviewActivity;
import com.veltenor.note.ui.train.bean.EmoticonBean;
import com.veltenor.note.ui.train.fragment.EmoticonRecordFragment;
import com.veltenor.note.ui.train.fragment.OnlineEmoticonFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import static com.veltenor.note.ui.mine.ScreenTestSupport.tapText;
import static com.veltenor.note.ui.mine.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stickers to reply with, as the new-rule screen opens the online emoticon page for its character, and my uploaded
 * stickers on the train hub's second sub-tab.
 */
@RunWith(RobolectricTestRunner.class)
public class EmoticonTest {
    /**
     * One fixed URL is registered by upload and asserted on in both lists, so equality proves the
     * same sticker came back.
     */
    private static final String URL = "http://127.0.0.1/sticker/hello.png";

    private Store.User user;

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        // The signed-in user's stickers list is what the deletion test checks on the server side.
        user = TrainTestUser.signIn();
    }

    @Test
    public void bothListsStartEmpty() throws Exception {
        // Opened with no sticker registered, the page shows its empty view once its request has
        // returned.
        OnlineEmoticonActivity page = openOnline();
        View empty = page.findViewById(R.id.tv_empty);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);

        BaseQuickAdapter<?, ?> mine = myEmoticons();
        // The hub's list shows one empty view and no items when the user has no stickers.
        waitUntil(() -> mine.getEmptyViewCount() == 1);
        assertEquals(0, mine.getData().size());
    }

    @Test
    public void uploadedStickerShowsInBothListsAndIsPickedForTheReply() throws Exception {
        // Registered before either screen opens, so both fetch it on their first load.
        upload();

        BaseQuickAdapter<?, ?> mine = myEmoticons();
        // The first page leads with the upload tile, then my sticker.
        waitUntil(() -> mine.getData().size() == 2);
        assertEquals(URL, ((EmoticonBean) mine.getData().get(1)).url);

        OnlineEmoticonActivity page = openOnline();
        RecyclerView grid = page.findViewById(R.id.recycler_view);
        // One child in the grid means exactly the uploaded sticker, with nothing else on the page.
        waitUntil(() -> grid.getChildCount() == 1);
        View cell = grid.getChildAt(0);
        // The cell is tapped with raw touch events, a down and an up at the same point 50 ms
        // apart, so touch handling on the cell sees a whole gesture.
        long t = SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));

        // Picking a sticker finishes the page with RESULT_OK and puts the chosen sticker in the
        // result under EXTRA_EMOTION_RESULT.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        EmoticonBean picked = shadowOf(page).getResultIntent().getParcelableExtra(OnlineEmoticonFragment.EXTRA_EMOTION_RESULT);
        assertEquals(URL, picked.url);
    }

    @Test
    public void deletedStickerLeavesMyListEmpty() throws Exception {
        upload();
        BaseQuickAdapter<?, ?> mine = myEmoticons();
        waitUntil(() -> mine.getData().size() == 2);
        // The list is taken from the adapter so the same RecyclerView the adapter is bound to is
        // measured and tapped.
        RecyclerView list = mine.getRecyclerView();
        // The plain layouts leave the list no height on the host's screen: it gets one here.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Position 1 is the sticker, position 0 being the upload tile.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        // The list's context is the hub, whose fragment manager shows the photo viewer.
        FragmentActivity hub = (FragmentActivity) list.getContext();
        // The viewer dialog hosts a child fragment with the delete button, so both are looked up
        // in turn.
        PhotoViewDialog viewer = TrainTestUser.shown(hub.getSupportFragmentManager(), PhotoViewDialog.class);
        PhotoViewFragment photo = TrainTestUser.shown(viewer.getChildFragmentManager(), PhotoViewFragment.class);
        photo.requireView().findViewById(R.id.img_delete).performClick();
        // The delete button opens a confirmation dialog; tv_save_photo is the confirming button in
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_photo).performClick();

        // Only the upload tile was before the sticker, yet the data ends up empty, leaving the
        // empty view counted below.
        waitUntil(() -> mine.getData().isEmpty());
        assertEquals("删除成功", TrainTestUser.lastToast());
        assertEquals(1, mine.getEmptyViewCount());
        // The server's own record is checked too, so the deletion reached the server and not just
        // the list.
        assertTrue(user.stickers.isEmpty());
    }

    @Test
    public void twoStickersUploadedFromTheEmptyTabAreListedThere() throws Exception {
        // Gives the user a friend the character picker can list, so the picker has a row to tap at
        // position 1.
        TrainSignatureTest.pickableFriend(user.id);
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front so the photo picker can read the media without
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Pictures is registered under the MediaStore authority, so the photo picker's query
        // returns its two files.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        AppStart.uploadReady();

        // The empty tab's picture opens the character picker, a friend opens the photo picker.
        BaseQuickAdapter<?, ?> mine = myEmoticons();
        // The upload is started from the empty view's picture, so the list must be empty first.
        waitUntil(() -> mine.getEmptyViewCount() == 1);
        mine.getEmptyView().findViewById(R.id.iv_empty).performClick();
        SelectSignatureStarActivity stars = Robolectric.buildActivity(SelectSignatureStarActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        RecyclerView starList = stars.findViewById(R.id.recycler_view);
        // Two rows are expected, and the second one is tapped to pick the friend.
        waitUntil(() -> starList.getAdapter().getItemCount() == 2);
        starList.measure(0, 0);
        starList.layout(0, 0, 1000, 2000);
        starList.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The photo picker is started asynchronously after the tap; peek leaves the intent in
        // place for getNextStartedActivity on the next line.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        SelectPhotoActivity photos = Robolectric.buildActivity(SelectPhotoActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
        RecyclerView grid = photos.findViewById(R.id.recycler);
        // Both pictures from Pictures must be listed before they can be selected.
        waitUntil(() -> grid.getAdapter().getItemCount() == 2);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        // Tapping both rows selects the two pictures, and submit starts the upload.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        photos.findViewById(R.id.tv_submit).performClick();

        // Back on the hub that the upload opens, on its sticker tab: the two stickers after the upload tile.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The hub is started by the upload, so it is built from that intent and not from
        // myEmoticons.
        TrainAndReviewActivity hub = Robolectric.buildActivity(TrainAndReviewActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible().get();
        waitUntil(() -> find(hub) != null && find(hub).getView() != null);
        BaseQuickAdapter<?, ?> listed = (BaseQuickAdapter<?, ?>) ((RecyclerView) find(hub).getView().findViewById(R.id.rv_emoticon_record)).getAdapter();
        // Three items: the upload tile followed by the two uploaded stickers.
        waitUntil(() -> listed.getData().size() == 3);
        // The sticker's URL lies under the server storage domain, showing the file was uploaded
        // rather than kept as a local path.
        assertTrue(((EmoticonBean) listed.getData().get(1)).url.startsWith(AppStart.server().storage().domain()));
    }

    /** The device's pictures: two small PNG files (the album test's media provider, with another query). */
    public static class Pictures extends AlbumActivityTest.FakeMedia {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            try {
                // Two files are written so the picker has two rows to select.
                for (int i = 1; i <= 2; i++) {
                    File file = File.createTempFile("sticker" + i, ".png");
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // Widths of 8 and 16 pixels make the two PNG files differ from each other.
                        Bitmap.createBitmap(8 * i, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    // The row values follow the projection's column order, with the row number as
                    // the id and the temp file's path.
                    cursor.addRow(new Object[]{i, file.getPath(), "image/png", 7, "相机"});
                }
            } catch (java.io.IOException e) {
                // An I/O failure while writing the files fails the test at once instead of handing
                // back a partial cursor.
                throw new IllegalStateException(e);
            }
            return cursor;
        }
    }

    /** Registers a sticker for the character as the add-reply screen registers an uploaded picture. */
    private static void upload() {
        EmoticonBean sticker = new EmoticonBean();
        sticker.url = URL;
        sticker.hash = "h-hello";
        sticker.type = "image";
        // blockingFirst waits for the server's answer, so the sticker is stored before the caller
        // opens any screen.
        RetrofitClient.getInstance().getApiService().addEmoticons("", 504, JsonUtils.toJson(Collections.singletonList(sticker))).blockingFirst();
    }

    private static OnlineEmoticonActivity openOnline() {
        // The star id 504 matches the one upload registers the sticker for, so the page lists it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineEmoticonActivity.class)
                .putExtra("intent_star_id", 504).putExtra("intent_star_name", "阿月").putExtra("intent_star_headimg", "");
        return Robolectric.buildActivity(OnlineEmoticonActivity.class, intent).setup().visible().get();
    }

    /** The hub as the Mine tab opens it, on its sticker sub-tab: the list of my uploaded stickers. */
    private static BaseQuickAdapter<?, ?> myEmoticons() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainAndReviewActivity.class)
                .putExtra("intent_is_show_review_dot", true);
        TrainAndReviewActivity hub = Robolectric.buildActivity(TrainAndReviewActivity.class, intent).setup().visible().get();
        // The hub adds the fragment asynchronously, so the list can only be looked up once find
        // returns it with a view.
        waitUntil(() -> find(hub) != null && find(hub).getView() != null);
        // Switches to the sticker sub-tab by tapping its label text.
        tapText(hub.getWindow().getDecorView(), "表情包");
        RecyclerView list = find(hub).getView().findViewById(R.id.rv_emoticon_record);
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }

    /**
     * Searches one level of nesting, the hub's fragments and their child fragments, and returns
     * null while the sticker fragment is not there yet.
     */
    private static EmoticonRecordFragment find(TrainAndReviewActivity hub) {
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof EmoticonRecordFragment) return (EmoticonRecordFragment) child;
            }
        }
        return null;
    }
}
