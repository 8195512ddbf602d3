/*
 * Shares images, emoji, text, video and web links to social platforms through the Umeng share SDK,
 * and also opens links in a browser or copies them to the clipboard. Most public methods follow
 * one path: map a channel string to a SHARE_MEDIA value, check that the target app is installed,
 * build a ShareAction with media and a callback that logs and toasts, then call share().
 * shareQrcodePoster renders a layout to a bitmap, saves it and hands the file path to
 * shareImageUrl, which compresses the image with Luban before sharing. The activity given to the
 * constructor backs every call. The optional listener is told of success only by shareImageUrl,
 * shareContent and shareContentDirect.
 */
package com.veltenor.note.share;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.flower.bean.PostShare;
import com.veltenor.note.ui.flower.bean.ShareContentModel;
import com.veltenor.note.utils.ImageUrlUtils;
import com.veltenor.note.utils.ScreenUtils;
import com.veltenor.note.widget.ImageUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ShareHelper
{
    /**
     * Channel names matched by the switch statements below; BROWSE and COPY are handled only by
     * shareToPlatform.
     */
    public static final String QQ = "QQ";
    public static final String WEIXIN = "weixin";
    public static final String WEIXIN_CIRCLE = "weixin_circle";
    public static final String SINA = "sina";
    public static final String COPY = "copy";
    public static final String BROWSE = "browse";
    public static final String QZONE = "qq_zone";
    public static final String DDJZ_CIRCLE = "ddjz_circle";
    private String logTag = "ShareHelper";
    /**
     * Set through setShareListener; it may stay null, so every use checks for null first.
     */
    private ShareResultListener listener;

    public interface ShareResultListener
    {
        void onShareResult(SHARE_MEDIA share_media);
    }

    /**
     * Built from the activity in the constructor and used only for the granted checks in
     * hasRequiredPermissions.
     */
    private final RxPermissions permissionRequester;
    private Activity activity;

    public ShareHelper(FragmentActivity activity)
    {
        this.activity = activity;
        permissionRequester = new RxPermissions(activity);
    }

    /**
     * Returns true only when storage write, fine location and phone-state permissions are all
     * granted; below Android 6.0 it returns true without checking, since permissions are granted
     * at install time there.
     */
    private boolean hasRequiredPermissions()
    {
        // Android 6.0 以下做特殊处理
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        //得到需要请求的权限组
        String[] reqPermissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE
        };
        //写入权限
        if (!permissionRequester.isGranted(reqPermissions[0]))
            return false;
        //定位权限
        if (!permissionRequester.isGranted(reqPermissions[1]))
            return false;
        //读取手机状态权限
        if (!permissionRequester.isGranted(reqPermissions[2]))
            return false;
        return true;
    }

    /**
     * Sizes a detached view for drawing: the first layout gives it bounds, measure fixes the width
     * at w and caps the height at h, and the second layout applies the measured size.
     */
    private void measureView(View view, int w, int h)
    {
        view.layout(0, 0, w, h);
        // 把宽高分别变成 matchparent 和 wrapcontent
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * 压缩并分享
     */
    private void compressAndShare(final Context context, final String imagePath, String parentPath, final ShareAction action)
    {
        // Luban skips compressing files below 50 KB and writes its output into parentPath; the
        // filter lets any non-empty path through, and launch() runs the work asynchronously, so
        // sharing happens later in a callback.
        Luban.with(context).load(imagePath).ignoreBy(50).setTargetDir(parentPath)
                .filter(new CompressionPredicate()
                {
                    @Override
                    public boolean apply(String s)
                    {
                        return !TextUtils.isEmpty(s);
                    }
                }).setCompressListener(new OnCompressListener()
        {
            @Override
            public void onStart()
            {

            }

            @Override
            public void onError(Throwable e)
            {
                // When compression fails, the original file serves as both the shared image and
                // its thumbnail, so the share still goes ahead.
                LogUtils.log("QNTakePhotoActivity", "luBanCompress onError:" + e.getMessage());
                UMImage image = new UMImage(context, new File(imagePath));
                image.setThumb(new UMImage(context, new File(imagePath)));
                action.withMedia(image);
                action.share();
            }

            @Override
            public void onSuccess(File thumb)
            {
                LogUtils.log("QNTakePhotoActivity", "luBanCompress success");
                // The full original is shared and the compressed file is used only as the
                // thumbnail.
                UMImage image = new UMImage(context, new File(imagePath));
                image.setThumb(new UMImage(context, thumb));//压缩过的作为缩略图
                action.withMedia(image);
                action.share();
            }
        }).launch();
    }

    private boolean shouldShowPermissionRationale()
    {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE))
        {
            return true;
        }

        return false;
    }

    /**
     * Returns a "share" folder under the app storage path; mkdir creates only this last level, so
     * the parent must already exist.
     */
    public File getShareDir()
    {
        File cacheDir = new File(FileUtils.getStoragePath(activity), "share");
        if (!cacheDir.exists())
        {
            cacheDir.mkdir();
        }
        return cacheDir;
    }

    public void setShareListener(ShareResultListener listener)
    {
        this.listener = listener;
    }

    public void shareEmojiToWeixin(String imageUrl)
    {
        // Stops with a toast when WeChat is missing, before anything is downloaded.
        boolean isInstalled = UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN);
        if (!isInstalled)
        {
            ToastUtils.show("未检测到应用");
            return;
        }
        // The image is fetched as a file only to check its size; the share itself is built from
        // URLs.
        ImageLoaderManager.with(activity).asFile().load(imageUrl).into(new SimpleTarget<File>()
        {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition)
            {
                if (resource != null && resource.exists())
                {
                    // The limit is 5 * 1024 * 1024 = 5,242,880 bytes, so a 6 MB file is rejected
                    // with a toast and nothing is shared.
                    if (resource.length() > 5 * 1024 * 1024)
                    {
                        ToastUtils.show("表情包过大,分享失败");
                        return;
                    }
                    // The emoji comes from a 240-size resized URL and the thumbnail from the
                    // thumbnail URL, both produced by ImageUrlUtils from the same source URL.
                    UMEmoji image = new UMEmoji(activity, ImageUrlUtils.resizedUrl(imageUrl, 240));
                    image.setThumb(new UMEmoji(activity, ImageUrlUtils.thumbnailUrl(imageUrl)));
                    // Both emoji objects are sent as scaled PNG, which keeps transparency.
                    image.compressStyle = UMImage.CompressStyle.SCALE;
                    image.compressFormat = Bitmap.CompressFormat.PNG;
                    new ShareAction(activity).withText("").setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(image).setCallback(new UMShareListener()
                    {
                        @Override
                        public void onStart(SHARE_MEDIA share_media)
                        {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media)
                        {
                            ToastUtils.show("分享成功");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable)
                        {
                            ToastUtils.show("分享失败");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media)
                        {

                        }
                    }).share();
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable placeholder)
            {
                // Load failures show nothing to the user; the share is simply skipped.
                super.onLoadFailed(placeholder);
            }
        });
    }

    /**
     * 分享本地
     *
     * @param imagePath 图片路径
     */
    public void shareLocalImage(String imagePath, SHARE_MEDIA share_media)
    {
        // Shares a local image to the given platform after the install check; the same path serves
        // as image and thumbnail, sent as scaled PNG, and the outcome is shown as a toast only.
        boolean isInstalled = UMShareAPI.get(activity).isInstall(activity, share_media);
        if (!isInstalled)
        {
            ToastUtils.show("未检测到应用");
            return;
        }
        UMImage image = new UMImage(activity, imagePath);
        image.setThumb(new UMImage(activity, imagePath));
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressFormat = Bitmap.CompressFormat.PNG;
        new ShareAction(activity).withText("").setPlatform(share_media)
                .withMedia(image).setCallback(new UMShareListener()
        {
            @Override
            public void onStart(SHARE_MEDIA share_media)
            {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media)
            {
                ToastUtils.show("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable)
            {
                ToastUtils.show("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media)
            {

            }
        }).share();
    }

    /**
     * 分享单个图片
     *
     * @param channel  分享的平台
     * @param imageUrl 图片地址
     */
    public void shareImageUrl(String channel, String imageUrl)
    {
        // Only the five channels listed map to a platform; any other channel leaves share_media
        // null.
        SHARE_MEDIA share_media = null;
        switch (channel)
        {
            case WEIXIN:
                share_media = SHARE_MEDIA.WEIXIN;
                break;
            case QQ:
                share_media = SHARE_MEDIA.QQ;
                break;
            case WEIXIN_CIRCLE:
                share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case QZONE:
                share_media = SHARE_MEDIA.QZONE;
                break;
            case SINA:
                share_media = SHARE_MEDIA.SINA;
                break;
        }
        // The action is built before compression, because compressAndShare needs it to attach the
        // media and share once Luban finishes.
        ShareAction action = new ShareAction(activity).setPlatform(share_media)
                .setCallback(new UMShareListener()
                {
                    @Override
                    public void onStart(SHARE_MEDIA share_media)
                    {
                        LogUtils.log(logTag, "onStart");
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media)
                    {
                        LogUtils.log(logTag, "onResult");
                        // The listener hears only successes; errors and cancels are only logged
                        // and toasted.
                        if (listener != null)
                        {
                            listener.onShareResult(share_media);
                        }
                        ToastUtils.show("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable)
                    {
                        LogUtils.log(logTag, "onError:" + throwable.getMessage());
                        ToastUtils.show("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media)
                    {
                        LogUtils.log(logTag, "onCancel");
                    }
                });
        LogUtils.log(logTag, "share image url:" + imageUrl);
        //进行压缩处理
        String shareImagePath;
        // The compression target is the app's external Pictures folder when external storage is
        // mounted, and otherwise the internal files folder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            shareImagePath = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        }
        else
        {
            shareImagePath = activity.getFilesDir().getAbsolutePath();
        }
        // No install check happens on this path; imageUrl is handed to Luban as the path to
        // compress.
        compressAndShare(activity, imageUrl, shareImagePath, action);
    }

    /**
     * Shares the model's title and image to the mapped platform, showing the caller's
     * uninstalledToast when the app is missing.
     */
    public void shareContent(final ShareContentModel data, final String channel, final String uninstalledToast)
    {
        SHARE_MEDIA share_media = null;
        switch (channel)
        {
            case ShareHelper.WEIXIN:
                share_media = SHARE_MEDIA.WEIXIN;
                break;
            case ShareHelper.QQ:
                share_media = SHARE_MEDIA.QQ;
                break;
            case ShareHelper.WEIXIN_CIRCLE:
                share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case ShareHelper.QZONE:
                share_media = SHARE_MEDIA.QZONE;
                break;
            case ShareHelper.SINA:
                share_media = SHARE_MEDIA.SINA;
                break;
        }
        boolean isInstalled = UMShareAPI.get(activity).isInstall(activity, share_media);
        if (!isInstalled)
        {
            ToastUtils.showMessage(uninstalledToast);
            return;
        }
        ShareAction shareAction = new ShareAction(activity).setPlatform(share_media)
                .setCallback(new UMShareListener()
                {
                    @Override
                    public void onStart(SHARE_MEDIA share_media)
                    {
                        LogUtils.log(logTag, "onStart");
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media)
                    {
                        LogUtils.log(logTag, "onResult");
                        if (listener != null)
                        {
                            listener.onShareResult(share_media);
                        }
                        ToastUtils.show("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable)
                    {
                        LogUtils.log(logTag, "onError:" + throwable.getMessage());
                        ToastUtils.show("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media)
                    {
                        LogUtils.log(logTag, "onCancel");
                    }
                });
        // A null model ends the call silently: the action is built but never shared.
        if (data != null)
        {
            shareAction.withText(data.title);
            UMImage image = new UMImage(activity, data.imgUrl);
            image.setThumb(new UMImage(activity, data.imgUrl));
            shareAction.withMedia(image);
            shareAction.share();
        }
    }

    /**
     * 分享内容
     */
    public void shareContentDirect(final ShareContentModel data, final String channel)
    {
        SHARE_MEDIA share_media = null;
        switch (channel)
        {
            case WEIXIN:
                share_media = SHARE_MEDIA.WEIXIN;
                break;
            case QQ:
                share_media = SHARE_MEDIA.QQ;
                break;
            case WEIXIN_CIRCLE:
                share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case QZONE:
                share_media = SHARE_MEDIA.QZONE;
                break;
            case SINA:
                share_media = SHARE_MEDIA.SINA;
                break;
        }
        ShareAction shareAction = new ShareAction(activity).setPlatform(share_media)
                .setCallback(new UMShareListener()
                {
                    @Override
                    public void onStart(SHARE_MEDIA share_media)
                    {
                        LogUtils.log(logTag, "onStart");
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media)
                    {
                        LogUtils.log(logTag, "onResult");
                        if (listener != null)
                        {
                            listener.onShareResult(share_media);
                        }
                        ToastUtils.show("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable)
                    {
                        LogUtils.log(logTag, "onError:" + throwable.getMessage());
                        ToastUtils.show("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media)
                    {
                        LogUtils.log(logTag, "onCancel");
                    }
                });
        if (data != null)
        {
            shareAction.withText(data.title);
            UMImage image = new UMImage(activity, data.imgUrl);
            image.setThumb(new UMImage(activity, data.imgUrl));
            shareAction.withMedia(image);
            shareAction.share();
        }
    }


    /**
     * 生成海报分享
     */
    public void shareQrcodePoster(PostShare data)
    {
        // The "middle" position selects the layout with the code in the middle; any other value,
        // null included, falls back to the bottom layout.
        View shareImageView;
        if ("middle".equals(data.position))
        {
            //中部码
            shareImageView = LayoutInflater.from(activity).inflate(R.layout.view_share_qrcode_middle, null, false);
        }
        else
        {
            //底部码
            shareImageView = LayoutInflater.from(activity).inflate(R.layout.view_share_qrcode_bottom, null, false);
        }
        ImageView bgImage = (ImageView) shareImageView.findViewById(R.id.bg_view);
        ImageView codeImageView = (ImageView) shareImageView.findViewById(R.id.code_view);
        TextView tvDesc1 = (TextView) shareImageView.findViewById(R.id.tv_desc1);
        TextView tvDesc2 = (TextView) shareImageView.findViewById(R.id.tv_desc2);
        RelativeLayout qrcodeLayout = (RelativeLayout) shareImageView.findViewById(R.id.qrcode_view);
        List<String> text = data.text;
        // Up to two text lines fill the two description views; extra entries are ignored and
        // missing ones leave the layout's default text.
        if (text != null)
        {
            if (text.size() > 0)
            {
                tvDesc1.setText(text.get(0));
            }
            if (text.size() > 1)
            {
                tvDesc2.setText(text.get(1));
            }
        }

        // All the rendering waits for the background image, so the poster is drawn only once it
        // has something to show.
        ImageLoaderManager.with(activity).load(data.bgimg).into(new SimpleTarget<Drawable>()
        {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition)
            {
                bgImage.setImageDrawable(resource);
                // The QR code is drawn 60 dp square from data.rcode.
                Bitmap qrcodeBitmap = ImageUtils.createQrCode(data.rcode, DensityUtils.dpToPx(60.0F), DensityUtils.dpToPx(60.0F));
                codeImageView.setImageBitmap(qrcodeBitmap);
                // The view is drawn into a bitmap the size of the screen, then saved at quality
                // 100 as a jpg named by the current time in milliseconds under the storage path.
                Bitmap bitmap = ImageUtils.viewToBitmap(shareImageView, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
                String filePath = FileUtils.getStoragePath(activity) + "/" + String.valueOf(System.currentTimeMillis() + ".jpg");
                LogUtils.log(logTag, "handleImage path:" + filePath);
                ImageUtils.saveBitmap(activity, filePath, bitmap, 100);
                // The share works from the saved file, so both bitmaps are recycled once the file
                // is written and the share has started.
                shareImageUrl(data.channel, filePath);
                if (bitmap != null && bitmap.isRecycled() == false)
                {
                    bitmap.recycle();
                }
                if (qrcodeBitmap != null && qrcodeBitmap.isRecycled() == false)
                {
                    qrcodeBitmap.recycle();
                }
            }
        });
    }

    /**
     * 分享文本到平台
     */
    public void shareTextToPlatform(String channel, final String shareText)
    {
        SHARE_MEDIA platform = null;
        switch (channel)
        {
            case WEIXIN:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case QQ:
                platform = SHARE_MEDIA.QQ;
                break;
            case SINA:
                platform = SHARE_MEDIA.SINA;
                break;
        }
        //判断app是否安装
        boolean isInstalled = UMShareAPI.get(activity).isInstall(activity, platform);
        if (!isInstalled)
        {
            ToastUtils.show("未检测到应用");
            return;
        }
        new ShareAction(activity).setPlatform(platform).withText(shareText)
                .setCallback(new UMShareListener()
                {
                    @Override
                    public void onStart(SHARE_MEDIA share_media)
                    {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media)
                    {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable)
                    {
                        // On a QQ error, the text is sent straight to QQ with an explicit
                        // ACTION_SEND intent; NEW_TASK lets it start as its own task.
                        if (share_media == SHARE_MEDIA.QQ)
                        {
                            //直接跳转
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            shareIntent.setComponent(new ComponentName("com.tencent.mobileqq",
                                    "com.tencent.mobileqq.activity.JumpActivity"));
                            activity.startActivity(shareIntent);
                        }
                        else
                        {
                            // Other platforms show the SDK's error message as the toast.
                            ToastUtils.show(throwable.getMessage());
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media)
                    {

                    }
                }).share();
    }

    /**
     * 分享视频
     * @param platform
     * @param videoUrl 视频地址
     * @param thumbUrl 缩略图地址
     * @param title 视频标题
     * @param description 视频描述
     */
    public void shareVideo(SHARE_MEDIA platform, String videoUrl, String thumbUrl,String title,String description)
    {
        //判断app是否安装
        boolean isInstalled = UMShareAPI.get(activity).isInstall(activity, platform);
        if (!isInstalled)
        {
            ToastUtils.show("未检测到应用");
            return;
        }
        UMVideo umVideo = new UMVideo(videoUrl);
        umVideo.setTitle(title);
        umVideo.setThumb(new UMImage(activity, thumbUrl));
        umVideo.setDescription(description);
        new ShareAction(activity).withText("").setPlatform(platform)
                .withMedia(umVideo).setCallback(new UMShareListener()
        {
            @Override
            public void onStart(SHARE_MEDIA share_media)
            {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media)
            {
                ToastUtils.show("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable)
            {
                ToastUtils.show("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media)
            {

            }
        }).share();
    }

    /**
     * Delegates to shareToPlatform with the default app-not-found message.
     */
    public void shareWeb(final ShareContentModel data, final String channel, final String url)
    {
        shareToPlatform(data, channel, url, "未检测到应用");
    }

    /**
     * 分享content到平台
     */
    public void shareToPlatform(final ShareContentModel data, final String channel, final String url, final String uninstallMessage)
    {
        if (BROWSE.equals(channel))
        {
            //单独启动浏览器
            try
            {
                // Any failure to open the link, such as no app to handle it, is only printed and
                // not shown to the user.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                activity.startActivity(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return;
        }
        if (COPY.equals(channel))
        {
            //复制内容到剪贴板
            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null)
            {
                // Copies the model's url when it is present and non-empty, and otherwise the url
                // argument; for example, a null model with url "x" copies "x".
                ClipData clipData = ClipData.newPlainText("link", data != null && !TextUtils.isEmpty(data.url) ? data.url : url);
                clipboardManager.setPrimaryClip(clipData);
            }
            // The success toast shows even when no clipboard service was returned.
            ToastUtils.showWithTag("复制成功", this);
            return;
        }
        SHARE_MEDIA share_media = null;
        switch (channel)
        {
            case ShareHelper.WEIXIN:
                share_media = SHARE_MEDIA.WEIXIN;
                break;
            case ShareHelper.QQ:
                share_media = SHARE_MEDIA.QQ;
                break;
            case ShareHelper.WEIXIN_CIRCLE:
                share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case ShareHelper.QZONE:
                share_media = SHARE_MEDIA.QZONE;
                break;
            case ShareHelper.SINA:
                share_media = SHARE_MEDIA.SINA;
                break;
        }
        boolean isInstalled = UMShareAPI.get(activity).isInstall(activity, share_media);
        if (!isInstalled)
        {
            ToastUtils.showMessage(uninstallMessage);
            return;
        }
        ShareAction shareAction = new ShareAction(activity).setPlatform(share_media)
                .setCallback(new UMShareListener()
                {
                    @Override
                    public void onStart(SHARE_MEDIA share_media)
                    {
                        LogUtils.log(logTag, "onStart");
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media)
                    {
                        LogUtils.log(logTag, "onResult");
                        // Unlike the other SDK paths, success here is not passed to the listener.
                        ToastUtils.show("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable)
                    {
                        LogUtils.log(logTag, "onError");
                        ToastUtils.show("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media)
                    {
                        LogUtils.log(logTag, "onCancel");
                    }
                });
        UMWeb web;
        // A model supplies the link, title, description and thumbnail, using defaultIcon when
        // imgUrl is empty; without one, only the bare url is shared.
        if (data != null)
        {
            web = new UMWeb(data.url);
            web.setTitle(data.title);
            web.setDescription(data.desc);
            if (TextUtils.isEmpty(data.imgUrl))
            {
                web.setThumb(new UMImage(activity, data.defaultIcon));
            }
            else
            {
                web.setThumb(new UMImage(activity, data.imgUrl));
            }
        }
        else
        {
            web = new UMWeb(url);
        }

        shareAction.withMedia(web);
        shareAction.share();
    }
}
