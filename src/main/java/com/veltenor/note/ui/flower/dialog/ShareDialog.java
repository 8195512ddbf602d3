/*
 * Bottom-anchored DialogFragment offering share targets for a ShareContentModel. Callers set data,
 * listeners and display flags before showing. onCreateDialog builds the dialog and wires every
 * button, and onStart sizes the window and applies the title, subtitle and layout choice. A target
 * tap dismisses and checks three runtime permissions. It then either hands the content to
 * ShareHelper (shareType 0) or reports the mapped SHARE_MEDIA and the position to the
 * OnShareListener. The created dialog is kept in a field so onDestroy can clear its internal
 * listener handler.
 */
package com.veltenor.note.ui.flower.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veltenor.note.R;
import com.veltenor.note.bean.OnLineBean;
import com.veltenor.note.share.ShareHelper;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.common.util.PermissionHelper;
import com.veltenor.note.ui.flower.bean.ShareContentModel;
import com.veltenor.note.ui.mine.bean.ShareInfo;
import com.veltenor.note.widget.EventTracker;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ShareDialog extends DialogFragment {

    public static String shareContentKey = "share_content";

    private FragmentActivity activity;
    private ShareContentModel shareContent;
    private String url;
    /**
     * 0 routes shares to ShareHelper; any other value routes them to the OnShareListener instead.
     */
    private int shareType = 0;
    private int sharePosition = 0;
    private View shareLayout, defaultLayout;
    private RxPermissions permissions;
    private TextView titleView, subTitleView;
    private String title, subTitle;
    /**
     * onStart uses this to show either the share layout (true, the default) or the tv_default
     * view.
     */
    private boolean showShareLayout = true;

    /**
     * Read only in initViews, so it must be set before the dialog is created to hide the copy
     * item.
     */
    private boolean showCopyLink = true;
    /** This dialog has no save-image item; the choice is kept for callers that set it. */
    private boolean showSaveImage;

    public void setShowCopyLink(boolean showCopyLink) {
        this.showCopyLink = showCopyLink;
    }

    public void setShowSaveImage(boolean showSaveImage) {
        this.showSaveImage = showSaveImage;
    }

    public void setShowShareLayout(boolean showShareLayout) {
        this.showShareLayout = showShareLayout;
    }

    /**
     * Holds the dialog from onCreateDialog so releaseDialogHandler can still reach it when the
     * fragment is destroyed.
     */
    private Dialog dialog = null;

    /**
     * Reads Dialog's private mListenersHandler field by reflection and calls
     * removeCallbacksAndMessages(null) on it. This drops every pending message and callback queued
     * for the dialog's listeners. Any reflection failure is only logged, and the finally block
     * clears the field either way, so a second call does nothing.
     */
    public void releaseDialogHandler() {
        try {
            if (dialog != null) {
                Field field = Dialog.class.getDeclaredField("mListenersHandler");
                field.setAccessible(true);
                Handler handler = (Handler) field.get(dialog);
                LogUtils.log("BaseDialogFragment", handler.toString());
                Method method = Handler.class.getDeclaredMethod("removeCallbacksAndMessages", new Class[]{Object.class});
                method.setAccessible(true);
                method.invoke(handler, new Object[]{null});
            }
        } catch (Exception e) {
            LogUtils.log("BaseDialogFragment", e.toString());
        } finally {
            dialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseDialogHandler();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private OnCloseListener closeListener;

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        closeListener = onCloseListener;
    }

    public interface OnShareListener {
        /**
         * shareMedia is null for "browse" and "copy", which toShareMedia does not map.
         */
        void onShare(@Nullable SHARE_MEDIA shareMedia, int position);

    }

    /**
     * Both content and url may be null. With null content every share button does nothing, because
     * each click handler checks shareContent first.
     */
    public void setShareData(@Nullable ShareContentModel shareContentModel, @Nullable String shareContentUrl, int shareType, int sharePosition) {
        this.shareContent = shareContentModel;
        this.url = shareContentUrl;
        this.shareType = shareType;
        this.sharePosition = sharePosition;
    }

    private OnShareListener shareListener;

    public void setOnShareListener(OnShareListener onShareListener) {
        this.shareListener = onShareListener;
    }

    /**
     * Builds content from the cached config JSON stored under online_result. If parsing yields
     * null or there is no share info, a fixed title, description and image URL are used. Otherwise
     * title, desc and image come from ShareInfo. The url argument becomes the link in both cases.
     * The model is returned, not stored, so the caller must pass it to setShareData.
     */
    public ShareContentModel buildShareModel(String url) {
        ShareContentModel shareContent = new ShareContentModel();
        String json = SpUtils.getInstance("online_result").getString("online_result");
        OnLineBean onLineBean = JsonUtils.fromJson(json, OnLineBean.class);
        if (onLineBean == null || onLineBean.getShare_info() == null) {
            shareContent.title = "点我立刻拥有甜美爱情";
            shareContent.desc = "叨叨记账是贴心秒回人设众多的AI恋人,也是想陪你记账成长的记账App";
            shareContent.url = url;
            shareContent.imgUrl = "https://cdn.app.example/backend/upload/1607580709/app_logo.png";
        } else {
            ShareInfo shareInfo = onLineBean.getShare_info();
            shareContent.title = shareInfo.getTitle();
            shareContent.desc = shareInfo.getDesc();
            shareContent.url = url;
            shareContent.imgUrl = shareInfo.getImg();
        }
        return shareContent;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires a FragmentActivity host. It is kept for the builder, inflater,
        // permission checks and share SDK install checks.
        activity = (FragmentActivity) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog_translucent);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        builder.setView(view).setCancelable(true);
        // Views are wired before create, so showCopyLink takes the value it has at this moment.
        initViews(view);

        dialog = builder.create();
        return dialog;
    }

    private void initViews(View view) {
        titleView = view.findViewById(R.id.tv_share_title);
        subTitleView = view.findViewById(R.id.share_sub_title);
        // A fresh RxPermissions on the host activity is built for each dialog creation;
        // hasPermissions and requestPermissions share it.
        permissions = new RxPermissions(activity);
        view.findViewById(R.id.tv_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareContent != null) {
                    // A missing app gives a toast and a dismiss, with no tracking or share. The
                    // circle button checks the same SHARE_MEDIA.WEIXIN install as this one, and
                    // the zone button checks the same QQ install as the QQ button.
                    if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                        ToastUtils.show("您还没有安装微信");
                        dismiss();
                        return;
                    }
                    // The event is recorded only after the install check passes, so each target
                    // records its own id.
                    EventTracker.track(85);
                    shareByPlatform("weixin");
                }
            }
        });
        view.findViewById(R.id.tv_wx_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareContent != null) {
                    if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                        ToastUtils.show("您还没有安装微信");
                        dismiss();
                        return;
                    }
                    EventTracker.track(86);
                    shareByPlatform("weixin_circle");
                }
            }
        });
        view.findViewById(R.id.tv_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareContent != null) {
                    if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                        ToastUtils.show("您还没有安装QQ");
                        dismiss();
                        return;
                    }
                    EventTracker.track(87);
                    shareByPlatform("QQ");
                }
            }
        });
        view.findViewById(R.id.tv_qq_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareContent != null) {
                    if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
                        ToastUtils.show("您还没有安装QQ");
                        dismiss();
                        return;
                    }
                    EventTracker.track(88);
                    shareByPlatform("qq_zone");
                }
            }
        });
        view.findViewById(R.id.tv_sina).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareContent != null) {
                    if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.SINA)) {
                        ToastUtils.show("您还没有安装微博");
                        dismiss();
                        return;
                    }
                    EventTracker.track(89);
                    shareByPlatform("sina");
                }
            }
        });
        // Browse and copy skip the install check and event tracking.
        view.findViewById(R.id.tv_browse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareContent != null) {
                    shareByPlatform("browse");
                }
            }
        });
        view.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareContent != null) {
                    shareByPlatform("copy");
                }
            }
        });

        view.findViewById(R.id.tv_copy).setVisibility(showCopyLink ? View.VISIBLE : View.GONE);
        shareLayout = view.findViewById(R.id.share_layout);
        defaultLayout = view.findViewById(R.id.tv_default);

        // A tap on the share layout itself notifies the close listener and then dismisses. The
        // cancel button dismisses without notifying it.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener!=null)closeListener.onClose();
                dismiss();
            }
        });
        view.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is not showing a dialog, and all window and
        // view setup is skipped then.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            window.setGravity(Gravity.BOTTOM);
        }

        // Applied on every start, so flags and texts set between shows take effect the next time
        // the dialog starts.
        if (showShareLayout) {
            defaultLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
            defaultLayout.setVisibility(View.VISIBLE);
        }
        // A null title or subtitle leaves the text view empty.
        titleView.setText(title);
        subTitleView.setText(subTitle);
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void show(FragmentManager manager, @Nullable String tag) {
        // Removes this fragment in a separate committed transaction before showing. An exception
        // from either step is printed and swallowed, so the dialog simply does not appear.
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int show(FragmentTransaction transaction, @Nullable String tag) {
        try {
            // Same removal, but inside the caller's transaction. On an exception -1 is returned in
            // place of the commit identifier.
            transaction.remove(this);
            return super.show(transaction, tag);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Maps weixin, weixin_circle, QQ, qq_zone and sina; every other type, including unknown ones,
     * gives null.
     */
    private SHARE_MEDIA toShareMedia(String type) {
        SHARE_MEDIA shareMedia = null;
        switch (type) {
            case "weixin":
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case "weixin_circle":
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case "QQ":
                shareMedia = SHARE_MEDIA.QQ;
                break;
            case "qq_zone":
                shareMedia = SHARE_MEDIA.QZONE;
                break;
            case "sina":
                shareMedia = SHARE_MEDIA.SINA;
                break;
            case "browse":
                break;
            case "copy":
                break;
            default:
                break;
        }
        return shareMedia;
    }

    /**
     * Dismisses first, whatever happens next. Without all three permissions it only requests them,
     * and the user must tap a target again after granting. With them, shareType 0 passes the type
     * string and url to ShareHelper. Any other value calls the listener if one is set; for
     * example, "qq_zone" gives QZONE along with sharePosition.
     */
    private void shareByPlatform(String shareContentType) {
        dismiss();
        if (!hasPermissions()) {
            requestPermissions();
        } else {
            if (shareType == 0) {
                new ShareHelper(activity).shareContent(shareContent, shareContentType, url);
            } else {
                if (shareListener != null) {
                    shareListener.onShare(toShareMedia(shareContentType), sharePosition);
                }
            }
        }
    }

    private boolean autoDismiss = false;

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    private boolean shouldShowRationale() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
            return true;
        }
        return false;
    }

    private boolean hasPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //手机系统低于Android 6.0 默认有权限
            return true;
        }
        // Storage write, fine location and phone state must all be granted; the first one missing
        // returns false.
        if (!permissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }
        if (!permissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return false;
        }
        if (!permissions.isGranted(Manifest.permission.READ_PHONE_STATE)) {
            return false;
        }
        return true;
    }

    /**
     * Requests the same three permissions through PermissionHelper, using the description string
     * as the hint. The result callback only shows a toast for grant or denial and does not resume
     * the share.
     */
    private void requestPermissions() {
        String hint = getString(R.string.read_write_phone_permission_desc);
        String[] permissionsList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
        PermissionHelper.PermissionRequester.request(permissions, permissionsList, hint, requireFragmentManager(), aBoolean -> {
            if (aBoolean) {
                ToastUtils.show("权限申请成功\n请重新点击分享");
            } else {
                ToastUtils.show("请到设置中打开存储、电话和定位权限");
            }
            return null;
        }, null);
    }
}
