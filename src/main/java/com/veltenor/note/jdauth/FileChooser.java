/*
 * Bridges X5 WebView file-input requests to the system content picker and hands the picked content
 * URIs back to the WebView. onShowFileChooser stores the pending multi-URI callback and launches
 * an ACTION_GET_CONTENT chooser with REQUEST_FILE_CHOOSER. The host Activity must forward that
 * result to onActivityResult, which answers whichever stored callback is set and then clears it.
 * The single-URI path also tries to resolve the content URI to a file path through the MediaStore
 * DATA column, but only so it can log the file size.
 */
package com.veltenor.note.jdauth;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.utils.AudioFileUtils;
import com.tencent.smtt.sdk.ValueCallback;

/**
 * 处理chooseFile
 * <p>
 * 回调得到的Uri是content协议路径，要获取真正的文件路径需通过ContentResolver查询
 */

public class FileChooser {
    /**
     * Single-URI callback. It is only assigned from outside this class and is nulled after it has
     * been answered once.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Set by onShowFileChooser. onActivityResult checks it before uploadMessage, and
     * handleLollipopResult nulls it after replying.
     */
    public ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code for the chooser launch; the host Activity matches it before calling
     * onActivityResult.
     */
    public final static int REQUEST_FILE_CHOOSER = 2200;

    private Activity activity;

    public FileChooser(Activity activity) {
        this.activity = activity;
    }

    private long getFileSize(Uri uri) {
        String filePath = getRealPathFromUri(uri);
        return AudioFileUtils.getFileSizeByPath(filePath);
    }

    //将URI转化为绝对路径
    public String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Returns null when the cursor is null or has no rows. getColumnIndexOrThrow throws if the
        // provider lacks the DATA column.
        Cursor cursor = activity.getContentResolver().query(contentUri, proj, null, null, null);
        String value = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                value = cursor.getString(index);
            }
            cursor.close();
        }
        return value;
    }

    //For android5.0及以上，文件选择回调函数
    @RequiresApi(api = 21)
    public boolean onShowFileChooser(
            com.tencent.smtt.sdk.WebView webView,
            ValueCallback<Uri[]> filePathCallback,
            com.tencent.smtt.sdk.WebChromeClient.FileChooserParams
                    fileChooserParams) {
        // A pending single-URI callback is first answered with null, so an older request is not
        // left waiting.
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
        }

        uploadMessageAboveL = filePathCallback;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
            if (!TextUtils.isEmpty(fileChooserParams.getAcceptTypes()[0])) {
                intent.setType(fileChooserParams.getAcceptTypes()[0]);
            } else {
                intent.setType("image/*");
            }
        } else {
            intent.setType("image/*");
        }

        activity.startActivityForResult(
                Intent.createChooser(intent, "选择文件来源"),
                REQUEST_FILE_CHOOSER);
        // Returning true tells the WebView that this class will answer filePathCallback.
        return true;
    }

    public void onActivityResult(Intent intent) {
        if (uploadMessageAboveL != null) {
            handleLollipopResult(intent);
        } else if (uploadMessage != null) {
            Uri result = null;
            String bundle = "";

            if (intent != null) {
                LogUtils.info("chooser", "intent is" + intent.toString());
                LogUtils.info("chooser", "bundle is" + intent.getDataString());
                bundle = intent.getDataString();
            }

            // The size lookup is for logging only; any failure while resolving or measuring the
            // path is caught and logged.
            try {
                LogUtils.info("chooser", "bundle length " + getFileSize(Uri.parse(bundle)));
            } catch (Exception e) {
                LogUtils.info("chooser", "bundle length unknown");
            }

            // getDataString can return null, in which case the callback receives null.
            result = bundle != null ? Uri.parse(bundle) : null;
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    private void handleLollipopResult(Intent intent) {
        if (uploadMessageAboveL == null) {
            return;
        }

        Uri[] results = null;
        if (intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();

            LogUtils.info("chooser", "intent is" + intent.toString());
            LogUtils.info("chooser", "bundle is" + intent.getDataString());

            // Clip data carries multiple selections, one URI per item.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            // A data string overwrites the clip list, so multiple selections survive only when
            // getDataString is null. For example, three clip items plus a data string give a
            // one-element array.
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }

        // A null or empty array is reported to the WebView as null.
        if (results == null || results.length < 1) {
            uploadMessageAboveL.onReceiveValue(null);
        } else {
            uploadMessageAboveL.onReceiveValue(results);
        }

        // Cleared so that a later result cannot answer the same callback twice.
        uploadMessageAboveL = null;
    }
}
