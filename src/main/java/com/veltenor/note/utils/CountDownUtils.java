package com.veltenor.note.utils;

import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The resend countdown of a verification-code button: the button is disabled and shows the
 * seconds left ("60s", "59s", ...), then shows finishText again and is enabled. The view is held
 * weakly, so a closed screen is not kept.
 */
public class CountDownUtils {

    public interface CountDownListener {
        void onFinish();
    }

    public static CountDownTask start(final WeakReference<TextView> viewRef, final String finishText,
                                      final int seconds, final int step, final CountDownListener listener) {
        TextView view = viewRef.get();
        if (view != null) {
            view.setEnabled(false);
            view.setText(seconds + "s");
        }
        final int ticks = seconds / step;
        return new CountDownTask(Observable.intervalRange(1, ticks, step, step, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    TextView v = viewRef.get();
                    if (v != null) {
                        v.setText((seconds - tick * step) + "s");
                    }
                }, error -> {
                }, () -> {
                    TextView v = viewRef.get();
                    if (v != null) {
                        v.setText(finishText);
                        v.setEnabled(true);
                    }
                    if (listener != null) {
                        listener.onFinish();
                    }
                }));
    }

    public static CountDownTask startCountDown(WeakReference<TextView> viewRef, String finishText, int seconds, int step) {
        return start(viewRef, finishText, seconds, step, null);
    }
}
