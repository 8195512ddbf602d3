/*
 * Fetches a splash ad from the ad SDK into a given container and turns its callbacks into the
 * hosting screen's OnAdListener events. As a lifecycle observer it keeps canJump so onFinish fires
 * only once the ad is dismissed and the screen is in the foreground: pausing clears the flag,
 * while dismissal or resuming either finish or set it. A permission result with request code 1024
 * and no denials retries the fetch; any other result reports a denial.
 */
package com.veltenor.note.ui.home.model;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.veltenor.note.library.utils.LogUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class TbsAdAgent implements SplashADListener, DefaultLifecycleObserver {

    private OnAdListener onAdListener;

    /**
     * Starts false; onResume sets it true and onPause clears it.
     */
    public boolean canJump = false;
    private ViewGroup container;
    private Activity activity;

    public TbsAdAgent(Activity activity) {
        this.activity = activity;
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Trace: ad dismissed while paused finds canJump false and sets it, then onResume sees true
     * and calls onFinish; dismissed in the foreground, canJump is already true from onResume, so
     * onFinish fires at once.
     */
    private void next() {
        if (canJump) {
            if (onAdListener != null) onAdListener.onFinish();
        } else {
            canJump = true;
        }
    }

    public void fetchSplashAD(ViewGroup container) {
        // The container is kept so a permission retry shows the ad in the same place.
        this.container = container;
        fetchSplashAD(activity, container, this);
    }

    @Override
    public void onADClicked() {
        LogUtils.i("AD_DEMO", "SplashADClicked");
        if (onAdListener != null) onAdListener.onclick();
    }

    @Override
    public void onADDismissed() {
        LogUtils.i("AD_DEMO", "SplashADDismissed");
        next();
    }

    @Override
    public void onADExposure() {
        LogUtils.i("AD_DEMO", "SplashADExposure");
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        LogUtils.i("AD_DEMO", "adLoaded.");
    }

    @Override
    public void onADPresent() {
        LogUtils.i("AD_DEMO", "SplashADPresent");
        LogUtils.d("LoadingFragmentAD", "onADPresent start:" + System.currentTimeMillis());
        if (onAdListener != null) onAdListener.onAdPresent();
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        LogUtils.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        LogUtils.i("AD_DEMO", "clearRx");
    }

    @Override
    public void onNoAD(AdError error) {
        LogUtils.i(
            "AD_DEMO",
            String.format(
                Locale.CHINA,
                "LoadSplashADFail, eCode=%d, errorMsg=%s",
                error.getErrorCode(),
                error.getErrorMsg()
            )
        );
        if (onAdListener != null) onAdListener.onNoAd();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        LogUtils.i("AD_DEMO", "onPause");
        canJump = false;
    }

    /**
     * Must be forwarded from the activity; an empty grantResults counts as all granted, because
     * the loop finds no denial.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.i("AD_DEMO", "onRequestPermissionsResult requestCode:" + requestCode);
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            fetchSplashAD(activity, container, this);
        } else {
            if (onAdListener != null) onAdListener.onPermissionDeny();
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        LogUtils.i("AD_DEMO", "onResume");
        if (canJump) {
            next();
        }
        canJump = true;
    }

    public void setOnAdListener(OnAdListener onAdListener) {
        this.onAdListener = onAdListener;
    }

    private void fetchSplashAD(Activity activity, ViewGroup container, SplashADListener adListener) {
        // Each call builds a new SplashAD, so a retry starts a fresh request.
        new SplashAD(activity, "YOUR_SPLASH_POS_ID", adListener, 0).fetchAndShowIn(container);
    }

    // Swallows back and home keys while the splash ad is shown
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME;
    }

    public interface OnAdListener {
        void onFinish();

        void onclick();

        void onNoAd();

        void onPermissionDeny();

        void onAdPresent();
    }
}
