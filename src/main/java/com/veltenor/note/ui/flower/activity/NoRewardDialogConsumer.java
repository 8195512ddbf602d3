/*
 * Runs on the main thread when the one-second timer from showNoRewardDialogDelayed fires. It
 * closes the reward-check loading dialog, then shows the activity's no-reward dialog. It hands
 * that dialog choice and cancel listeners that keep this consumer, so they can reach both the
 * activity and the OrdersUpload.
 */
package com.veltenor.note.ui.flower.activity;

import com.veltenor.note.ui.flower.bean.OrdersUpload;
import com.veltenor.note.ui.flower.dialog.NoRewardGoodsDialog;

import io.reactivex.functions.Consumer;

class NoRewardDialogConsumer implements Consumer<Long> {
    final X5TaoBaoWebActivity activity;
    final OrdersUpload upload;

    NoRewardDialogConsumer(X5TaoBaoWebActivity activity, OrdersUpload upload) {
        this.activity = activity;
        this.upload = upload;
    }

    @Override
    public void accept(Long aLong) throws Exception {
        // The timer can outlive the activity; touching its fragment manager after destruction
        // would fail, so nothing is done.
        if (activity.isDestroyed()) {
            return;
        }
        if (activity.loadingDialog != null && activity.loadingDialog.isAdded() &&
                activity.loadingDialog.getDialog() != null && activity.loadingDialog.getDialog().isShowing()) {
            activity.loadingDialog.dismissAllowingStateLoss();
        }
        // The dialog is created once and reused. It is shown only when not already visible, so a
        // second firing does not stack another copy.
        if (activity.noRewardDialog == null) {
            activity.noRewardDialog = new NoRewardGoodsDialog();
        }
        if (activity.noRewardDialog.getDialog() == null || !activity.noRewardDialog.getDialog().isShowing()) {
            activity.noRewardDialog.show(activity.getSupportFragmentManager(), "noreward");
        }
        // Listeners are replaced on every firing, even if the dialog was already showing, so they
        // always carry the latest upload.
        activity.noRewardDialog.setChoiceListener(new NoRewardChoiceListener(this));
        activity.noRewardDialog.setCancelListener(new NoRewardCloseListener(this));
    }
}
