/*
 * A view that shows who made an image: a name, a short label and a round avatar. loadSignature
 * picks the source. For an http URL it cancels any pending request, asks the server, and on
 * success stores the result and renders it. For any other value it builds a signature from the
 * current user and renders it locally. The Rx disposable is captured in onSubscribe so that
 * cancelRequest and detaching from the window can stop a pending request.
 */
package com.veltenor.note.ui.record.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltenor.note.R;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.train.bean.Signature;
import com.veltenor.note.ui.train.bean.SignatureWrapper;
import com.veltenor.note.utils.AccountTextUtils;
import com.veltenor.note.utils.ImageUrlUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class SignatureController extends FrameLayout {

    private TextView tipView;
    private TextView nameView;
    private ImageView avatarView;

    private Context context;
    private Disposable disposable;
    /**
     * Set only by a successful server response. It stays null until then, and the local path never
     * changes it.
     */
    private Signature signature;

    public SignatureController(@NonNull Context context) {
        this(context, null);
    }

    public SignatureController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignatureController(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        setupListeners();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_signature, this);
        tipView = view.findViewById(R.id.tv_original_tip);
        nameView = view.findViewById(R.id.original_name);
        avatarView = view.findViewById(R.id.original_avatar);
    }

    private void setupListeners() {

    }

    private void setSignature(Signature signature) {
        String name = signature.getNick();
        if (TextUtils.isEmpty(name)) {
            name = signature.getCopyright_nick();
        }

        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
            tipView.setText(" 原创");
            String url = ImageUrlUtils.normalizeUrl(signature.getHeadimage());
            ImageLoaderManager.with(context).load(url).placeholder(R.drawable.signature_online).circleCrop().error(R.drawable.signature_online).into(avatarView);
        } else if (!TextUtils.isEmpty(signature.getUpload_nick())) {
            nameView.setText(signature.getUpload_nick());
            tipView.setText(" 贡献");
            String url = ImageUrlUtils.normalizeUrl(signature.getUpload_headimage());
            ImageLoaderManager.with(context).load(url).placeholder(R.drawable.signature_online).circleCrop().error(R.drawable.signature_online).into(avatarView);
        } else {
            nameView.setText("未知");
            tipView.setText("");

            ImageLoaderManager.with(context).load(R.drawable.signature_online).circleCrop()
                    .placeholder(R.drawable.signature_online).error(R.drawable.signature_online).into(avatarView);
        }
    }

    public void cancelRequest() {
        // Does nothing when no request has started or it has already been disposed.
        if (disposable == null || disposable.isDisposed()) return;
        disposable.dispose();
    }

    /**
     * 网络地址向服务端查询署名，否则使用当前用户的信息
     */
    public void loadSignature(int type, String url) {
        if (AccountTextUtils.isHttpUrl(url)) {
            // Cancels any earlier request first, so a slower earlier response can't overwrite the
            // new one.
            cancelRequest();
            Map<String, String> params = new HashMap<>();
            params.put("target_type", String.valueOf(type));
            params.put("url", url);
            RetrofitClient.getInstance().getApiService().getImageSignature(params)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new HttpResultObserver<SignatureWrapper>() {

                        @Override
                        protected void onFailure(String error) {
                            // Failures are only logged, so the view keeps whatever it showed
                            // before.
                            LogUtils.debug("PhotoViewDialog", "onFailure:" + error);
                        }

                        @Override
                        protected void onSuccess(SignatureWrapper signatureWrapper) {
                            if (signatureWrapper == null) return;
                            signature = signatureWrapper.info;
                            setSignature(signatureWrapper.info);
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            SignatureController.this.disposable = disposable;
                        }
                    });
        } else {
            // Non-http sources are credited to the current user, with no network call.
            Signature signature = new Signature();
            signature.setCopyright_user(UserSession.getUserId());
            signature.setNick(UserSession.getCurrentUser().getNick());
            signature.setHeadimage(UserSession.getCurrentUser().headimage);

            setSignature(signature);
        }
    }

    public Signature getSignature() {
        return signature;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing on detach stops a late response from updating a view that is no longer on
        // screen.
        cancelRequest();
    }
}
