/*
 * Wraps the compat fingerprint manager in a lazily created singleton. authenticate starts a scan
 * only when hardware exists and a fingerprint is enrolled, reusing the stored cancellation signal
 * or creating a new one after a cancel, and forwards the system callbacks to a
 * FingerprintCallback; cancelAuthentication cancels that signal and drops it so the next scan
 * starts fresh.
 */
package com.veltenor.note.utils;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.veltenor.note.QnApplication;

public class FingerprintHelper {
    private FingerprintManagerCompat fingerprintManager;
    private CancellationSignal cancellationSignal;
    private static FingerprintHelper instance;

    private FingerprintHelper(){
        fingerprintManager = FingerprintManagerCompat.from(QnApplication.getInstance());
        cancellationSignal = new CancellationSignal();
    }

    public static FingerprintHelper getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (FingerprintHelper.class) {
                if (instance == null) {
                    instance = new FingerprintHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 用户是否录入指纹
     */
    private boolean hasEnrolledFingerprints() {
        return fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * 是否有指纹硬件
     */
    private boolean isHardwareDetected() {
        return fingerprintManager.isHardwareDetected();
    }

    /**
     * 取消指纹扫描
     */
    public void cancelAuthentication() {
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
            // Cleared so that authenticate creates a new signal, since a cancelled signal stays
            // cancelled.
            cancellationSignal = null;
        }
    }

    /**
     * 开始指纹扫描
     */
    public void authenticate(FingerprintCallback callback) {

        if (!isFingerprintAvailable()) {
            // When fingerprint support is unavailable the call ends silently and the callback is
            // never invoked.
            return;
        }

        if (cancellationSignal == null || cancellationSignal.isCanceled()) {
            cancellationSignal = new CancellationSignal();
        }

        // No crypto object, no flags and no handler are passed; the anonymous callback holds the
        // caller's callback for the whole scan.
        fingerprintManager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                super.onAuthenticationError(errMsgId, errString);
                //错误码5（取消）不回调
                if (errMsgId != 5) {
                   callback.onError(errString); }
            }

            //指纹未识别
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                // Called for an unrecognized finger; the scan goes on, whereas an error ends it.
                callback.onFailed();
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                super.onAuthenticationHelp(helpMsgId, helpString);

                // The help id and text are dropped, so callers only learn that help was reported.
                callback.onHelp();
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                callback.onSucceeded();
            }
        }, null);

    }

    /**
     * 指纹是否正常可用
     */
    public boolean isFingerprintAvailable() {
        // Hardware is checked first, so enrollment is only queried on devices that have a sensor.
        return isHardwareDetected() && hasEnrolledFingerprints();
    }


    /**
     * 回调接口，回调指纹识别相关状态
     */
    public interface FingerprintCallback {
        //识别成功
        void onSucceeded();

        //识别失败
        void onFailed();

        //识别错误（异常）
        void onError(CharSequence errString);

        //识别帮助（警告）
        void onHelp();
    }

}
