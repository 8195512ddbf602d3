/*
 * When the no-reward dialog is cancelled, this asks the activity to reload its web view, which
 * only happens when the device brand passes reloadWebViewIfOppo's check.
 */
package com.veltenor.note.ui.flower.activity;

import com.veltenor.note.ui.flower.dialog.NoRewardGoodsDialog;

class NoRewardCloseListener implements NoRewardGoodsDialog.CancelListener {
    final NoRewardDialogConsumer consumer;

    NoRewardCloseListener(NoRewardDialogConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onCancel() {
        consumer.activity.reloadWebViewIfOppo();
    }
}
