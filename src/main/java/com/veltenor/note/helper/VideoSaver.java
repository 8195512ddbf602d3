/*
 * Saves a video from a URL into the public Movies/ddjz folder and can grab a local video's frame
 * into Pictures/ddjz. saveVideo checks both storage permissions and either saves at once or asks
 * through PermissionHelper, whose answer reaches onPermissionResult. saveToFile skips a target
 * that already exists, downloads otherwise through CacheDownloader, and asks the media scanner to
 * index the finished file.
 */
package com.veltenor.note.helper;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import androidx.fragment.app.FragmentActivity;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.common.util.PermissionHelper;
import com.veltenor.note.utils.AccountTextUtils;
import com.veltenor.note.utils.CacheDownloader;
import com.veltenor.note.utils.Md5Utils;
import com.veltenor.note.widget.ImageUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import kotlin.Unit;

import java.io.File;

/**
 * 保存视频
 */
public class VideoSaver {

    /**
     * The target name comes from the URL's MD5, so saving the same URL twice hits the exists check
     * and shows a notice instead of downloading.
     */
    private void saveToFile(Context context, String url, String suffix) {
        final File target = getVideoFile(url, suffix);
        //如果文件已保存过
        if (target.exists()) {
            ToastUtils.showInfo("视频已保存");
            return;
        }
        CacheDownloader.getInstance().download(url, target.getAbsolutePath(), new CacheDownloader.DownloadCallback() {
            @Override
            public void onStart() {
                LogUtils.debug("getEmoticons", "onStart");
            }

            @Override
            public void onComplete() {
                // Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE with the file URI asks the media
                // scanner to add the new video, so gallery apps can list it.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(target.getPath()))));
                ToastUtils.showSuccess("保存成功");
            }

            @Override
            public void onError(String errorMsg) {
                LogUtils.debug("getEmoticons", "onError:" + errorMsg);
                // A failed download only logs and shows a notice, so the caller is not told of the
                // failure in any other way.
                ToastUtils.showInfo("保存失败");
            }

            @Override
            public void onProgress(int progress) {
                LogUtils.debug("getEmoticons", "onProgress:" + progress);
            }
        });
    }

    /**
     * 提取首帧并保存为图片
     *
     * @param videoPath 视频文件路径，网络地址原样返回
     * @return 成功：图片路径，失败：空字符串
     */
    public static String extractFirstFrame(String videoPath) {
        if (AccountTextUtils.isHttpUrl(videoPath)) {
            return videoPath;
        }
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoPath);
            Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();
            // Frames go to Pictures/ddjz, and mkdirs creates any missing levels.
            File sdcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
            File path = new File(sdcard, "ddjz");
            if (!path.exists()) {
                path.mkdirs();
            }
            // The name comes from the current time in milliseconds, so each call writes a new
            // image rather than reusing one.
            File f = new File(path, System.currentTimeMillis() + ".jpg");

            ImageUtils.saveBitmap(bitmap, f);
            return f.getPath();
        } catch (Exception e) {
            return "";
        } finally {
            // release has its own try because an exception thrown from finally would replace the
            // path already being returned.
            try {
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
            }
        }

    }

    @SuppressLint("CheckResult")
    public void saveVideo(Context context, String url, String suffix) {
        // The context must be a FragmentActivity, or the cast throws. RxPermissions and the
        // permission dialog both need the activity and its fragment manager.
        FragmentActivity activity = (FragmentActivity) context;
        RxPermissions rxPermissions = new RxPermissions(activity);
        //先判断是否有权限
        if (rxPermissions.isGranted(permission.WRITE_EXTERNAL_STORAGE)
                && rxPermissions.isGranted(permission.READ_EXTERNAL_STORAGE)) {
            saveToFile(context, url, suffix);
        } else {
            String text = context.getString(R.string.read_write_permission_desc);
            String[] permissions = new String[]{
                    permission.WRITE_EXTERNAL_STORAGE,
                    permission.READ_EXTERNAL_STORAGE
            };
            // The lambda passes the user's answer to onPermissionResult together with the original
            // url and suffix.
            PermissionHelper.PermissionRequester.request(rxPermissions,
                    permissions,
                    text,
                    activity.getSupportFragmentManager(),
                    isGrant -> onPermissionResult(context, url, suffix, isGrant),
                    null);
        }
    }

    /**
     * Declared to return kotlin Unit so the lambda above fits the Kotlin function callback. On
     * denial the user is pointed to system settings.
     */
    private Unit onPermissionResult(Context context, String url, String suffix, Boolean isGrant) {
        if (isGrant) {
            saveToFile(context, url, suffix);
        } else {
            ToastUtils.showInfo("请到设置中打开叨叨记账的存储权限");
        }
        return null;
    }

    /**
     * The suffix is passed without a dot and the dot is added here. For example, suffix "mp4"
     * gives Movies/ddjz/<MD5 of url>.mp4, with the folder created first if it is missing.
     */
    public File getVideoFile(String url, String suffix) {
        File sdcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsoluteFile();
        File path = new File(sdcard, "ddjz");
        if (!path.exists()) {
            path.mkdirs();
        }
        return new File(path, Md5Utils.stringMd5(url) + "." + suffix);
    }
}
