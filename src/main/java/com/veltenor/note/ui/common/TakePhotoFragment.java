/*
 * Fragment counterpart of the photo picker. It checks both storage permissions, opens the in-app
 * album under a single request code, and sends the first picked image either straight to Luban
 * compression or to the crop screen; it also starts voice recording after a permission check. Each
 * successful path ends in the abstract onImageReady with one file path. pickOptions only decides
 * whether cropping happens, and the crop screen always gets the fixed 500 by 500 options from
 * createImageOptions.
 */
package com.veltenor.note.ui.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.veltenor.note.R;
import com.veltenor.note.library.base.MvpBaseFragment;
import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.ToastUtils;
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

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public abstract class TakePhotoFragment<T extends MvpPresenter> extends MvpBaseFragment<T> {
    /**
     * Album request code for this fragment; the crop code 102 and camera codes 105 and 106 are
     * literals in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 23;
    private RxPermissions permissions;
    private PickerOptions pickOptions;

    /**
     * Needs permissions to be set before the call, as pickImageWithOptions does; true only when
     * read and write storage are both granted.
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
     * Returns null to satisfy the Kotlin Unit callback; a grant starts recording into a
     * timestamp-named .mp3 file in the files directory.
     */
    private Unit onRecordPermissionResult(Boolean granted) {
        if (granted) {
            File cacheDir = FileUtils.getDir(getActivity(), "files");//缓存文件夹
            File audioFile = new File(cacheDir, System.currentTimeMillis() + ".mp3");
            VoiceRecorderHelper.startRecording(TakePhotoFragment.this, audioFile);
        } else {
            ToastUtils.showToast("请在设置中打开存储权限");
        }
        return null;
    }


    /**
     * Reuses the existing RxPermissions if there is one; the request is shown through the child
     * fragment manager and its subscription is kept with addDisposable.
     */
    public void requestRecordPermission() {
        if (permissions == null) {
            permissions = new RxPermissions(this);
        }
        String desc = getString(R.string.read_write_permission_desc);
        String[] mRequestPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        Disposable subscribe = PermissionHelper.PermissionRequester.request(permissions, mRequestPermissions, desc, getChildFragmentManager(),
                granted -> {
                    return onRecordPermissionResult(granted);
                }, null);
        addDisposable(subscribe);
    }

    private Unit onPickPermissionResult(Boolean granted) {
        if (granted) {
            openAlbum();
        } else {
            ToastUtils.showWarning("请到设置中打开叨叨记账的存储权限");
        }
        return null;
    }

    public void pickImage() {
        pickImageWithOptions(null);
    }

    /**
     * Stores the options, then opens the album at once if storage is already granted, or after the
     * user grants both permissions.
     */
    public void pickImageWithOptions(PickerOptions options) {
        permissions = new RxPermissions(this);
        setPickOptions(options);
        if (hasStoragePermissions()) {
            openAlbum();
        } else {
            String desc = getString(R.string.read_write_permission_desc);
            String[] mRequestPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            Disposable disposable = PermissionHelper.PermissionRequester.request(permissions, mRequestPermissions, desc, getChildFragmentManager(),
                    granted -> onPickPermissionResult(granted), null);
            addDisposable(disposable);
        }
    }


    /**
     * Fixed options for the crop screen: one image, 500 by 500.
     */
    public PickerOptions createImageOptions() {
        return new PickerOptions.PickerOptionsBuilder()
                .setMaxCount(1)
                .setMinCount(1)
                .setWidth(500)
                .setHeight(500)
                .build();
    }

    /**
     * Multi-select is allowed, but onActivityResult uses only the first picked path.
     */
    public void openAlbum() {
        AlbumOptions options = new AlbumOptions.AlbumOptionsBuilder()
                .useDefaults()
                .setMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
                .setTitle("全部图片")
                .setShowCamera(true)
                .setPreview(false)
                .setMaxCount((int) AppConfig.getInstance().getMaxImageCount())
                .setMultiSelect(true)
                .build();
        AlbumActivity.Companion.startForResult(this, options, REQUEST_IMAGE);
    }

    public void setPickOptions(PickerOptions pickOptions) {
        this.pickOptions = pickOptions;
    }

    public void editImage(String filePath) {
        // Passes createImageOptions rather than the stored pickOptions, so cropping always uses
        // the fixed options.
        EditImageActivity.launcher.start(this, filePath, createImageOptions(), 102);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_IMAGE://选图片
                // Unlike the activity, a non-OK result here calls no cancel hook.
                if (resultCode == Activity.RESULT_OK) {
                    List<String> result = AlbumResultParser.parseResult(data);
                    if (result == null || result.size() == 0) {
                        onPickError("image path is null");
                        return;
                    }
                    // Without PickerOptions the first image is compressed directly; with them it
                    // is sent to the crop screen first.
                    if (pickOptions == null) {
                        File cacheDir = FileUtils.getDir(getActivity(), "files");
                        compressImage(result.get(0), cacheDir.getPath());
                    } else {
                        editImage(result.get(0));
                    }
                }
                break;
            case 102://裁剪图片

                // A null data intent throws on getStringExtra and is reported through onPickError.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        String filePath = data.getStringExtra("image_path");
                        File cacheDir = FileUtils.getDir(getActivity(), "files");
                        compressImage(filePath, cacheDir.getPath());
                    } catch (Exception e) {
                        onPickError("裁剪：" + e.getMessage());
                    }
                }
                break;
            case 105:
            case 106:
                // A null intent counts as a cancel, and a failed URI lookup goes to onCameraError.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        try {
                            String path = CameraUtils.getPathFromUri(getActivity(), data.getData());
                            onCameraImage(path);
                        } catch (Exception e) {
                            onCameraError("图床7.0：" + e.getMessage());
                        }
                    } else {
                        onCameraCancelled();
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onCameraCancelled() {

    }

    public void onCameraError(String message) {

    }

    public void onPickCancelled() {

    }

    public void onPickError(String message) {

    }

    public void onCameraImage(String filePath) {

    }

    /**
     * Receives the compressed file path, or the original path when the file is missing or
     * compression fails.
     */
    public abstract void onImageReady(String path);

    /**
     * Compresses one file with Luban into targetPath, and ignoreBy(200) leaves files under 200 KB
     * uncompressed. A source that does not exist is passed through unchanged.
     */
    private void compressImage(String sourcePath, String targetPath) {
        boolean fileExists = FileUtils.isFileExists(sourcePath);
        if (!fileExists) {
            onImageReady(sourcePath);
            return;
        }

        Luban.with(getActivity())
                .load(sourcePath)
                .ignoreBy(200)
                .setTargetDir(targetPath)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Only empty paths are kept out of compression.
                        return !TextUtils.isEmpty(path);
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        String path = file.getPath();
                        onImageReady(path);
                        LogUtils.info("QNTakePhotoActivity", "luBanCompress onSuccess:" + path);
                    }

                    // On failure the original path is still delivered, so callers get a usable
                    // path either way.
                    @Override
                    public void onError(Throwable e) {
                        onImageReady(sourcePath);
                        LogUtils.info("QNTakePhotoActivity", "luBanCompress onError:" + e.getMessage());
                    }
                }).launch();
    }
}
