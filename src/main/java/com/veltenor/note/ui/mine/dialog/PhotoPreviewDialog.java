package com.veltenor.note.ui.mine.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.train.bean.Signature;
import com.veltenor.note.ui.train.bean.SignatureWrapper;
import com.veltenor.note.utils.ImageUrlUtils;
import com.veltenor.note.widget.transform.CircleTransform;
import com.github.chrisbanes.photoview.PhotoView;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片预览
 */
public class PhotoPreviewDialog extends Dialog {

    private Disposable disposable;
    private boolean loading;

    /**
     * Kept so showSignature can check whether the owning Activity has been destroyed before it
     * starts an image load.
     */
    private Context context;
    private PhotoView photoView;
    private String imageUrl;
    private TextView nameView;
    private ImageView avatarView;
    private Signature signature;

    public PhotoPreviewDialog(Context context, @NonNull String imageUrl) {
        super(context, R.style.remark_dialog);
        this.imageUrl = imageUrl;
        this.context = context;
    }

    /**
     * Sends the URL as the "url" parameter. Each call replaces the stored disposable, so
     * cancelRequest can only cancel the most recent request.
     */
    private void loadSignature(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        RetrofitClient.getInstance().getApiService()
                .getImageSignature(params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<SignatureWrapper>() {
                    @Override
                    protected void onFailure(String msg) {
                        LogUtils.log("PhotoViewDialog", "onFailure:" + msg);
                    }

                    @Override
                    protected void onSuccess(SignatureWrapper data) {
                        // Empty responses are ignored, which leaves any earlier signature and
                        // label text unchanged.
                        if (null == data || null == data.info) {
                            return;
                        }
                        signature = data.info;
                        showSignature(data.info);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                });
    }

    private boolean hasCopyright() {
        return null != signature && signature.getCopyright_user() != 0;
    }

    /**
     * 是否无版权图片
     *
     * @param signature 签名信息
     * @return 是否无版权图片
     */
    private boolean isNoCopyright(Signature signature) {
        return null == signature || (signature.getCopyright_user() == 0 && signature.getCopyright_help_user() == 0);
    }

    private void showSignature(Signature signature) {
        String copyrightNick;
        if (signature.getCopyright_user() != 0) {
            if (signature.getNick().length() > 5) {
                copyrightNick = signature.getNick().substring(0, 5) + "..原创";
            } else {
                copyrightNick = signature.getNick() + "原创";
            }
        } else {
            if (signature.getCopyright_nick().length() > 5) {
                copyrightNick = signature.getCopyright_nick().substring(0, 5) + "..原创";
            } else {
                copyrightNick = signature.getCopyright_nick() + "原创";
            }
        }

        nameView.setText(copyrightNick);
        // Only the avatar load is skipped for a destroyed Activity; the label text has already
        // been set above.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        // Reads the stored field, which onSuccess set to this same signature just before calling
        // this method.
        if (hasCopyright()) {
            ImageLoaderManager.with(context)
                    .asBitmap()
                    .load(signature.getHeadimage())
                    .transform(new CircleTransform(context))
                    .placeholder(R.drawable.default_avatar)
                    .into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.signature_online);
        }
    }

    public void cancelRequest() {
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void setImageUrl(@NonNull String url) {
        this.imageUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_preview);
        final View bgView = findViewById(R.id.image_bg);
        photoView = findViewById(R.id.photoView);
        nameView = findViewById(R.id.original_name);
        avatarView = findViewById(R.id.original_avatar);
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoPreviewDialog.this.dismiss();
            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoPreviewDialog.this.dismiss();
            }
        });

        // The window fills the screen in both directions and is centred, with the soft keyboard
        // kept hidden.
        final Window window = getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Without a context there is nothing to load the image with, so only the window setup
        // takes effect.
        if (context == null) {
            return;
        }
        // The URL is normalised before loading, and R.drawable.remarks is shown until the image
        // arrives.
        ImageLoaderManager.with(context)
                .load(ImageUrlUtils.normalizeUrl(imageUrl))
                .placeholder(R.drawable.remarks)
                .into(photoView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so showing the dialog again fetches the signature again for the
        // current imageUrl.
        loadSignature(imageUrl);
    }
}
