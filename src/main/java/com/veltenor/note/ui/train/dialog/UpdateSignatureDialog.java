/*
 * Shows a bottom sheet of actions for one signature URL, and the isOriginal flag picks which
 * action the single button performs. When isOriginal is true, the button asks for confirmation in
 * a TipDialog and then calls cancelCopyright. On success it posts a ContentEvent carrying the URL
 * so that lists can mark that item as no longer original. When isOriginal is false, the sheet
 * shows the display name and a divider, and the button opens ComplaintSignatureActivity with the
 * URL. Results are reported through toasts and that event.
 */
package com.veltenor.note.ui.train.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltenor.note.R;
import com.veltenor.note.event.ContentEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.train.activity.ComplaintSignatureActivity;

public class UpdateSignatureDialog extends Dialog {

    private UpdateCallback callback;
    /**
     * Used to start the complaint screen and, on the cancel path, cast to BaseActivity to reach a
     * fragment manager.
     */
    private Context context;
    private boolean isOriginal;

    private String signatureUrl;
    private String displayName;

    public UpdateSignatureDialog(@NonNull Context context, boolean isOriginal, String url, String displayName) {
        super(context, R.style.dialog_translucent);
        this.context = context;
        this.signatureUrl = url;
        this.isOriginal = isOriginal;
        this.displayName = displayName;
    }

    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update_signature);

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);

        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        View line = (View) findViewById(R.id.line);
        TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_name.setText(displayName);
        // The name and the divider are both hidden for an original item and both shown otherwise.
        tv_name.setVisibility(isOriginal ? View.GONE : View.VISIBLE);
        line.setVisibility(!isOriginal ? View.VISIBLE : View.GONE);

        // The button text follows the same flag that onClick checks, so the label and the action
        // always match.
        tv_confirm.setText(isOriginal ? "取消原创声明" : "投诉");
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOriginal) {
                    showCancelConfirm();
                } else {
                    Intent intent = new Intent(context, ComplaintSignatureActivity.class);
                    // The complaint screen reads the URL under the "signature_url" key.
                    intent.putExtra("signature_url", signatureUrl);
                    context.startActivity(intent);
                }
                // The sheet closes in both branches, and on the cancel path this happens before
                // the user answers the TipDialog. The TipDialog is a separate fragment-hosted
                // dialog, so it stays on screen.
                dismiss();
            }
        });
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * 显示取消声明确认框
     */
    private void showCancelConfirm() {
        // The network call is made only after the positive button is pressed. The negative button
        // only closes the TipDialog.
        TipDialog tipDialog = new TipDialog();
        tipDialog.setTitle("提示");
        tipDialog.setMessage("确定取消吗？");
        tipDialog.setNegativeButton("取消", true);
        tipDialog.setPositiveButton("确定", true);
        tipDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
            @Override
            public void onClick(String content) {
                cancelSignature();
                dismiss();
            }
        });
        // Requires that the context given to the constructor is a BaseActivity, otherwise this
        // cast throws a ClassCastException.
        tipDialog.show(((BaseActivity) context).getSupportFragmentManager(), "UpdateSignatureDialog");
    }

    /**
     * 取消自己的原创声明
     */
    private void cancelSignature() {
        // Sends the stored URL together with a fixed 0 as the second argument.
        RetrofitClient.getInstance().getApiService().cancelCopyright(signatureUrl, 0)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<Void>() {
                    @Override
                    protected void onFailure(String msg) {
                        // The server's failure message is shown to the user as it arrives.
                        ToastUtils.show(msg);
                        LogUtils.d("UpdateSignatureDialog", "onFailure:" + msg);
                    }

                    @Override
                    protected void onSuccess(Void result) {
                        ToastUtils.show("取消成功");
                        // EmoticonRecordFragment matches this URL against its list and sets that
                        // item's is_original to 0.
                        EventBusHelper.post(new ContentEvent(signatureUrl));
                        LogUtils.d("UpdateSignatureDialog", "onSuccess");
                    }
                });
    }

    public interface UpdateCallback {
        void onConfirm();
    }
}
