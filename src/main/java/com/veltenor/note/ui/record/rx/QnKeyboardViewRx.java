/*
 * Static entry point that exposes a QnKeyboardView's confirm clicks as an Observable. A null view
 * is rejected before any Observable is created.
 */
package com.veltenor.note.ui.record.rx;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.jakewharton.rxbinding2.internal.Preconditions;
import com.veltenor.note.ui.record.widget.keyboard.QnKeyboardView;

import io.reactivex.Observable;

public class QnKeyboardViewRx {

    @CheckResult
    @NonNull
    public static Observable<String> confirmClicks(@NonNull QnKeyboardView view) {
        // Fails at call time on a null view. The returned Observable installs no listener until it
        // is subscribed.
        Preconditions.checkNotNull(view, "view == null");
        return new ConfirmClickObservable(view);
    }

}
