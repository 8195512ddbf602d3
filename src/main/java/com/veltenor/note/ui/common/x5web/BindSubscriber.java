/*
 * Handles the server's reply to a first bind request for a withdraw account and turns a success
 * into a confirmation step. On success it creates the activity's shared AuthDialog if needed and
 * fills the response with a platform-specific title and flag. It then wires a BindConfirmListener,
 * whose confirm button calls the activity's confirmBindAccount. Failures only show and log the
 * message. Each subscription is registered with the activity so it can be disposed with it.
 */
package com.veltenor.note.ui.common.x5web;

import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.ui.flower.bean.BindResponse;
import com.veltenor.note.ui.flower.dialog.AuthDialog;

import io.reactivex.disposables.Disposable;

class BindSubscriber extends HttpResultObserver<BindResponse> {

    /**
     * Reached by BindConfirmListener as well, to dismiss bindDialog and call confirmBindAccount.
     */
    final QnX5WebActivity activity;
    /**
     * Only "wx" gets the WeChat wording; any other value, such as the "ali" that authorizeAlipay
     * passes, gets the Alipay wording.
     */
    final String platform;


    BindSubscriber(QnX5WebActivity activity, String platform) {
        this.activity = activity;
        this.platform = platform;
    }


    @Override
    protected void onFailure(String msg) {
        ToastUtils.showInfo(msg);
        LogUtils.debug(QnX5WebActivity.TAG, "onFailure:" + msg);
    }

    @Override
    protected void onSuccess(BindResponse response) {
        // One dialog is kept on the activity and reused across bind attempts; it is created lazily
        // on the first success.
        if (activity.bindDialog == null) {
            activity.bindDialog = new AuthDialog(activity);
        }
        if ("wx".equals(platform)) {
            response.title = "确认绑定你的微信账号";
            response.isWx = true;
        } else {
            response.title = "确认绑定你的支付宝账号";
            response.isWx = false;
        }
        // The response is handed over only after its title and isWx flag are set, so the dialog
        // shows text that matches the platform.
        activity.bindDialog.setBindResponse(response);
        activity.bindDialog.setActionListener(new BindConfirmListener(this));
        activity.bindDialog.show();
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        // Handing the Disposable to the activity lets it cancel the request if the activity goes
        // away before the reply arrives.
        activity.addDisposable(d);
    }
}
