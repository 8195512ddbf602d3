/*
 * Sets up the app process. attachBaseContext installs MultiDex first, then onCreate stores the
 * static instance and applies a stored base URL on test or dev channels. Only in the main process
 * does it go on to set up libraries, starting some of them on a separate thread. A lifecycle
 * callback counts started activities and, when the count drops to zero, marks the app as in the
 * background and stamps backgroundTime. On the next start it posts events chosen by the activity
 * type, and opens AdBackStageActivity if more than two minutes have passed and a user is logged
 * in.
 */
package com.veltenor.note;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.bun.miitmdid.core.JLibrary;
import com.veltenor.note.event.ClearEvent;
import com.veltenor.note.event.SearchEvent;
import com.veltenor.note.event.ToggleEvent;
import com.veltenor.note.helper.AppConfig;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.helper.DatabaseManager;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.LocaleUtil;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.ui.flower.activity.X5JingDongWebActivity;
import com.veltenor.note.ui.flower.activity.X5TaoBaoWebActivity;
import com.veltenor.note.ui.home.activity.AdBackStageActivity;
import com.veltenor.note.utils.ManifestValueUtil;
import com.veltenor.note.utils.ProcessChecker;
import com.veltenor.note.utils.ApiConfig;
import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory;
import com.dueeeke.videoplayer.player.VideoViewConfig;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.opensource.svgaplayer.SVGAParser;
import com.tencent.bugly.beta.Beta;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import me.yokeyword.fragmentation.Fragmentation;

/**
 * 全局Application
 *
 */

public class QnApplication extends Application {
    /**
     * Set at the start of onCreate; later setup steps and static callers read it, so it is null
     * before then.
     */
    public static Application appContext;
    /**
     * Numbers SVGA pool threads so each one gets a distinct name suffix, starting at 0.
     */
    private final AtomicInteger threadCounter = new AtomicInteger(0);
    /**
     * Epoch millis of the last move to the background; it starts at 0 and setBackgroundTime can
     * also overwrite it.
     */
    private static long backgroundTime;
    /**
     * Activities started but not yet stopped; 0 means no screen is visible.
     */
    private int activeActivityCount;
    /**
     * Set when the count reaches 0 and cleared by the next start, so the return logic runs once
     * per return.
     */
    private boolean inBackground;

    public static boolean isBackgroundTimeout() {
        // Strictly more than 120000 ms: with backgroundTime 1000, now 121001 gives 120001 and
        // true, while now 121000 gives exactly 120000 and false.
        return System.currentTimeMillis() - backgroundTime > 2 * 60 * 1000;
    }

    public static Application getInstance() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initDomainConfig and initApp, which read appContext rather than this.
        appContext = this;
        AppUtils.init(this);
        // Runs in every process, before the main-process check in initApp.
        initDomainConfig();
        initApp();
        AppConfig.INSTANCE.initInAllProcesses(this);
    }

    private void registerBackStageListener() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                //后台切回前台,有界面可见
                LogUtils.debug("QnApplication", "onActivityStarted");
                activeActivityCount++;
                // Only the first start after the count reached 0 gets here; later starts see
                // inBackground as false.
                if (inBackground) {
                    inBackground = false;
                    LogUtils.debug("QnApplication", "isRunInBackground=false");
                    if (isBackgroundTimeout()) {
                        if (UserSession.isLoggedIn()) {
                            AdBackStageActivity.start(appContext);
                        }
                    }
                    // The activity being returned to picks the event; any other activity type
                    // posts neither one.
                    if (activity instanceof X5TaoBaoWebActivity) {
                        EventBusHelper.post(new SearchEvent());
                    } else if (activity instanceof X5JingDongWebActivity) {
                        EventBusHelper.post(new ClearEvent());
                    }
                    // Posted on every return, whatever the activity type.
                    EventBusHelper.postSticky(new ToggleEvent());
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                //应用进入后台，所有界面不可见
                LogUtils.debug("QnApplication", "onActivityStopped");
                activeActivityCount--;
                // With two activities started, stopping one leaves 1 and nothing happens; the
                // second stop gives 0 and stamps the time.
                if (activeActivityCount == 0) {
                    LogUtils.debug("QnApplication", "isRunInBackground=true");
                    inBackground = true;
                    backgroundTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void initBugly() {
        LogUtils.info("QnApplication", "initBugly");
        AppConfig.INSTANCE.initBugly(appContext);
    }

    private void initDomainConfig() {
        // Only test or dev channels may override the base URL; other channels leave ApiConfig
        // untouched.
        if (ManifestValueUtil.isTestChannel(appContext) || ManifestValueUtil.isDevChannel(appContext)) {
            String domain = SpUtils.getInstance("global").getString("domain");
            // An unset or empty stored domain keeps the current base URL.
            if (TextUtils.isEmpty(domain)) return;
            ApiConfig.setBaseUrl(domain);
        }
    }

    private void initFeedback() {
        LogUtils.info("QnApplication", "initFeedBack");
        AppConfig.INSTANCE.initFeedback(appContext);
    }

    private void initFragmentation() {
        Fragmentation.builder()
                .stackViewMode(2)
                .debug(false)
                .stackViewMode(0)
                .install();
    }

    private void initLanguage() {
        // Below API 26 the locale is forced to Chinese; newer versions skip this call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            LocaleUtil.setLanguage(appContext, "zh");
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //解决方法数超过65535问题
        MultiDex.install(base);
        // JLibrary.InitEntry runs only on API 29 and up, with the base context, before onCreate.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            JLibrary.InitEntry(base);
        }

        Log.d("QnApplication", "onBaseContextAttached");
    }

    private void initVideoPlayer() {
        VideoViewConfig videoViewConfig = VideoViewConfig.newBuilder()
                .setPlayerFactory(ExoMediaPlayerFactory.create())
                .build();
        VideoViewManager.setConfig(videoViewConfig);
    }

    private void initApp() {
        // Other processes stop here and skip the library setup and the lifecycle listener, so
        // background tracking exists only in the main process.
        if (!ProcessChecker.INSTANCE.isMainProcess()) return;
        // Repeats the AppUtils.init call from onCreate with the same application object.
        AppUtils.init(appContext);
        EventBusHelper.init();
        ToastUtils.setEnabled(true);
        // This is a different AppConfig class from the AppConfig.INSTANCE used elsewhere in this
        // class.
        com.veltenor.note.utils.AppConfig.getInstance().init(appContext);
        initFragmentation();
        registerBackStageListener();
        // Runs alongside the remaining steps, so the work in runAsyncInit may not be finished when
        // onCreate returns.
        startAsyncInit();
        initLanguage();
        LogUtils.setDebug(AppBuildConfig.DEBUG);
        ImageLoaderManager.getInstance().init(appContext);
        AppConfig.INSTANCE.initInMainProcess(appContext);

        SVGAParser.Companion svgaBuilder = SVGAParser.Companion;
        svgaBuilder.shareParser().init(appContext);
        // A fixed pool of three threads with an unbounded queue: extra parse tasks wait instead of
        // being rejected, and newSvgThread names the threads.
        svgaBuilder.setThreadPoolExecutor(new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), r -> newSvgThread(r)));
        // Errors that RxJava routes to this global handler are only logged, with "null" for a null
        // throwable, instead of going to the default handling.
        RxJavaPlugins.setErrorHandler(throwable -> LogUtils.info(RxJavaPlugins.class.getSimpleName(), "onRxJavaErrorHandler ---->: " + (throwable == null ? "null" : throwable.getMessage())));
    }

    private void startAsyncInit() {
        // Runs runAsyncInit once on a new thread; onCreate does not wait for it.
        new Thread(this::runAsyncInit).start();
    }

    private void initAnalytics() {
        AppConfig.INSTANCE.initAnalytics(appContext);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Beta.unInit();
    }

    private Thread newSvgThread(Runnable runnable) {
        // Gives the names svg_custom_number#0, #1 and #2 to the pool's three threads.
        return new Thread(runnable, "svg_custom_number#" + threadCounter.getAndIncrement());
    }

    private void runAsyncInit() {
        // On this background thread, database setup runs first, before analytics, feedback,
        // initBugly and the video player config.
        DatabaseManager.getInstance().init(appContext);
        initAnalytics();
        initFeedback();
        initBugly();
        initVideoPlayer();
    }

    public static void setBackgroundTime(long btime) {
        // Overwrites the shared timestamp that isBackgroundTimeout reads; passing the current time
        // makes the next check false for two minutes.
        backgroundTime = btime;
    }
}
