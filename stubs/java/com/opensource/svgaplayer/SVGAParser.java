/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer; no registry serves it), written for this
 * project from its callers: reads SVGA animations from the app's assets on a worker thread and
 * hands the result (or the failure) to the caller on the main thread.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class SVGAParser {
    public static final Companion Companion = new Companion();

    private static final SVGAParser SHARED = new SVGAParser(null);
    private static Executor executor = Executors.newCachedThreadPool();

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;

    public SVGAParser(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        final Context context = this.context;
        executor.execute(() -> {
            try (InputStream in = context.getAssets().open(name)) {
                final SVGAVideoEntity entity = SVGAVideoEntity.read(in);
                main.post(() -> callback.onComplete(entity));
            } catch (Exception e) {
                main.post(callback::onError);
            }
        });
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public static final class Companion {
        private Companion() {
        }

        /** The parser the app shares; init() gives it the context. */
        public SVGAParser shareParser() {
            return SHARED;
        }

        public void setThreadPoolExecutor(ThreadPoolExecutor threadPoolExecutor) {
            executor = threadPoolExecutor;
        }
    }
}
