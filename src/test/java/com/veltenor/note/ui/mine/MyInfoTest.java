/*
 * Robolectric tests of the profile screen MyInfoActivity and the pages it opens: sex, star,
 * medals, avatar, location, nickname, delivery address and head wear. Each test signs a fresh user
 * in through MineSignIn and builds each next activity from the intent the previous one started.
 * Results are handed back with receiveResult or a direct onActivityResult call, and the test then
 * checks both the screen and the server's Store.User record. Small helpers wait for a dialog
 * fragment, tap list rows and drag a wheel. The nested Photo provider serves one JPEG under the
 * MediaStore authority for the album.
 */
package com.veltenor.note.ui.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.contrarywind.view.WheelView;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.server.StorageServer;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.album.AlbumActivity;
import com.veltenor.note.ui.album.AlbumActivityTest;
import com.veltenor.note.ui.common.EditImageActivity;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.activity.DeliveryAddressActivity;
import com.veltenor.note.ui.mine.activity.HeadWearSettingActivity;
import com.veltenor.note.ui.mine.activity.LocationActivity;
import com.veltenor.note.ui.mine.activity.MyInfoActivity;
import com.veltenor.note.ui.mine.dialog.SelectAreaDialog;
import com.veltenor.note.ui.mine.dialog.SelectReceiverAddressDialog;
import com.veltenor.note.ui.mine.dialog.SelectSexDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.veltenor.note.ui.mine.ScreenTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

/** Editing one's profile (MyInfoActivity from the Mine tab): sex, location and the delivery address it opens. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

    /**
     * setup runs create, start and resume but does not make the window visible; the settle lets
     * the profile load arrive before the caller asserts.
     */
    private MyInfoActivity openMyInfo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class);
        MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class, intent).setup().get();
        MineSignIn.settle(10);
        return activity;
    }

    /**
     * The address row starts DeliveryAddressActivity, and its queued intent is consumed to build
     * that page.
     */
    private DeliveryAddressActivity openAddress(MyInfoActivity info) {
        info.findViewById(R.id.tv_delivery_address).performClick();
        return Robolectric.buildActivity(DeliveryAddressActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
    }

    /**
     * Settles first so that a dialog shown through a fragment transaction has been added; it
     * returns the Dialog of the first fragment of the type and throws if there is none.
     */
    private static Dialog dialog(androidx.fragment.app.FragmentActivity activity, Class<? extends DialogFragment> type) throws Exception {
        MineSignIn.settle(3);
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return ((DialogFragment) f).getDialog();
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static void pickFirst(RecyclerView list) throws Exception {
        // measure(0, 0) passes UNSPECIFIED specs; laying the list out in 1000 by 2000 px then
        // creates a holder for row 0, which is tapped.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        MineSignIn.settle(2);
    }

    @Test
    public void changesTheSexOnTheServerAndOpensTheMedals() throws Exception {
        Store.User user = MineSignIn.signIn();
        MyInfoActivity info = openMyInfo();
        info.findViewById(R.id.rl_sex).performClick();
        dialog(info, SelectSexDialog.class).findViewById(R.id.rl_woman).performClick();
        MineSignIn.settle(10);

        assertEquals("女", ((TextView) info.findViewById(R.id.tv_sex)).getText().toString());
        // Choosing 女 stores gender "2" in the server's profile.
        assertEquals("2", user.profile.get("gender").getAsString());

        // The star picked to show: the cached user holds what the server holds, never a pick it did not take.
        com.veltenor.note.table.UStar star = new com.veltenor.note.table.UStar();
        // The star is saved only in the local repository with autokid 9001, so the list in the
        // dialog offers it.
        star.setAutokid("9001");
        star.setUser_id(UserSession.getUserId());
        star.setStar_nick("小满");
        star.setIs_friend(1);
        com.veltenor.note.helper.ManagerHolder.getStarRepository().saveStar(star);
        // The cached pick from before the tap is kept, to compare against when the server has no
        // value.
        String before = UserSession.getCurrentUser().getShow_star_autokid();
        info.findViewById(R.id.show_days_view).performClick();
        RecyclerView stars = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView_UStar);
        stars.measure(0, 0);
        stars.layout(0, 0, 1000, 2000);
        java.util.List<?> rows = ((BaseQuickAdapter<?, ?>) stars.getAdapter()).getData();
        // Only rows whose autokid is 9001 are tapped.
        for (int i = 0; i < rows.size(); i++) {
            if ("9001".equals(((com.veltenor.note.table.UStar) rows.get(i)).getAutokid())) stars.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        MineSignIn.settle(10);
        // If the server's profile holds show_star_autokid, the cache must equal it; if not, the
        // cache must still hold the value from before.
        assertEquals(user.profile.has("show_star_autokid") ? user.profile.get("show_star_autokid").getAsString() : before,
                UserSession.getCurrentUser().getShow_star_autokid());

        info.findViewById(R.id.rl_medals).performClick();
        MineSignIn.settle(5);
        // MedalsDialog is looked up by its class name used as the fragment tag.
        assertTrue(info.getSupportFragmentManager().findFragmentByTag(com.veltenor.note.ui.mine.dialog.MedalsDialog.class.getName()).isAdded());
    }

    @Test
    public void newAvatarFromTheAlbumIsStoredAndSavedFromTheFileDomain() throws Exception {
        Store.User user = MineSignIn.signIn();
        AppStart.uploadReady();
        MyInfoActivity info = openMyInfo();
        // The picture comes back as from the album that the avatar row opens in teen mode (User.is_teen_mode() is
        // always false, so the row itself opens the head-wear page).
        File picture = File.createTempFile("avatar", ".jpg");
        // Three plain bytes, not an image; the test checks that exactly these bytes reach storage.
        Files.write(picture.toPath(), new byte[]{4, 5, 6});
        // The result is delivered by calling onActivityResult directly, with the request code and
        // a path list in the form the album returns.
        info.onActivityResult(MyInfoActivity.ALBUM_REQUEST_CODE, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(AlbumActivity.EXTRA_RESULT, new ArrayList<>(Collections.singletonList(picture.getPath()))));
        MineSignIn.settle(10);

        StorageServer storage = AppStart.server().storage();
        String url = user.profile.get("headimage").getAsString();
        assertTrue(url, url.startsWith(storage.domain()));
        // The part of the URL after the storage domain is the key of the stored file, whose bytes
        // must match those written.
        assertArrayEquals(new byte[]{4, 5, 6}, storage.file(url.substring(storage.domain().length())));
        assertEquals(url, UserSession.getCurrentUser().getHeadimage());
    }

    @Test
    public void picksTheLocationFromTheAreaListAndSavesIt() throws Exception {
        Store.User user = MineSignIn.signIn();
        MyInfoActivity info = openMyInfo();
        assertEquals("", ((TextView) info.findViewById(R.id.tv_location)).getText().toString()); // none yet: empty, not "null null"
        info.findViewById(R.id.rl_location).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        // The location page is built from the intent the row started, so its result can be matched
        // to that request below.
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, pick).setup().get();
        location.findViewById(R.id.rl_select_location).performClick();
        Dialog areas = dialog(location, SelectAreaDialog.class);
        WheelView provinces = areas.findViewById(R.id.wheel_province), cities = areas.findViewById(R.id.wheel_city);
        spin(provinces, "上海市");
        // Spinning the province reloads the city wheel; for 上海市 the selected city has the same
        // name.
        assertEquals("上海市", cities.getAdapter().getItem(cities.getCurrentItem()));
        spin(provinces, "四川省");
        spin(cities, "成都市");
        // A width above 0 shows that the button was laid out and takes up space.
        assertTrue(areas.findViewById(R.id.tv_save).getWidth() > 0); // 确定 shows beside 取消
        areas.findViewById(R.id.tv_save).performClick();
        MineSignIn.settle(2);

        assertTrue(location.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(location).getResultCode());
        // The page returns province and city joined by one space in the intent_location extra.
        String[] area = shadowOf(location).getResultIntent().getStringExtra("intent_location").split(" ");
        assertArrayEquals(new String[]{"四川省", "成都市"}, area);
        // The result goes back to info with the same pick intent, so it is matched to the location
        // request.
        shadowOf(info).receiveResult(pick, android.app.Activity.RESULT_OK, shadowOf(location).getResultIntent());
        MineSignIn.settle(10);
        assertEquals(area[0], user.profile.get("province").getAsString());
        assertEquals(area[1], user.profile.get("city").getAsString());
        ScreenTestSupport.tapShownToClose(Robolectric.buildActivity(LocationActivity.class, pick).setup().get(), R.id.tv_back6);
    }

    /** Drags the wheel as a finger does until the item shows on its centre line. */
    private static void spin(WheelView wheel, String item) throws Exception {
        int target = 0;
        while (target < wheel.getAdapter().getItemsCount() && !item.equals(wheel.getAdapter().getItem(target))) target++;
        assertTrue(item + " offered", target < wheel.getAdapter().getItemsCount());
        // The drag length is the number of items to move times the item height, taken as 18 sp
        // times 2.2: at a scale of 1 that is 39.6 px, so three items need 118.8 px.
        float dy = (target - wheel.getCurrentItem()) * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                wheel.getResources().getDisplayMetrics()) * 2.2f; // the wheel's item height
        long t = SystemClock.uptimeMillis();
        // Down at y = 0; then twenty moves 100 ms apart, where the first ten ramp upward to -dy
        // and the rest hold there, so the wheel scrolls forward to later items without a fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 0, 0));
        for (int i = 1; i <= 20; i++) wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 50, -dy * Math.min(i, 10) / 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, -dy, 0));
        // A final copy of target, because the lambda cannot capture a variable that changes.
        int index = target;
        waitUntil(() -> wheel.getCurrentItem() == index);
        MineSignIn.settle(2);
    }

    @Test
    public void aNewNicknameShowsOnMyInfoAsTheServerKeepsIt() throws Exception {
        Store.User user = MineSignIn.signIn();
        ActivityController<HomeActivity> home = MineSignIn.openMineTab();
        MineSignIn.settle(5);
        // The header info row of the Mine tab starts MyInfoActivity; the test builds it from that
        // intent.
        home.get().findViewById(R.id.rl_header_info).performClick();
        ActivityController<MyInfoActivity> info = Robolectric.buildActivity(MyInfoActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        MineSignIn.settle(10);
        info.get().findViewById(R.id.rl_nickName).performClick();
        View edit = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The EditText is found by its text, which for a new user is the phone number.
        EditText nick = (EditText) ScreenTestSupport.findText(edit, user.phone); // a new user's nick
        nick.setText("南风知我意"); // a Chinese character counts three of the 12: the dialog keeps 南风知我
        ScreenTestSupport.tapText(edit, "确定");
        MineSignIn.settle(10);

        assertEquals("南风知我", user.profile.get("nick").getAsString());
        assertEquals("南风知我", ((TextView) info.get().findViewById(R.id.et_nickName)).getText().toString());
        info.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    @Test
    public void checksSavesAndDeletesTheDeliveryAddress() throws Exception {
        Store.User user = MineSignIn.signIn();
        DeliveryAddressActivity address = openAddress(openMyInfo());
        MineSignIn.settle(5);
        EditText name = address.findViewById(R.id.et_name), mobile = address.findViewById(R.id.et_mobile);

        // Each save shows the toast of the first rule that fails: name first, then the mobile
        // number, where 10 digits are rejected, then the area.
        address.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入收货人姓名", MineSignIn.toastText());
        name.setText("张三");
        mobile.requestFocus();
        mobile.setText("1381234567");
        address.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入正确的手机号", MineSignIn.toastText());
        mobile.setText("13812345678");
        address.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入收货人所在地区", MineSignIn.toastText());

        address.findViewById(R.id.tv_location).performClick();
        RecyclerView areas = dialog(address, SelectReceiverAddressDialog.class).findViewById(R.id.recyclerView);
        // Row 0 is tapped three times in the same list, and the location text later splits into a
        // province at index 0 and a county at index 2.
        pickFirst(areas);
        pickFirst(areas);
        pickFirst(areas);
        ((EditText) address.findViewById(R.id.et_address)).setText("长安街1号");
        address.findViewById(R.id.btn_save).performClick();
        MineSignIn.settle(10);

        assertTrue(address.isFinishing());
        assertEquals("张三", user.address.get("name").getAsString());
        assertEquals("13812345678", user.address.get("mobilephone").getAsString());
        String[] area = ((TextView) address.findViewById(R.id.tv_location)).getText().toString().split(" ");
        assertEquals(area[0], user.address.get("province").getAsString());
        assertEquals(area[2], user.address.get("county").getAsString());

        DeliveryAddressActivity edit = openAddress(openMyInfo());
        // When the page is opened again, the saved mobile number shows masked, with its first 3
        // and last 4 digits kept.
        assertEquals("138****5678", ((EditText) edit.findViewById(R.id.et_mobile)).getText().toString());
        assertFalse(((TextView) edit.findViewById(R.id.tv_location)).getText().toString().isEmpty());
        // The delete asks for confirmation in a TipDialog; its positive button removes the address
        // on the server and closes the page.
        edit.findViewById(R.id.tv_check_bill).performClick();
        dialog(edit, com.veltenor.note.ui.login.dialog.TipDialog.class).findViewById(R.id.btn_positive).performClick();
        MineSignIn.settle(10);
        assertNull(user.address);
        assertTrue(edit.isFinishing());
    }

    /** The device's album: one real picture, which the crop editor can read (the album test's provider, another file); the feed's reply picker uses it too. */
    public static class Photo extends AlbumActivityTest.FakeMedia {
        /**
         * Set by install and read by query, so install must run before the album queries.
         */
        public static File file;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query gets the same single row, whatever the URI, selection or sort; addRow
            // needs the projection to have exactly three columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{file.getPath(), "image/jpeg", 0L});
            return cursor;
        }

        /** Puts one picture, a JPEG file, in the device's album. */
        public static void install() throws java.io.IOException {
            file = File.createTempFile("photo", ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A 300 by 200 bitmap compressed at quality 90, so the crop editor reads a real
                // picture.
                Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Registers Photo for MediaStore's authority, so the album's queries reach query
            // above.
            Robolectric.setupContentProvider(Photo.class, MediaStore.AUTHORITY);
        }

        /** In the album page that {@code from} has started, picks the one picture and hands it back to {@code from}. */
        public static void pick(Activity from) throws InterruptedException {
            // Consumes the intent that started the album, so it must be the next one in from's
            // queue.
            Intent pick = shadowOf(from).getNextStartedActivity();
            AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, pick).setup().get();
            RecyclerView photos = album.findViewById(R.id.recycler_view);
            waitUntil(() -> photos.getAdapter().getItemCount() == 1);
            photos.measure(0, 0);
            photos.layout(0, 0, 1000, 2000);
            photos.findViewHolderForAdapterPosition(0).itemView.performClick();
            album.findViewById(R.id.tv_confirm).performClick();
            // The album's result is delivered against the pick intent, so from matches it to its
            // own request.
            shadowOf(from).receiveResult(pick, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        }
    }

    /** The 立即装扮/已装扮 button of a pendant row. */
    private static TextView action(RecyclerView list, int row) {
        // Re-measures at the list's current size and re-lays it out at its current bounds, so the
        // holders show the latest data before the button is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.actionView);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the crop screen's PNG
    public void avatarRowOpensTheHeadWearPageWhereAnAlbumPictureBecomesTheAvatarAndAPendantIsWorn() throws Exception {
        Store.User user = MineSignIn.signIn();
        AppStart.uploadReady();
        // The controller is kept so that the screen can be destroyed at the end.
        ActivityController<MyInfoActivity> infoScreen = Robolectric.buildActivity(MyInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class)).setup();
        MyInfoActivity info = infoScreen.get();
        MineSignIn.settle(5);
        // No pendant is worn yet, so the wear overlay is gone.
        assertEquals(View.GONE, info.findViewById(R.id.iv_wear).getVisibility());
        info.findViewById(R.id.rl_avatar).performClick();
        HeadWearSettingActivity page = Robolectric.buildActivity(HeadWearSettingActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().visible().get();

        // A picture from the album, cropped, is uploaded and saved as the avatar.
        Photo.install();
        page.findViewById(R.id.tv_change_avatar).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, pick).setup().get();
        RecyclerView photos = album.findViewById(R.id.recycler_view);
        waitUntil(() -> photos.getAdapter().getItemCount() == 1);
        pickFirst(photos);
        // Picking the photo makes the album start the crop editor rather than return at once.
        Intent crop = shadowOf(album).getNextStartedActivity();
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, crop).setup().get();
        View cancel = editor.findViewById(R.id.tv_cancel), done = editor.findViewById(R.id.tv_confirm);
        com.veltenor.note.ui.record.StarMessageTest.screen(editor, "edit_image");
        assertTrue(cancel.getLeft() == 0 && done.getRight() == editor.getWindow().getDecorView().getWidth()); // 取消 at the left, 完成 at the right
        // For example, 48 dp comes to 96 px at a density of 2.
        float wide = 48 * editor.getResources().getDisplayMetrics().density; // each wide enough to tap, its word off the edge
        assertTrue(cancel.getWidth() >= wide && done.getWidth() >= wide);
        // Taps confirm on every poll until the editor finishes, since a tap before the crop is
        // ready does not finish it.
        waitUntil(() -> {
            editor.findViewById(R.id.tv_confirm).performClick();
            return editor.isFinishing();
        });
        // Results are passed back in order: editor to album, then album to the head-wear page.
        shadowOf(album).receiveResult(crop, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        // Waits until both the server's profile and the session hold an avatar URL.
        waitUntil(() -> user.profile.has("headimage") && UserSession.getCurrentUser().getHeadimage() != null);
        StorageServer storage = AppStart.server().storage();
        String url = user.profile.get("headimage").getAsString();
        // Only the presence of the file is checked here, since its bytes are the crop's output.
        assertNotNull(url, storage.file(url.substring(storage.domain().length())));
        assertEquals(url, UserSession.getCurrentUser().getHeadimage());

        // 立即装扮 wears the first pendant: the row reads 已装扮, the server keeps it and the profile shows it.
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // The pendant list is loaded in the background; the test waits until it holds 4 entries.
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 4);
        action(list, 0).performClick();
        waitUntil(() -> "已装扮".contentEquals(action(list, 0).getText()));
        // Wearing row 0 stores pendant id 2 on the server and in the session's user.
        assertEquals(2, user.profile.getAsJsonObject("avatar_pendant").get("pendant_id").getAsInt());
        assertEquals(2, UserSession.getCurrentUser().getAvatarPendant().getId());
        // The MyInfoActivity built earlier is still alive and now shows the wear overlay.
        assertEquals(View.VISIBLE, info.findViewById(R.id.iv_wear).getVisibility());

        // A VIP pendant stays locked for a user who is not VIP: the VIP offer shows and nothing is saved.
        action(list, 2).performClick();
        // Row 2 is VIP-only; for a user who is not VIP, the tap shows a TipDialog while the server
        // keeps pendant 2 and the button keeps its text.
        assertTrue(dialog(page, TipDialog.class).isShowing());
        assertEquals(2, user.profile.getAsJsonObject("avatar_pendant").get("pendant_id").getAsInt());
        assertEquals("立即装扮", action(list, 2).getText().toString());

        // Once the user is VIP, the page opened again (its VIP state loaded anew) wears it, and the Mine tab shows it.
        AppStart.server().store().setVip(user.phone, true);
        // A new page is built from a plain intent, so it loads the VIP state set just above.
        RecyclerView again = Robolectric.buildActivity(HeadWearSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HeadWearSettingActivity.class)).setup().visible().get().findViewById(R.id.recyclerView);
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) again.getAdapter()).getData().size() == 4);
        // The extra rounds let the VIP state load after the list has filled.
        MineSignIn.settle(3);
        action(again, 2).performClick();
        // Wearing row 2 stores pendant id 4 on the server.
        waitUntil(() -> user.profile.getAsJsonObject("avatar_pendant").get("pendant_id").getAsInt() == 4);
        ActivityController<HomeActivity> home = MineSignIn.openMineTab();
        MineSignIn.settle(10);
        // A Mine tab opened afterwards shows the wear overlay too.
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.iv_wear).getVisibility());
        home.destroy();
        infoScreen.destroy();
    }
}
