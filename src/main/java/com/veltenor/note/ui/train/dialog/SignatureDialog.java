/*
 * Presents a centered confirmation dialog for applying a given signature text, which the caller
 * supplies through the constructor. Confirming starts an applySignature request through the shared
 * RetrofitClient and dismisses the dialog at once, without waiting for the reply. The reply
 * reaches the caller later through SignatureCallback, whether or not the dialog is still showing.
 * The close icon just dismisses, and outside touches do not close the dialog.
 */
package com.veltenor.note.ui.train.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;

import io.reactivex.disposables.Disposable;

public class SignatureDialog extends Dialog {

    private SignatureCallback callback;
    private String signatureText;
    /**
     * Stored from the constructor alongside the text that will be submitted.
     */
    private Context context;

    public SignatureDialog(@NonNull Context context, String signatureText) {
        super(context, R.style.remark_dialog);
        this.context = context;
        this.signatureText = signatureText;
    }

    public void setCallback(SignatureCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_apply_signature);

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        // Outside touches are ignored, so only the confirm and close controls end the dialog.
        setCanceledOnTouchOutside(false);

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSignature();
                // The request is already running when the dialog closes. Its success or failure
                // still reaches the callback afterwards, so set the callback before the user can
                // confirm.
                dismiss();
            }
        });
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 提交签名数据
     */
    private void submitSignature() {
        // Sends the stored signatureText as given. HttpResultObserver routes the reply into
        // onFailure with a message or onSuccess with no body.
        RetrofitClient.getInstance().getApiService().applySignature(signatureText)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<Void>() {
                    @Override
                    protected void onFailure(String msg) {
                        if (callback != null) {
                            // The failure message is passed through unchanged, and a missing
                            // callback only skips the notice.
                            callback.onError(msg);
                        }

                        LogUtils.d("SignatureDialog", "onFailure:" + msg);
                    }

                    @Override
                    protected void onSuccess(Void result) {
                        if (callback != null) {
                            callback.onSuccess();
                        }

                        LogUtils.d("SignatureDialog", "onSuccess");
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }
                });
    }

    public interface SignatureCallback {
        void onSuccess();

        void onError(String msg);
    }
}
