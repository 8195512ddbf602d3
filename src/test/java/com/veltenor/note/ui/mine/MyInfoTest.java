package com.veltenor.note.ui.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.server.StorageServer;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.album.AlbumActivity;
import com.veltenor.note.ui.mine.activity.DeliveryAddressActivity;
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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing one's profile (MyInfoActivity from the Mine tab): sex, location and the delivery address it opens. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

    private MyInfoActivity openMyInfo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class);
        MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class, intent).setup().get();
        MineSignIn.settle(10);
        return activity;
    }

    private DeliveryAddressActivity openAddress(MyInfoActivity info) {
        info.findViewById(R.id.tv_delivery_address).performClick();
        return Robolectric.buildActivity(DeliveryAddressActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
    }

    private static Dialog dialog(androidx.fragment.app.FragmentActivity activity, Class<? extends DialogFragment> type) throws Exception {
        MineSignIn.settle(3);
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return ((DialogFragment) f).getDialog();
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static void pickFirst(RecyclerView list) throws Exception {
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
        assertEquals("2", user.profile.get("gender").getAsString());

        info.findViewById(R.id.rl_medals).performClick();
        MineSignIn.settle(5);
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
        Files.write(picture.toPath(), new byte[]{4, 5, 6});
        info.onActivityResult(MyInfoActivity.ALBUM_REQUEST_CODE, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(AlbumActivity.EXTRA_RESULT, new ArrayList<>(Collections.singletonList(picture.getPath()))));
        MineSignIn.settle(10);

        StorageServer storage = AppStart.server().storage();
        String url = user.profile.get("headimage").getAsString();
        assertTrue(url, url.startsWith(storage.domain()));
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
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, pick).setup().get();
        location.findViewById(R.id.rl_select_location).performClick();
        dialog(location, SelectAreaDialog.class).findViewById(R.id.tv_save).performClick();
        MineSignIn.settle(2);

        assertTrue(location.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(location).getResultCode());
        String[] area = shadowOf(location).getResultIntent().getStringExtra("intent_location").split(" ");
        assertEquals(2, area.length);
        shadowOf(info).receiveResult(pick, android.app.Activity.RESULT_OK, shadowOf(location).getResultIntent());
        MineSignIn.settle(10);
        assertEquals(area[0], user.profile.get("province").getAsString());
        assertEquals(area[1], user.profile.get("city").getAsString());
    }

    @Test
    public void checksSavesAndDeletesTheDeliveryAddress() throws Exception {
        Store.User user = MineSignIn.signIn();
        DeliveryAddressActivity address = openAddress(openMyInfo());
        MineSignIn.settle(5);
        EditText name = address.findViewById(R.id.et_name), mobile = address.findViewById(R.id.et_mobile);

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
        assertEquals("138****5678", ((EditText) edit.findViewById(R.id.et_mobile)).getText().toString());
        assertFalse(((TextView) edit.findViewById(R.id.tv_location)).getText().toString().isEmpty());
        edit.findViewById(R.id.tv_check_bill).performClick();
        dialog(edit, com.veltenor.note.ui.login.dialog.TipDialog.class).findViewById(R.id.btn_positive).performClick();
        MineSignIn.settle(10);
        assertNull(user.address);
        assertTrue(edit.isFinishing());
    }
}
