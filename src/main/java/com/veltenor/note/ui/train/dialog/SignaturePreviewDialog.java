/*
 * Full-screen dialog that previews one picture by URL and shows who holds its original-author
 * credit, with ways to claim or change that credit and to delete the picture. onCreate builds the
 * views and registers for EventBus events, then each onStart asks the server for the credit and
 * hands the answer to bindSignature, which also runs after a successful claim and on a
 * ContentEvent. The bound credit is kept in the signature field, which the credit row's click
 * handler reads to choose the claim or update dialog.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.veltenor.note.R;
import com.veltenor.note.event.ContentEvent;
import com.veltenor.note.event.TitleEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.common.dialog.DeletePictureDialog;
import com.veltenor.note.widget.transform.CircleTransform;
import com.veltenor.note.ui.train.bean.Signature;
import com.veltenor.note.ui.train.bean.SignatureWrapper;
import com.github.chrisbanes.photoview.PhotoView;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 签名预览
 */
public class SignaturePreviewDialog extends Dialog {

    private PhotoView photoView;
    private String imageUrl;
    private TextView nameView;
    private LinearLayout signatureLayout;
    private ImageView copyrightIcon;
    private TextView originalTipView;
    private Context context;
    /**
     * Created on the first delete tap and reused afterwards; its listener is set again on every
     * show.
     */
    private DeletePictureDialog deleteDialog;
    /**
     * Holds the subscription of the latest credit request so release can cancel it; each onStart
     * overwrites it.
     */
    private Disposable disposable;
    private OnSignatureDeleteListener deleteListener;
    /**
     * Last credit bound to the view, or null when none is known; decides what a tap on the credit
     * row opens.
     */
    private Signature signature;

    public interface OnSignatureDeleteListener {
        void onDelete();
    }

    public SignaturePreviewDialog(Context context, String imageUrl) {
        super(context, R.style.remark_dialog);
        this.imageUrl = imageUrl;
        this.context = context;
    }

    /**
     * Opens the claim dialog for this picture. On success nothing is reloaded from the server: a
     * Signature naming the current user as credit holder, with no helper user, is built locally
     * and bound, then a TitleEvent carrying the URL is posted.
     */
    private void showSignDialog() {
        SignatureDialog dialog = new SignatureDialog(context, imageUrl);
        dialog.setCallback(new SignatureDialog.SignatureCallback() {
            @Override
            public void onSuccess() {
                Signature signature = new Signature();
                signature.setCopyright_help_user(0);
                signature.setCopyright_nick("");
                signature.setCopyright_user(UserSession.getUserId());
                signature.setNick(UserSession.getCurrentUser().getNick());
                signature.setHeadimage(UserSession.getCurrentUser().getHeadimage());
                bindSignature(signature);
                EventBusHelper.post(new TitleEvent(imageUrl));
                ToastUtils.showToast("署名成功", true);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.show(msg);
            }
        });
        dialog.show();
    }

    /**
     * Fetches the credit for the given picture URL. A failure is only logged, and a reply with no
     * data or no info is ignored, so in both cases the last bound credit stays on screen.
     */
    private void requestSignature(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        RetrofitClient.getInstance().
                getApiService()
                .getImageSignature(params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<SignatureWrapper>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        LogUtils.log("PhotoViewDialog", "onFailure:" + errorMsg);
                    }

                    @Override
                    protected void onSuccess(SignatureWrapper data) {
                        if (data != null && data.info != null) {
                            bindSignature(data.info);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                });
    }

    private void initView() {
        photoView = findViewById(R.id.photoView);
        nameView = findViewById(R.id.tv_name);
        copyrightIcon = findViewById(R.id.iv_copyright);
        originalTipView = findViewById(R.id.tv_original_tip);

        ImageLoaderManager.with(context).load(imageUrl).into(photoView);

        findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        signatureLayout = findViewById(R.id.ll_signature);
        signatureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signature == null || (signature.getCopyright_user() == 0 && signature.getCopyright_help_user() == 0)) {
                    showSignDialog();
                } else {
                    boolean isSelf = signature.getCopyright_user() == UserSession.getUserId();
                    String nick = signature.getCopyright_help_user() != 0 ? signature.getCopyright_nick() : signature.getNick();
                    // 修改署名
                    new UpdateSignatureDialog(context, isSelf, imageUrl, nick).show();
                }
            }
        });
    }

    private void bindSignature(Signature signature) {
        this.signature = signature;
        if (null == signature) {
            nameView.setText("申请原创署名");
            copyrightIcon.setVisibility(View.GONE);
            originalTipView.setVisibility(View.GONE);
        } else if (signature.getCopyright_user() != 0) {
            String nick = signature.getNick();
            // The avatar is loaded only while the context is a FragmentActivity that is not
            // finishing; otherwise the icon is still made visible but keeps its previous image.
            if (context != null && context instanceof FragmentActivity && !((FragmentActivity) context).isFinishing()) {
                ImageLoaderManager
                        .with(context)
                        .asBitmap()
                        .load(signature.getHeadimage())
                        .transform(new CircleTransform(context))
                        .placeholder(R.drawable.default_avatar)
                        .into(copyrightIcon);
            }
            nameView.setText(nick);
            copyrightIcon.setVisibility(View.VISIBLE);
            originalTipView.setVisibility(View.VISIBLE);
        } else if (signature.getCopyright_help_user() != 0) {
            String nick = signature.getCopyright_nick();
            copyrightIcon.setImageResource(R.drawable.signature_online);
            nameView.setText(nick);
            copyrightIcon.setVisibility(View.VISIBLE);
            originalTipView.setVisibility(View.VISIBLE);
        } else if (signature.getCopyright_user() == 0 && signature.getCopyright_help_user() == 0) {
            nameView.setText("申请原创署名");
            copyrightIcon.setVisibility(View.GONE);
            originalTipView.setVisibility(View.GONE);
        }

    }

    /**
     * Confirming in the delete dialog tells the owner first and then closes this preview, so the
     * listener runs while the preview is still showing.
     */
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new DeletePictureDialog(context);
        }
        deleteDialog.setListener(new DeletePictureDialog.OnSavePhotoListener() {
            @Override
            public void onSavePhoto() {
                if (deleteListener != null) {
                    deleteListener.onDelete();
                }
                dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * Runs on the main thread for any posted ContentEvent and returns the row to the claim prompt,
     * since bindSignature with null resets both the field and the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancellationSignal(ContentEvent event) {
        // 消除署名
        signature = null;
        bindSignature(null);
    }

    /**
     * Cancels an unfinished credit request so its result is no longer delivered, then hands this
     * dialog to EventBusHelper.removeStickyEvent.
     */
    public void release() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        EventBusHelper.removeStickyEvent(this);
    }

    public void setOnDeleteListener(OnSignatureDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_preview_emoticon);

        EventBusHelper.registerIfAbsent(this);
        initView();
        // The window is stretched to fill the screen so the PhotoView covers it, and a tap on the
        // photo closes the whole preview.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onStart() {
        // Runs on every start, so each time the dialog is shown again the credit is reloaded from
        // the server.
        super.onStart();
        // 请求当前图片的署名信息
        requestSignature(imageUrl);
    }
}
