/*
 * Wraps the keypad's confirm callback as an RxJava Observable of confirmed strings. Subscribing on
 * the main thread installs a disposable object as the view's confirm listener. That object
 * forwards each confirmed value to the observer until it is disposed, and disposing clears the
 * listener.
 */
package com.veltenor.note.ui.record.rx;

import com.jakewharton.rxbinding2.internal.Preconditions;
import com.veltenor.note.ui.record.widget.keyboard.QnKeyboardView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

public class ConfirmClickObservable extends Observable<String> {

    private final QnKeyboardView keyboardView;

    ConfirmClickObservable(QnKeyboardView keyboardView) {
        this.keyboardView = keyboardView;
    }

    @Override
    protected void subscribeActual(Observer<? super String> observer) {
        // Off the main thread, RxBinding's check reports an error to the observer and no listener
        // is installed.
        if (!Preconditions.checkMainThread(observer)) {
            return;
        }
        ConfirmClickObservable.ConfirmClickDisposable disposable = new ConfirmClickObservable.ConfirmClickDisposable(keyboardView, observer);
        // The observer receives the disposable before the listener is attached, so it can dispose
        // before any click arrives.
        observer.onSubscribe(disposable);
        keyboardView.setOnConfirmClickListener(disposable);
    }

    static final class ConfirmClickDisposable extends MainThreadDisposable implements QnKeyboardView.OnConfirmClickListener {
        private final QnKeyboardView keyboardView;
        private final Observer<? super String> observer;

        ConfirmClickDisposable(QnKeyboardView keyboardView, Observer<? super String> observer) {
            this.keyboardView = keyboardView;
            this.observer = observer;
        }

        @Override
        public void onConfirmClick(String s) {
            // Drops clicks that arrive after disposal.
            if (!isDisposed()) {
                observer.onNext(s);
            }
        }

        @Override
        protected void onDispose() {
            // MainThreadDisposable runs this on the main thread, where the view may be touched.
            keyboardView.setOnConfirmClickListener(null);
        }
    }
}
