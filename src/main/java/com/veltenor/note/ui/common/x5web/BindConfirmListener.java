/*
 * Closes the shared bind dialog on either button; confirming asks the activity to send the second,
 * confirming bind request for the platform stored in the subscriber.
 */
package com.veltenor.note.ui.common.x5web;

import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.flower.dialog.AuthDialog;

class BindConfirmListener implements AuthDialog.AuthActionListener {

    final BindSubscriber subscriber;

    BindConfirmListener(BindSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onCancel() {
        subscriber.activity.bindDialog.dismiss();
        ToastUtils.show("取消授权");
    }

    @Override
    public void onConfirm() {
        //二次确认
        subscriber.activity.bindDialog.dismiss();
        subscriber.activity.confirmBindAccount(subscriber.platform);
    }
}
