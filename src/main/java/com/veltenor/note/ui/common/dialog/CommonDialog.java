package com.veltenor.note.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.ui.train.bean.Signature;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Bottom sheet with the author signature of a shared picture (type 1) or video (type 2): who made
 * it and who uploaded it, and a button to publish one's own, which calls onPublish.
 */
public class CommonDialog extends Dialog {

    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_VIDEO = 2;

    private final int type;
    private final Function0<Unit> onPublish;
    private Signature signature;

    private ImageView headView;
    private TextView nickView;
    private TextView infoView;

    public CommonDialog(Context context, int type, Function0<Unit> onPublish) {
        super(context, R.style.dialog_translucent);
        this.type = type;
        this.onPublish = onPublish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_signature);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setGravity(Gravity.BOTTOM);
        headView = findViewById(R.id.iv_head);
        nickView = findViewById(R.id.tv_nick);
        infoView = findViewById(R.id.tv_info);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_publish).setOnClickListener(v -> {
            dismiss();
            if (onPublish != null) {
                onPublish.invoke();
            }
        });
        showSignature();
    }

    /** Call after show; a null signature shows the sheet without an author. */
    public void setSignature(Signature signature) {
        this.signature = signature;
        showSignature();
    }

    private void showSignature() {
        if (nickView == null) {
            return;
        }
        String what = type == TYPE_VIDEO ? "视频" : "图片";
        if (signature == null) {
            nickView.setText("");
            infoView.setText("");
            headView.setVisibility(View.GONE);
            return;
        }
        nickView.setText(signature.getNick());
        String maker = signature.getCopyright_user() != 0 && !TextUtils.isEmpty(signature.getCopyright_nick())
                ? signature.getCopyright_nick() : signature.getNick();
        String uploader = TextUtils.isEmpty(signature.getUpload_nick()) ? maker : signature.getUpload_nick();
        infoView.setText(what + "制作：" + maker + "  上传：" + uploader);
        headView.setVisibility(TextUtils.isEmpty(signature.getHeadimage()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(signature.getHeadimage())) {
            ImageLoaderManager.with(getContext()).load(signature.getHeadimage()).circleCrop().into(headView);
        }
    }
}
