package com.veltenor.note.ui.record.voice;

import android.app.Activity;
import android.widget.ImageView;

import com.veltenor.note.event.PowerLeftTipsEvent;
import com.veltenor.note.event.PowerTipsScenesKt;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.ui.record.bean.PowerLeft;
import com.veltenor.note.ui.record.bean.ReplyGift;
import com.veltenor.note.ui.record.dialog.GiftAnimDialog;
import com.veltenor.note.ui.record.helper.PowerLeftDialogs;

/**
 * Opens a star's gift once the stamina it costs is known: a gift that costs stamina needs some
 * left, or the stamina offer comes up; otherwise the gift flies in and waits to be signed for.
 */
public class VoiceStateHelper {

    public void show(Activity activity, ChatLog chatLog, ImageView giftView, PowerLeft powerLeft) {
        ReplyGift gift = JsonUtils.fromJson(chatLog.getValue(), ReplyGift.class);
        if (gift == null || activity == null || activity.isFinishing()) {
            return;
        }
        if (gift.isConsumePower() && (powerLeft == null || powerLeft.getPower_left() <= 0)) {
            if (powerLeft != null && activity instanceof BaseActivity) {
                PowerLeftDialogs.showPowerDialog((BaseActivity) activity,
                        new PowerLeftTipsEvent(powerLeft, PowerTipsScenesKt.POWER_TIPS_SCENES_OPEN_GIFT),
                        chatLog.getUser_star_autokid(), 5, null);
            } else {
                ToastUtils.show("体力不足");
            }
            return;
        }
        new GiftAnimDialog(activity, giftView, chatLog).show();
    }
}
