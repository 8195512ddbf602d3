/*
 * Unit tests for individual dialogs, each shown on a bare FragmentActivity that setUp builds fresh
 * and gives AppTheme. A test configures a dialog, shows it, attaches the listener, and idles the
 * main looper so the fragment transaction runs and getDialog returns the dialog. It then clicks
 * views and checks the values the listener collected, in call order, or the latest toast. Only the
 * red-packet test starts the server. The gift-card test registers a subscriber on the event bus.
 */
package com.veltenor.note.ui.record;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.contrarywind.view.WheelView;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.bean.Emoticons;
import com.veltenor.note.event.ChatLogSelectEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.record.bean.RedPacket;
import com.veltenor.note.ui.record.bean.ReplyGift;
import com.veltenor.note.ui.record.bean.UStarSKill;
import com.veltenor.note.ui.record.dialog.EditDialog;
import com.veltenor.note.ui.record.dialog.EmoticonsLockUnLockDialog;
import com.veltenor.note.ui.record.dialog.GoodNightDialog;
import com.veltenor.note.ui.record.dialog.RedPacketDialog;
import com.veltenor.note.ui.record.dialog.ReportSelectTimeDialog;
import com.veltenor.note.ui.record.dialog.SignGiftDialog;
import com.veltenor.note.ui.record.dialog.SkillLockUnLockDialog;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Dialogs of this part that other screens open: the one-field edit (exchange rate, remark) and the reminder time. */
@RunWith(RobolectricTestRunner.class)
public class RecordDialogsTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        ToastUtils.setEnabled(true);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The theme is set before any dialog inflates, so dialogs get the app's styled attributes.
        activity.setTheme(R.style.AppTheme);
    }

    @Test
    public void editDialogRefusesBlankInputAndHandsOnTheTrimmedText() {
        List<String> inputs = new ArrayList<>();
        EditDialog dialog = new EditDialog();
        dialog.setTitle("更正汇率");
        dialog.setHint("输入汇率");
        dialog.setEmptyMessage("请输入汇率");
        dialog.setPositiveButton("确定", true);
        dialog.setNegativeButton("取消", true);
        dialog.show(activity.getSupportFragmentManager(), EditDialog.class.getName());
        // Attached after show but before the looper runs, so the listener is in place before any
        // click.
        dialog.setInputListener(inputs::add);
        ShadowLooper.idleMainLooper();

        EditText input = dialog.getDialog().findViewById(R.id.tv_scan_dialog_msg);
        // Three spaces count as blank: the empty-message toast shows and the dialog stays open.
        input.setText("   ");
        dialog.getDialog().findViewById(R.id.btn_scan_dialog_enable).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请输入汇率", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());

        // The surrounding spaces are trimmed before the listener gets the text. isAdded then being
        // false shows the confirm button also dismissed the fragment.
        input.setText(" 6.8912 ");
        dialog.getDialog().findViewById(R.id.btn_scan_dialog_enable).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("6.8912", inputs.get(0));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void reminderTimeOpensAtTheShownTimeAndGivesThePickedOne() {
        List<String> times = new ArrayList<>();
        GoodNightDialog dialog = new GoodNightDialog();
        dialog.setTitle("说晚安的时间");
        // Hours 20 to 22 fill the hour wheel, so item 2 is 22; the minute wheel's item 5 is read
        // back as 05, giving 22:05.
        dialog.setHourRange(20, 22);
        dialog.setInitialTime("21:30");
        dialog.show(activity.getSupportFragmentManager(), GoodNightDialog.class.getName());
        dialog.setTimeListener(times::add);
        ShadowLooper.idleMainLooper();

        // Saving without touching the wheels hands back the initial time unchanged.
        dialog.getDialog().findViewById(R.id.tv_save).performClick();
        assertEquals("21:30", times.get(0));

        dialog = new GoodNightDialog();
        dialog.setHourRange(20, 22);
        dialog.setInitialTime("21:30");
        dialog.show(activity.getSupportFragmentManager(), GoodNightDialog.class.getName());
        dialog.setTimeListener(times::add);
        ShadowLooper.idleMainLooper();
        ((WheelView) dialog.getDialog().findViewById(R.id.wheelHour)).setCurrentItem(2);
        ((WheelView) dialog.getDialog().findViewById(R.id.wheelMinute)).setCurrentItem(5);
        dialog.getDialog().findViewById(R.id.tv_save).performClick();
        assertEquals("22:05", times.get(1));
    }

    @Test
    public void periodPickerHandsBackACustomRangeAndRefusesOneThatEndsBeforeItStarts() {
        List<String> periods = new ArrayList<>();
        ReportSelectTimeDialog dialog = showPeriodPicker("2024.03.01 - 2024.03.15", periods);

        dialog.getDialog().findViewById(R.id.tv_save).performClick();
        assertEquals("2024.03.01 - 2024.03.15", periods.get(0));

        // A start after the end is refused with a toast, and the listener is not called, so
        // periods keeps its single entry.
        dialog = showPeriodPicker("2024.03.15 - 2024.03.01", periods);
        dialog.getDialog().findViewById(R.id.tv_save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("开始时间不可以大于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals(1, periods.size());
    }

    @Test
    public void redPacketCanBeOpenedWhenShownAgain() throws Exception {
        // Opening the packet talks to the server, so it is started first.
        AppStart.server();
        RedPacket.Packet packet = new RedPacket.Packet();
        packet.rid = 7;
        packet.title = "恭喜发财";
        // Expiry is in epoch seconds, one hour from now, so the packet is still open-able.
        packet.expire = System.currentTimeMillis() / 1000 + 3600;
        ChatLog log = new ChatLog();
        log.value = JsonUtils.toJson(packet);
        RedPacketDialog dialog = new RedPacketDialog(activity);
        dialog.setChatLog(log);
        dialog.show();
        ImageView open = dialog.findViewById(R.id.img_open);
        open.performClick();
        // Robolectric doesn't detach a dismissed dialog's window, so the answer is awaited first.
        for (int i = 0; i < 100 && !open.isEnabled() && open.getVisibility() == View.VISIBLE; i++) {
            RecordFeedTest.settle(50);
        }
        dialog.dismiss();
        dialog.show();
        ShadowLooper.idleMainLooper();
        // After reshowing, the open button must be visible, enabled and still have its click
        // listener.
        assertTrue(open.isShown() && open.isEnabled() && open.hasOnClickListeners());
    }

    @Test
    public void giftCardShownAgainTellsTheFeedOfEachCloseWithoutSigning() {
        Closes closes = new Closes();
        // Each close without signing posts a ChatLogSelectEvent, so two show-and-close rounds
        // should count 2.
        EventBusHelper.registerIfAbsent(closes);
        ReplyGift gift = new ReplyGift();
        gift.gift_name = "玫瑰";
        ChatLog log = new ChatLog();
        log.value = JsonUtils.toJson(gift);
        SignGiftDialog card = new SignGiftDialog(activity, log);
        for (int i = 0; i < 2; i++) {
            card.show();
            card.findViewById(R.id.img_close).performClick();
            ShadowLooper.idleMainLooper();
        }
        EventBusHelper.removeStickyEvent(closes);
        assertEquals(2, closes.count);
    }

    /** Counts the feed's notices of a gift card closed without signing. */
    public static class Closes {
        /**
         * Incremented by onClosed for each ChatLogSelectEvent delivered to this subscriber.
         */
        int count;

        @Subscribe
        public void onClosed(ChatLogSelectEvent event) {
            count++;
        }
    }

    @Test
    public void emoticonDialogShownWhenTheActivityIsRecreatedShowsTheSameEmoticon() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        Emoticons emoticons = new Emoticons();
        emoticons.emojiName = "比心";
        new EmoticonsLockUnLockDialog(emoticons, new UStar(), null).show(controller.get().getSupportFragmentManager(), "emoticons");
        ShadowLooper.idleMainLooper();
        // recreate destroys and rebuilds the activity, and the fragment manager restores the
        // dialog by its tag. The title must therefore survive restoration rather than depend on
        // the constructor arguments.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        DialogFragment shown = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("emoticons");
        assertEquals("比心", ((TextView) shown.getDialog().findViewById(R.id.titleView)).getText().toString());
    }

    @Test
    public void skillDialogNamesAContactWithAPercentSign() {
        UStar star = new UStar();
        // The nick contains a percent sign, and the expected hint shows it inserted literally, not
        // treated as a format specifier.
        star.star_nick = "100%甜";
        SkillLockUnLockDialog dialog = new SkillLockUnLockDialog(new UStarSKill(6, "写信", "给你写信", "", 20, ""), star, null);
        dialog.show(activity.getSupportFragmentManager(), "skill");
        ShadowLooper.idleMainLooper();
        assertEquals("100%甜解锁了新技能", ((TextView) dialog.getDialog().findViewById(R.id.hintView)).getText().toString());
    }

    @Test
    public void periodPickerMovesDay31IntoAShorterMonth() {
        List<String> periods = new ArrayList<>();
        ReportSelectTimeDialog dialog = showPeriodPicker("2024.01.31 - 2024.03.15", periods);

        NumberPicker month = dialog.getDialog().findViewById(R.id.numberPickerMonth);
        // setValue does not notify the listener, so the change from index 0 to 1 is fired by hand.
        // Moving January 31 into February 2024, a leap year, clamps the day to 29.
        month.setValue(1);
        Shadows.shadowOf(month).getOnValueChangeListener().onValueChange(month, 0, 1);
        dialog.getDialog().findViewById(R.id.tv_save).performClick();
        assertEquals("2024.02.29 - 2024.03.15", periods.get(0));
    }

    /**
     * Shows a period picker opened at the given range, attaches the listener after show, and idles
     * the looper so the dialog exists when the helper returns.
     */
    private ReportSelectTimeDialog showPeriodPicker(String range, List<String> periods) {
        ReportSelectTimeDialog dialog = new ReportSelectTimeDialog();
        dialog.setInitialTime(range);
        dialog.show(activity.getSupportFragmentManager(), "period");
        dialog.setListener(periods::add);
        ShadowLooper.idleMainLooper();
        return dialog;
    }
}
