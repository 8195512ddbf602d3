/*
 * Shows a bottom share sheet for a screenshot with seven text buttons: five share targets, save
 * and cancel. Each button's clicks are throttled and routed to a handler that reports the choice
 * to the ShareListener and then dismisses the fragment. onStart darkens the background once the
 * dialog window exists.
 */
package com.veltenor.note.ui.record.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.ui.common.dialog.BaseDialogFragment;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.concurrent.TimeUnit;

public class ShotShareDialog extends BaseDialogFragment {

    private ShareListener listener;

    public interface ShareListener {
        void shareTo(SHARE_MEDIA platform);
        void onSaveImage();
    }

    /**
     * The suppression covers the Disposable returned by each subscribe, which is not kept.
     */
    @SuppressLint("CheckResult")
    @Override
    public void initViews(View parent) {
        TextView wechat = parent.findViewById(R.id.tv_wx);
        TextView wechatCircle = parent.findViewById(R.id.tv_wx_circle);
        TextView qq = parent.findViewById(R.id.tv_qq);
        TextView qqZone = parent.findViewById(R.id.tv_qq_zone);
        TextView sina = parent.findViewById(R.id.tv_sina);
        TextView cancel = parent.findViewById(R.id.tv_cancel);
        TextView save = parent.findViewById(R.id.tv_save);


        // throttleFirst passes the first click and drops any others within the following 1000 ms,
        // so a double tap shares or saves only once.
        RxView.clicks(wechat).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(this::onWechatClick);
        RxView.clicks(wechatCircle).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(this::onWechatCircleClick);
        RxView.clicks(qq).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(this::onQqClick);
        RxView.clicks(qqZone).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(this::onQzoneClick);
        RxView.clicks(sina).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(this::onSinaClick);
        RxView.clicks(save).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(this::onSaveClick);
        RxView.clicks(cancel).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(this::onCancelClick);
    }

    /**
     * The listener should be set through setShareListener before the sheet is shown; without it
     * the options only close the sheet.
     */
    private void onWechatClick(Object v) throws Exception {
        if (listener != null) listener.shareTo(SHARE_MEDIA.WEIXIN);
        dismiss();
    }

    private void onWechatCircleClick(Object v) throws Exception {
        if (listener != null) listener.shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
        dismiss();
    }

    /**
     * The handlers take Object and declare Exception to fit RxJava's Consumer signature used by
     * subscribe.
     */
    private void onQqClick(Object v) throws Exception {
        if (listener != null) listener.shareTo(SHARE_MEDIA.QQ);
        dismiss();
    }

    private void onQzoneClick(Object v) throws Exception {
        if (listener != null) listener.shareTo(SHARE_MEDIA.QZONE);
        dismiss();
    }

    private void onSinaClick(Object v) throws Exception {
        if (listener != null) listener.shareTo(SHARE_MEDIA.SINA);
        dismiss();
    }

    private void onSaveClick(Object v) throws Exception {
        if (listener != null) listener.onSaveImage();
        dismiss();
    }

    /**
     * Cancel only dismisses; the listener is not told.
     */
    private void onCancelClick(Object v) throws Exception {
        dismiss();
    }

    public void setShareListener(ShareListener l) {
        listener = l;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_shot_share;
    }


    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null, so the dim is applied only when a dialog exists.
        Dialog dialog = getDialog();
        if (dialog == null) return;
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // A dimAmount of 0.8 darkens what lies behind the sheet to 80 percent, on a scale from
            // 0 for none to 1 for full.
            layoutParams.dimAmount = 0.8f;
            window.setAttributes(layoutParams);
        }
    }
}
