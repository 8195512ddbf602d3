/*
 * Saves a remote image into a public Pictures subfolder. saveImageFromUrl checks both storage
 * permissions and asks through PermissionHelper when either is missing. Once they are granted,
 * saveToFile maps the URL to a fixed file with getImageFile and skips the download if that file
 * exists. Otherwise it downloads with CacheDownloader and asks the media scanner to index the
 * result. The outcome reaches the user only as toasts.
 */
package com.veltenor.note.helper;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

/**
 * 保存图片到相册: downloads an image into Pictures/ddjz (the folder VideoSaver uses for frames)
 * once the storage permissions are granted.
 */
public class MediaSaver {
    /**
     * Used for the permission check and dialog, the description string, the fragment manager and
     * the scan broadcast sent from the download callback.
     */
    private final FragmentActivity activity;

    public MediaSaver(FragmentActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("CheckResult")
    public void saveImageFromUrl(String url) {
        RxPermissions rxPermissions = new RxPermissions(activity);
        // Both permissions must already be held to skip the dialog. If either is missing, both are
        // requested together.
        if (rxPermissions.isGranted(permission.WRITE_EXTERNAL_STORAGE)
                && rxPermissions.isGranted(permission.READ_EXTERNAL_STORAGE)) {
            saveToFile(url);
            return;
        }
        String[] permissions = new String[]{permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE};
        PermissionHelper.PermissionRequester.request(rxPermissions, permissions,
                activity.getString(R.string.read_write_permission_desc),
                activity.getSupportFragmentManager(),
                isGrant -> {
                    if (isGrant) {
                        saveToFile(url);
                    } else {
                        ToastUtils.showInfo("请到设置中打开叨叨记账的存储权限");
                    }
                    // The callback's type requires a return value, and nothing is needed from it.
                    return null;
                },
                null);
    }

    /**
     * The name is the MD5 of the URL, so an image already saved is not fetched again.
     */
    public File getImageFile(String url) {
        // The folder is created on demand. The result of mkdirs is not checked, so a folder that
        // cannot be created shows up later as a download error.
        File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile(), "ddjz");
        if (!path.exists()) {
            path.mkdirs();
        }
        // The extension follows only isGifUrl on the URL: a URL it accepts gets .gif, and any
        // other gets .jpg, whatever the served content is.
        return new File(path, Md5Utils.stringMd5(url) + (AccountTextUtils.isGifUrl(url) ? ".gif" : ".jpg"));
    }

    private void saveToFile(String url) {
        final File target = getImageFile(url);
        // The name depends only on the URL, so saving the same URL again stops here without a
        // network call.
        if (target.exists()) {
            ToastUtils.showInfo("图片已保存");
            return;
        }
        CacheDownloader.getInstance().download(url, target.getAbsolutePath(), new CacheDownloader.DownloadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
                // Tells the media scanner about the new file so the gallery lists it.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
                ToastUtils.showSuccess("保存成功");
            }

            @Override
            public void onError(String errorMsg) {
                // A failure is logged with the downloader's message and shown as a generic toast.
                // Nothing is retried.
                LogUtils.debug("MediaSaver", "onError:" + errorMsg);
                ToastUtils.showInfo("保存失败");
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }
}
