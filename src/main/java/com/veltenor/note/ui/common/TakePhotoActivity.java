/*
 * Base activity for picking images or videos from the in-app album, cropping through
 * EditImageActivity, compressing the results and starting voice recording after a permission
 * check. A pick call stores the PickerOptions, checks that both storage permissions are granted
 * and opens the album, and onActivityResult routes each request code to a handler. With no
 * PickerOptions, all picked images go straight to compression; otherwise the first one goes to the
 * crop screen, whose output is compressed too. Subclasses receive compressed paths through
 * onImagesPicked and override the empty hooks for errors, cancels, video and camera results.
 */
package com.veltenor.note.ui.common;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.veltenor.note.R;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.library.utils.ImageCompressor;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.utils.DeviceUtils;
import com.veltenor.note.ui.album.AlbumActivity;
import com.veltenor.note.ui.album.core.result.AlbumResultParser;
import com.veltenor.note.ui.album.entity.AlbumOptions;
import com.veltenor.note.ui.common.util.PermissionHelper;
import com.veltenor.note.utils.AppConfig;
import com.veltenor.note.widget.picker.CameraUtils;
import com.veltenor.note.widget.picker.PickerOptions;
import com.veltenor.note.widget.picker.VoiceRecorderHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import kotlin.Unit;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class TakePhotoActivity<T extends MvpPresenter> extends MvpBaseActivity<T> {
    /**
     * Request codes used with the album screen; the crop code 102 and camera codes 105 and 106 are
     * handled alongside them in onActivityResult.
     */
    public static final int REQUEST_IMAGE = 24;
    public static final int REQUEST_VIDEO = 25;
    private RxPermissions permissions;
    /**
     * Null means pick and compress; non-null means the first picked image goes to the crop screen
     * with these options.
     */
    private PickerOptions pickOptions;
    /**
     * Passed to ImageCompressor.compress as its size argument; subclasses change it through
     * setMaxSize.
     */
    private int maxSize = 200;


    /**
     * A path resolved from the returned URI goes to onCameraImage, and a resolution error goes to
     * onCameraError. A missing intent or a non-OK result counts as a cancel.
     */
    private void handleCameraResult(Intent data, int resultCode) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                try {
                    String path = CameraUtils.getPathFromUri(TakePhotoActivity.this, data.getData());
                    onCameraImage(path);
                } catch (Exception e) {
                    onCameraError("图床7.0：" + e.getMessage());
                }
            } else {
                onCameraCancelled();
            }
        } else {
            onCameraCancelled();
        }
    }

    private void handlePickImageResult(Intent data, int resultCode) {
        if (resultCode == RESULT_OK) {
            List<String> result = AlbumResultParser.parseResult(data);
            if (result == null || result.isEmpty()) {
                onPickError("image path is null");
                return;
            }
            // Without PickerOptions, all picked paths are compressed into the app's files
            // directory; with them, only the first image is edited.
            if (pickOptions == null) {
                File cacheDir = FileUtils.getDir(this, "files");
                compressImages(result, cacheDir.getPath());
            } else {
                editImage(result.get(0));
            }
        } else {
            onPickCancelled();
        }
    }

    /**
     * Only the first picked video is reported, and videos are not compressed.
     */
    private void handlePickVideoResult(Intent data, int resultCode) {
        if (resultCode == RESULT_OK) {
            List<String> result = AlbumResultParser.parseResult(data);
            if (result == null || result.isEmpty()) {
                onVideoPickError("video path is null");
                return;
            }
            onVideoPicked(result.get(0));
        } else {
            onVideoPickCancelled();
        }
    }

    /**
     * The crop screen returns its output in the image_path extra; a null data intent throws here
     * and is reported through onPickError.
     */
    private void handleCropResult(Intent data, int resultCode) {
        if (resultCode == RESULT_OK) {
            try {
                String path = data.getStringExtra("image_path");
                File cacheDir = FileUtils.getDir(this, "files");
                compressImages(Collections.singletonList(path), cacheDir.getPath());
            } catch (Exception e) {
                onPickError("裁剪：" + e.getMessage());
            }
        } else {
            onPickCancelled();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs permissions to be set first, as requestPick does. It returns true only when both read
     * and write storage are granted, since the list just counts granted entries.
     */
    private boolean hasStoragePermissions() {
        List<Integer> list = new ArrayList<>();
        if (permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            list.add(0);
        }
        if (permissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            list.add(1);
        }
        return list.size() == 2;
    }

    /**
     * Returns null to satisfy the Kotlin Unit callback; on grant, it records into a
     * timestamp-named .mp3 file in the files directory.
     */
    private Unit onRecordPermissionResult(Boolean granted) {
        if (granted) {
            File cacheDir = FileUtils.getDir(this, "files");//缓存文件夹
            File audioFile = new File(cacheDir, System.currentTimeMillis() + ".mp3");
            VoiceRecorderHelper.startRecording(TakePhotoActivity.this, audioFile);
        } else {
            ToastUtils.showToast("请在设置中打开存储权限");
        }
        return null;
    }

    /**
     * Asks for the two storage permissions and then starts recording from
     * onRecordPermissionResult; the permission subscription is kept with addDisposable.
     */
    public void requestRecordPermission() {
        if (permissions == null) {
            permissions = new RxPermissions(this);
        }
        String desc = getString(R.string.read_write_permission_desc);
        String[] mRequestPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        Disposable subscribe = PermissionHelper.PermissionRequester.request(permissions, mRequestPermissions, desc, getSupportFragmentManager(),
                granted -> {
                    return onRecordPermissionResult(granted);
                }, null);
        addDisposable(subscribe);
    }

    private Unit onPickPermissionResult(int requestCode, Boolean granted) {
        if (granted) {
            openAlbum(requestCode);
        } else {
            ToastUtils.showWarning("请到设置中打开叨叨记账的存储权限");
        }
        return null;
    }

    public void pickImage() {
        requestPick(REQUEST_IMAGE, null);
    }

    public void pickMedia(int requestCode) {
        requestPick(requestCode, null);
    }

    /**
     * On restricted devices at API 30 (R) or later the options are dropped, so images are
     * compressed without cropping; if the device check throws, the options are kept.
     */
    public void pickImageSafe(PickerOptions options) {
        try {
            if (DeviceUtils.isRestrictedDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                requestPick(REQUEST_IMAGE, null);
            } else {
                requestPick(REQUEST_IMAGE, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestPick(REQUEST_IMAGE, options);
        }
    }

    /**
     * A fresh RxPermissions is created on every call before the check. If both permissions are
     * already granted the album opens at once; otherwise it opens only after the user grants them.
     */
    private void requestPick(int requestCode, PickerOptions options) {
        setPickOptions(options);
        permissions = new RxPermissions(this);
        if (hasStoragePermissions()) {
            openAlbum(requestCode);
        } else {
            String desc = getString(R.string.read_write_permission_desc);
            String[] mRequestPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            Disposable disposable = PermissionHelper.PermissionRequester.request(permissions,
                    mRequestPermissions, desc, getSupportFragmentManager(),
                    granted -> onPickPermissionResult(requestCode, granted), null);
            addDisposable(disposable);
        }
    }

    public PickerOptions createImageOptions() {
        return new PickerOptions.PickerOptionsBuilder()
                .setMaxCount(1)
                .setMinCount(1)
                .build();
    }

    /**
     * Album limits come from AppConfig, and its values are cast to int.
     */
    public AlbumOptions createImagePickOptions() {
        return new AlbumOptions.AlbumOptionsBuilder()
                .useDefaults()
                .setMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
                .setTitle("全部图片")
                .setShowCamera(true)
                .setPreview(false)
                .setMaxCount((int) AppConfig.getInstance().getMaxImageCount())
                .setMultiSelect(true)
                .build();
    }

    public AlbumOptions createVideoPickOptions() {
        return new AlbumOptions.AlbumOptionsBuilder()
                .useVideoDefaults()
                .setTitle("全部视频")
                .setShowCamera(true)
                .setPreview(false)
                .setMaxDuration((int) AppConfig.getInstance().getMaxVideoDuration())
                .setMultiSelect(true)
                .build();
    }

    /**
     * Any code other than REQUEST_VIDEO opens the image album, and the same code comes back to
     * onActivityResult.
     */
    public void openAlbum(int requestCode) {
        if (requestCode != REQUEST_VIDEO) {
            AlbumActivity.Companion.startForResult(this, createImagePickOptions(), requestCode);
        } else {
            AlbumActivity.Companion.startForResult(this, createVideoPickOptions(), requestCode);
        }
    }


    public void setPickOptions(PickerOptions pickOptions) {
        this.pickOptions = pickOptions;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Opens the crop screen for result code 102 with the stored options.
     */
    public void editImage(String filePath) {
        EditImageActivity.launcher.start(this, filePath, pickOptions, 102);
    }

    /**
     * Dispatches by request code; codes not listed are ignored after the super call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_IMAGE://选图片
                handlePickImageResult(data, resultCode);
                break;
            case REQUEST_VIDEO:
                handlePickVideoResult(data, resultCode);
                break;
            case 102://裁剪图片
                handleCropResult(data, resultCode);
                break;
            case 105:
            case 106:
                handleCameraResult(data, resultCode);
                break;
            default:
                break;
        }
    }

    public void onPickStart() {

    }

    public void onPickEnd() {

    }

    public void onCameraCancelled() {

    }

    public void onPickCancelled() {

    }

    public void onVideoPickCancelled() {

    }

    public void onPickError(String message) {

    }

    public void onVideoPickError(String message) {

    }

    public void onCameraError(String message) {

    }

    /**
     * The only required hook, which receives the compressed image paths.
     */
    public abstract void onImagesPicked(List<String> images);

    public void onVideoPicked(String videoPath) {

    }

    public void onCameraImage(String filePath) {

    }

    /**
     * Compresses every path into targetPath with ImageCompressor. onCompressStart fires on
     * subscribe, and onCompressDone follows both success and error, so start and done calls pair
     * up.
     */
    private void compressImages(List<String> sourcePaths, String targetPath) {
        ImageCompressor.compress(this, maxSize, sourcePaths, targetPath)
                .compose(RxSchedulers.<List<String>>singleIoToMain())
                .subscribe(new SingleObserver<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        onCompressStart();
                        addDisposable(disposable);
                    }

                    @Override
                    public void onSuccess(List<String> paths) {
                        onImagesPicked(paths);
                        onCompressDone();
                    }

                    @Override
                    public void onError(Throwable e) {
                        onPickError("压缩：" + e.getMessage());
                        onCompressDone();
                    }
                });

    }

    public void onCompressDone() {

    }

    public void onCompressStart() {

    }
}
