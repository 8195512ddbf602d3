/*
 * Bottom-anchored share sheet with four entries. Each entry requests storage read and write
 * permission and, once granted, passes its TYPE_ constant to ShareListener.onShare and dismisses.
 * A denial shows a toast and dismisses without calling the listener. showShareBar is fixed at
 * construction and decides in bindViews whether the ll_share row is visible. Cancel only
 * dismisses.
 */
package com.veltenor.note.ui.common.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.common.util.PermissionHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import kotlin.Unit;

public class ShareDialog2 extends Dialog {
    /**
     * Codes 1 to 4 are passed unchanged to onShare; the dialog itself never branches on them.
     */
    public static final int TYPE_EMOTICON = 1;
    public static final int TYPE_WECHAT = 2;
    public static final int TYPE_QQ = 3;
    public static final int TYPE_SAVE_PHOTO = 4;

    private Context context;
    private ShareListener shareListener;
    /**
     * Created on the first permission request and reused for later taps.
     */
    private RxPermissions permissionHelper;
    private boolean showShareBar = true;

    private TextView emoticonView;
    private TextView wechatView;
    private TextView qqView;
    private TextView savePhotoView;
    private TextView cancelView;

    public ShareDialog2(Context context, boolean showShareBar) {
        super(context, R.style.dialog_translucent);
        this.context = context;
        this.showShareBar = showShareBar;
    }

    private void requestPermission(final int shareType) {
        if (permissionHelper == null) {
            // The constructor accepts any Context, but this cast requires a FragmentActivity and
            // throws ClassCastException otherwise.
            permissionHelper = new RxPermissions((FragmentActivity) context);
        }
        String rationale = context.getString(R.string.read_write_permission_desc);
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        FragmentActivity activity = (FragmentActivity) context;
        // The lambda captures this tap's shareType, so each result reaches onPermissionResult with
        // the type that started the request.
        PermissionHelper.PermissionRequester.request(permissionHelper, permissions, rationale, activity.getSupportFragmentManager(), isGranted -> onPermissionResult(shareType, isGranted), null);
    }

    private void bindClicks() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        emoticonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission(TYPE_EMOTICON);
            }
        });

        wechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission(TYPE_WECHAT);
            }
        });

        qqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission(TYPE_QQ);
            }
        });

        savePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission(TYPE_SAVE_PHOTO);
            }
        });
    }

    private void bindViews() {
        cancelView = findViewById(R.id.tv_cancel);
        emoticonView = findViewById(R.id.tv_emoticon);
        wechatView = findViewById(R.id.tv_wx);
        qqView = findViewById(R.id.tv_qq);
        savePhotoView = findViewById(R.id.tv_save_photo);
        LinearLayout shareLayout = findViewById(R.id.ll_share);

        // Applied once, when onCreate binds the views.
        if (showShareBar) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }
    }

    private Unit onPermissionResult(int shareType, Boolean isGranted) {
        // With permission granted but no listener set, nothing is dismissed and the dialog stays
        // open.
        if (isGranted) {
            if (shareListener != null) {
                shareListener.onShare(shareType);
                dismiss();
            }
        } else {
            ToastUtils.show("请到设置中打开存储权限");
            ShareDialog2.this.dismiss();
        }
        // Returning null satisfies the Unit return type that the Kotlin callback expects.
        return null;
    }


    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_save_picture);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setGravity(Gravity.BOTTOM);

        // bindViews must run first, because bindClicks sets listeners on the fields bindViews
        // assigns; the reverse order would throw NullPointerException.
        bindViews();
        bindClicks();
    }

    public interface ShareListener {
        /**
         * 不同的分享
         *
         * @param type 分享类型
         */
        void onShare(int type);
    }
}
