/*
 * Shows a full-width dialog pinned to the bottom of the screen with cancel, wx, qq and save-photo
 * buttons, and turns a tap on any of the last three into a share-type number for the caller.
 * onCreate sets the layout and window first, then initViews looks up the views before
 * bindClickListeners wires them, so every view exists when its listener is attached. Each share
 * tap goes through requestStoragePermission to PermissionHelper, whose answer reaches
 * onPermissionResult, which calls the ShareListener and dismisses. The context must be a
 * FragmentActivity, because it is cast to one for the permission requester and its fragment
 * manager.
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

public class ShareDialog3 extends Dialog {

    public static final int SHARE_TYPE_1 = 1;
    public static final int SHARE_TYPE_2 = 2;
    public static final int SHARE_TYPE_3 = 3;
    public static final int SHARE_TYPE_4 = 4;

    private Context context;

    private TextView cancelView;
    private TextView wxView;
    private TextView qqView;
    private TextView savePhotoView;

    private ShareListener shareListener;

    private RxPermissions permissionRequester;
    /**
     * Set at construction and applied once in initViews: true shows the ll_share row, and false
     * removes it from layout with GONE.
     */
    private boolean shareLayoutVisible = true;

    public ShareDialog3(Context context, boolean shareLayoutVisible) {
        super(context, R.style.dialog_translucent);
        this.context = context;
        this.shareLayoutVisible = shareLayoutVisible;
    }

    /**
     * Creates the RxPermissions helper on the first tap and reuses it for later taps. Each call's
     * share_type is captured in its own result lambda, so a qq tap always reports 3 back to
     * onPermissionResult.
     */
    private void requestStoragePermission(final int share_type) {
        if (permissionRequester == null) {
            permissionRequester = new RxPermissions((FragmentActivity) context);
        }
        String content = context.getString(R.string.read_write_permission_desc);
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        PermissionHelper.PermissionRequester.request(permissionRequester, permissions, content, ((FragmentActivity) context).getSupportFragmentManager(),
                aBoolean -> onPermissionResult(share_type, aBoolean), null);

    }

    private void bindClickListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        wxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermission(SHARE_TYPE_2);
            }
        });
        qqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermission(SHARE_TYPE_3);
            }
        });
        savePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermission(SHARE_TYPE_4);
            }
        });
    }

    private void initViews() {
        cancelView = findViewById(R.id.tv_cancel);
        wxView = findViewById(R.id.tv_wx);
        qqView = findViewById(R.id.tv_qq);
        savePhotoView = findViewById(R.id.tv_save_photo);
        LinearLayout layout = findViewById(R.id.ll_share);
        if (shareLayoutVisible) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Granted with a listener set: the listener gets the share type and the dialog closes. Granted
     * with no listener: nothing happens and the dialog stays open. Denied: a toast asks the user
     * to enable storage permission in settings, and the dialog closes. The Unit return type lets
     * this method serve as the Kotlin-typed callback, and it returns null.
     */
    private Unit onPermissionResult(int share_type, Boolean isGranted) {
        if (isGranted) {
            if (shareListener != null) {
                shareListener.onShareType(share_type);
                dismiss();
            }
        } else {
            ToastUtils.showToast("请到设置中打开存储权限");
            dismiss();
        }
        return null;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_save_video);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        initViews();
        bindClickListeners();
    }

    public interface ShareListener {

        void onShareType(int share_type);

    }

}
