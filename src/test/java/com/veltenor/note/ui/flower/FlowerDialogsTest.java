/*
 * Opens the shopping screens' PreviewActivity and dialogs from a plain themed FragmentActivity
 * that setUp rebuilds for each test, with toasts enabled. The preview test builds the same
 * three-image intent twice through previewIntent, changing only the click-close flag. The other
 * tests show ShareDialog with no messaging app installed, AuthDialog with a filled BindResponse
 * and a listener, and SystemDialog with a message. Each of these taps one button and checks the
 * toast, the listener call or the settings intent it leads to.
 */
package com.veltenor.note.ui.flower;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.flower.activity.PreviewActivity;
import com.veltenor.note.ui.flower.bean.BindResponse;
import com.veltenor.note.ui.flower.dialog.AuthDialog;
import com.veltenor.note.ui.flower.dialog.ShareDialog;
import com.veltenor.note.ui.flower.dialog.SystemDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shopping tab's picture preview and dialogs, as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class FlowerDialogsTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        ToastUtils.setEnabled(true);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
    }

    @Test
    public void previewOpensAtTheTappedPictureAndClosesOnTapOnlyWhenAsked() {
        // As GoodsDetailActivity opens it: tapping does not close the pictures.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, previewIntent(false)).setup().get();
        ViewPager pager = preview.findViewById(R.id.vp_preview);
        // An intent_index of 1 opens the second of three pictures, so the one-based counter reads
        // 2/3.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.tv_index)).getText().toString());
        // Moving the pager to index 2 must update the counter to 3/3.
        pager.setCurrentItem(2);
        assertEquals("3/3", ((TextView) preview.findViewById(R.id.tv_index)).getText().toString());
        // With intent_is_click_close false, a tap on a page leaves the activity running.
        pager.getChildAt(0).performClick();
        assertFalse(preview.isFinishing());

        // As EmoticonSubmitRecordsActivity opens it: a tap closes the screen.
        preview = Robolectric.buildActivity(PreviewActivity.class, previewIntent(true)).setup().get();
        ((ViewPager) preview.findViewById(R.id.vp_preview)).getChildAt(0).performClick();
        // The same tap finishes the activity once the flag is true.
        assertTrue(preview.isFinishing());
    }

    /**
     * Builds three image names starting at index 1, with 1.1f under intent_scale and the given
     * click-close flag. Only the flag differs between the two screens built above.
     */
    private Intent previewIntent(boolean clickClose) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class);
        intent.putStringArrayListExtra("intent_image", new ArrayList<>(Arrays.asList("a.png", "b.png", "c.png")));
        intent.putExtra("intent_index", 1);
        intent.putExtra("intent_scale", 1.1f);
        intent.putExtra("intent_is_click_close", clickClose);
        return intent;
    }

    @Test
    public void shareSheetTellsThatWeChatIsMissing() {
        ShareDialog dialog = new ShareDialog();
        // The dialog builds its model from the same link that is also passed as the URL; the last
        // two arguments are 0.
        dialog.setShareData(dialog.buildShareModel("https://example.org/p"), "https://example.org/p", 0, 0);
        dialog.show(activity.getSupportFragmentManager(), "share");
        ShadowLooper.idleMainLooper();
        // With no app installed, the tv_wx tap shows the toast and removes the fragment, so
        // isAdded turns false.
        dialog.getDialog().findViewById(R.id.tv_wx).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void bindDialogShowsTheAccountAndHandsOnTheAnswer() {
        List<String> answers = new ArrayList<>();
        AuthDialog dialog = new AuthDialog(activity);
        BindResponse response = new BindResponse();
        response.title = "绑定微信";
        response.nick_name = "小明";
        response.isWx = true;
        dialog.setBindResponse(response);
        dialog.setActionListener(new AuthDialog.AuthActionListener() {
            @Override
            public void onCancel() {
                answers.add("cancel");
            }

            @Override
            public void onConfirm() {
                answers.add("confirm");
            }
        });
        dialog.show();
        // Both texts come from the BindResponse set above: nick_name fills tv_name and title fills
        // tv_title.
        assertEquals("小明", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("绑定微信", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // Only confirm is tapped, so answers must hold a single confirm and no cancel.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Arrays.asList("confirm"), answers);
    }

    @Test
    public void systemHintLeadsToTheAppSettings() {
        // SystemDialog.show returns the AlertDialog whose views are read below; the true argument
        // is passed as given.
        AlertDialog dialog = SystemDialog.show(activity, "请打开存储权限", true);
        assertEquals("请打开存储权限", ((TextView) dialog.findViewById(R.id.system_dialog_content)).getText().toString());
        // The first button must start the app-details settings screen and close the dialog.
        dialog.findViewById(R.id.system_dialog_btn1).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertFalse(dialog.isShowing());
    }
}
