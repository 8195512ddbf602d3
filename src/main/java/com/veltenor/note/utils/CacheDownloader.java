/*
 * download calls onStart at once on the caller's thread, then fetch runs on an io thread and emits
 * whole-percent progress, which the main thread hands to the callback. fetch returning normally
 * completes the stream, and an exception it throws becomes onError. One shared OkHttpClient serves
 * every download made through the single instance.
 */
package com.veltenor.note.utils;

import com.veltenor.note.library.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL to a file on the io scheduler. The callback runs on the main thread: onStart,
 * then onProgress (0-100) as bytes arrive, then onComplete or onError. The file is written under a
 * temporary name and renamed when complete, so a failed download leaves no partial file.
 */
public class CacheDownloader {

    private static final String TAG = "CacheDownloader";
    private static final CacheDownloader INSTANCE = new CacheDownloader();
    private final OkHttpClient client = new OkHttpClient();

    public interface DownloadCallback {
        default void onStart() {
        }

        default void onProgress(int progress) {
        }

        default void onComplete() {
        }

        default void onError(String error) {
        }
    }

    public static CacheDownloader getInstance() {
        return INSTANCE;
    }

    public void download(final String url, final String targetPath, final DownloadCallback callback) {
        callback.onStart();
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                fetch(url, new File(targetPath), emitter);
                // Reached only when fetch returned, i.e. after the rename succeeded.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer progress) {
                        callback.onProgress(progress);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        LogUtils.e(TAG, "download " + url + ": " + e);
                        // Falls back to toString for exceptions with no message, so onError does
                        // not get null.
                        callback.onError(e.getMessage() != null ? e.getMessage() : e.toString());
                    }
                }, callback::onComplete);
    }

    private void fetch(String url, File target, ObservableEmitter<Integer> emitter) throws IOException {
        // Creates any missing folders of the target first; the temporary file goes beside it.
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // E.g. a.mp4 downloads as a.mp4.tmp.
        File temp = new File(target.getPath() + ".tmp");
        // try-with-resources closes the response, and with it the body, even when the status check
        // throws.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx answer becomes an IOException such as "HTTP 404", which reaches onError.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            long total = body.contentLength();
            long done = 0;
            int reported = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Whole percent, e.g. 10000 of 1000000 bytes gives 1; with an unknown length
                    // (contentLength -1) it stays 0.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // Emits only on change; the first chunk always emits because reported starts
                    // at -1, and repeated percentages are not sent.
                    if (progress != reported) {
                        reported = progress;
                        emitter.onNext(progress);
                    }
                }
            }
        } catch (IOException e) {
            // Removes the partly written temp file before the error propagates.
            temp.delete();
            throw e;
        }
        // The rename happens only after the stream has closed fully; a failed rename also removes
        // the temp file.
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("cannot write " + target);
        }
    }
}
