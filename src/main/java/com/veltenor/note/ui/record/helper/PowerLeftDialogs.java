/*
 * Shows the dialogs that appear when a user's power runs low and updates the stored power count.
 * showPowerDialog picks a two-button dialog for VIP users and a three-button dialog for others,
 * which adds an option to upgrade to VIP; the title, message and cancel label are chosen by the
 * event's target type. consumePower changes the PowerLeft count according to an action code and
 * always saves the item through the power-left repository.
 */
package com.veltenor.note.ui.record.helper;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.veltenor.note.R;
import com.veltenor.note.event.PowerLeftTipsEvent;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.ui.login.dialog.ThreeBtnTipDialog;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.login.dialog.TipDialogVertical;
import com.veltenor.note.ui.mine.activity.VIPServiceActivity;
import com.veltenor.note.ui.record.bean.PowerLeft;

import java.util.Locale;

public class PowerLeftDialogs {

    /**
     * VIP users get a vertical two-button dialog whose positive button offers a reward video worth
     * onceRewardPowerCount power.
     */
    private static void showVipDialog(BaseActivity fragment, PowerLeft item, String targetType, String callFrom, PowerLeftCallback callback) {
        TipDialog dialog = new TipDialogVertical();
        dialog.setTitle(getTitleText(targetType));
        dialog.setMessage(getContentText(targetType));
        dialog.setPositiveButton(String.format(Locale.CHINA, "去看小视频获得%d体力", item.onceRewardPowerCount), false);
        dialog.setPositiveTextColor(ContextCompat.getColor(fragment, R.color.center_yellow));
        dialog.setNegativeButton(getCancelLabel(targetType), true);
        // callFrom is passed on as the targetType argument of onRewardConfirmed.
        dialog.setPositiveListener(s -> onRewardConfirmed(fragment, item, callFrom, callback));
        dialog.show(fragment.getSupportFragmentManager(), "vipPowerLimitHintDialog");
    }

    private static void showRewardDialog(BaseActivity fragment, PowerLeft item, String targetType, String callFrom, int type, PowerLeftCallback callback) {
        ThreeBtnTipDialog dialog = new ThreeBtnTipDialog();
        dialog.setTitle(getTitleText(targetType));
        dialog.setMessage(getContentText(targetType));
        dialog.setPositiveButton(String.format(Locale.CHINA, "去看小视频获得%d体力", item.onceRewardPowerCount), false);
        // The middle button names vipPowerLimit as the daily power a VIP gets, and opens the VIP
        // service page.
        dialog.setMiddleButton(String.format(Locale.CHINA, "升级成VIP每天变成%d体力！", item.vipPowerLimit), true);
        dialog.setPositiveTextColor(ContextCompat.getColor(fragment, R.color.center_yellow));
        dialog.setMiddleTextColor(ContextCompat.getColor(fragment, R.color.center_yellow));
        dialog.setNegativeButton(getCancelLabel(targetType), true);
        dialog.setPositiveListener(s -> {
            switch (targetType) {
                case "quick_dialog_power":
                case "emoticon_panel_take":
                case "quick_dialog_empty":
                case "emoticon_panel_empty":
                    break;
            }
            onRewardConfirmed(fragment, item, callFrom, callback);
        });
        dialog.setMiddleListener(s -> {
            switch (targetType) {
                case "quick_dialog_power":
                case "emoticon_panel_take":
                case "quick_dialog_empty":
                case "emoticon_panel_empty":
                    break;
            }
            // type selects what the VIP page shows, and callFrom tells it where the request came
            // from.
            openVipService(fragment, callFrom, type);
        });
        dialog.show(fragment.getSupportFragmentManager(), "rewardPowerLeftDialog");
    }

    private static void openVipService(Context context, String from, int type) {
        VIPServiceActivity.Companion.start(context, type, from, null);
    }

    private static void onRewardConfirmed(Context context, PowerLeft item, String targetType, PowerLeftCallback callback) {
    }

    private static String getCancelLabel(String targetType) {
        // Only the emoticon_panel_take case gets "取消"; every other target type gets "好哦".
        return "emoticon_panel_take".equals(targetType) ? "取消" : "好哦";
    }

    private static String getContentText(String targetType) {
        // Keys not listed here, such as quick_dialog_empty, fall to the default message about
        // daily power being used up.
        switch (targetType) {
            case "quick_dialog_power":
                return "每使用一次emoji将消耗1点体力值，使用emoji表情可以提高对方回复的概率";

            case "open_gift":
                return "收取礼物需消耗1体力，你可通过以下方式获得更多体力:";

            case "emoticon_panel_take":
                return "";
            default:
                return "今日体力已用完咯";
        }
    }

    private static String getTitleText(String targetType) {
        switch (targetType) {
            case "quick_dialog_power":
                return "体力值";

            case "open_gift":
                return "体力不足";

            case "emoticon_panel_take":
                return "获取体力";
            default:
                return "提示";
        }
    }

    /**
     * 修改体力剩余数
     */
    public static void consumePower(PowerLeft item, int action) {
        int numberLeft = item.getPower_left();

        // Actions 1, 4 and 5 spend one point but never drop below zero; action 2 adds a reward;
        // action 3 clears the first-time flag; any other value only saves.
        switch (action) {
            case 1:
            case 4:
            case 5:
                if (numberLeft > 0) {
                    numberLeft -= 1;
                    item.setPower_left(numberLeft);
                }
                ManagerHolder.getPowerLeftRepository().savePowerLeft(item);
                break;

            case 2:
                // The amount added is the single-reward count, e.g. 0 left plus a reward of 5
                // gives 5; nothing is added when the reward is zero or less or the count is
                // already negative.
                int vipPowerLimit = item.getOnceRewardPowerCount();
                if (vipPowerLimit > 0 && numberLeft >= 0) {
                    numberLeft += vipPowerLimit;
                    item.setPower_left(numberLeft);
                }
                ManagerHolder.getPowerLeftRepository().savePowerLeft(item);
                break;

            case 3:
                // The item is saved even when the flag was already false.
                if (item.getIs_first()) {
                    item.setIs_first(false);
                }
                ManagerHolder.getPowerLeftRepository().savePowerLeft(item);
                break;

            case 0:
            default:
                ManagerHolder.getPowerLeftRepository().savePowerLeft(item);
                break;
        }
    }


    public static void showPowerDialog(BaseActivity fragment, PowerLeftTipsEvent event, String targetType, int action, PowerLeftCallback callback) {
        // The event's own target type chooses the dialog texts, this method's targetType goes on
        // as the call-from value, and action becomes the VIP page type.
        PowerLeft item = event.getPowerLeft();
        if (item.isVIP()) {
            showVipDialog(fragment, item, event.getTargetType(), targetType, callback);
        } else {
            showRewardDialog(fragment, item, event.getTargetType(), targetType, action, callback);
        }
    }

    /**
     * Receives the PowerLeft item; in the code shown here it is only passed along and never
     * invoked.
     */
    public interface PowerLeftCallback {
        void onPowerLeft(PowerLeft item);
    }
}
