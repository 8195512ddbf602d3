/*
 * Runs on the main thread after a delay to show the no-reward dialog for one upload result. It
 * creates the activity's shared dialog on first use and adds it only when it is not already on
 * screen. The choice listener is reattached on every run so it carries this upload.
 */
package com.veltenor.note.ui.flower.activity;

import com.veltenor.note.ui.flower.bean.OrdersUpload;
import com.veltenor.note.ui.flower.dialog.NoRewardGoodsDialog;

import io.reactivex.functions.Consumer;

class DelayedRewardDialogConsumer implements Consumer<Long> {
    final GoodsDetailActivity activity;
    final OrdersUpload upload;

    DelayedRewardDialogConsumer(GoodsDetailActivity activity, OrdersUpload upload) {
        this.activity = activity;
        this.upload = upload;
    }

    @Override
    public void accept(Long aLong) throws Exception {
        if (activity.isDestroyed()) return;
        //如果无奖励
        if (activity.rewardDialog == null) {
            activity.rewardDialog = new NoRewardGoodsDialog();
        }
        if (activity.rewardDialog.getDialog() == null || !activity.rewardDialog.getDialog().isShowing()) {
            activity.getSupportFragmentManager().beginTransaction().add(activity.rewardDialog, "noreward").commitAllowingStateLoss();
        }
        activity.rewardDialog.setChoiceListener(new RewardChoiceListener(this));
    }
}
