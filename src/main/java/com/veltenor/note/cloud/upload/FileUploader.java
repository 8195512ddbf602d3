package com.veltenor.note.cloud.upload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

/**
 * Puts local files (record pictures, avatars, backgrounds, videos) into the app's file storage
 * (Qiniu) under a key, with the upload token and file domain the server hands out (setToken,
 * setDomain), through the upload host set by setUpHost (the SDK's own hosts when none is set). The
 * callbacks get the file's URL (domain + key) on success and run on the main thread. Until a token
 * and a domain are known, an upload fails at once, and the caller keeps its file for a later try.
 */
public class FileUploader {

    public interface UploadCallback {
        void onSuccess(String key);

        void onFailure(String message);
    }

    public interface ProgressCallback extends UploadCallback {
        void onProgress(String key, double percent);

        boolean isCanceled();
    }

    private static final FileUploader INSTANCE = new FileUploader();

    // 上传域名（host:port，http），可通过setUpHost切换；未设置时用SDK自己的
    private static String upHost;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UploadManager uploadManager;
    private String token;
    private String domain;
    private String securityToken;
    private String securityDomain;

    public static FileUploader getInstance() {
        return INSTANCE;
    }

    /**
     * Uploads made after this go to this host; it is not checked.
     */
    public static void setUpHost(String upHost) {
        FileUploader.upHost = upHost;
        INSTANCE.uploadManager = null;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * The token and domain of the storage for private files.
     */
    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public void setSecurityDomain(String securityDomain) {
        this.securityDomain = securityDomain;
    }

    public void upload(String path, String key, UploadCallback callback) {
        put(path, key, callback, null);
    }

    public void uploadWithProgress(String path, String key, ProgressCallback callback) {
        put(path, key, callback, new UploadOptions(null, null, false,
                (upKey, percent) -> mainHandler.post(() -> callback.onProgress(upKey, percent)),
                (UpCancellationSignal) callback::isCanceled));
    }

    private void put(String path, String key, UploadCallback callback, UploadOptions options) {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(domain)) {
            mainHandler.post(() -> callback.onFailure("上传服务未就绪"));
            return;
        }
        if (uploadManager == null) {
            uploadManager = TextUtils.isEmpty(upHost) ? new UploadManager() : new UploadManager(new Configuration.Builder()
                    .zone(new FixedZone(new String[]{upHost})).useHttps(false).build());
        }
        uploadManager.put(path, key, token, (upKey, info, response) -> mainHandler.post(() -> {
            if (info.isOK()) {
                callback.onSuccess((domain.endsWith("/") ? domain : domain + "/") + upKey);
            } else {
                callback.onFailure(info.error);
            }
        }), options);
    }
}
