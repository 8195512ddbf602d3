/*
 * Wraps SwitchCompat so code can block user toggling and get change callbacks typed to
 * SwitchButton. With intercept set, onTouchEvent returns false without calling the superclass, so
 * a touch is left unhandled and the checked state changes only when code calls setChecked.
 */
package com.veltenor.note.widget.switcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.SwitchCompat;

/**
 * An on/off switch. With setIsIntercept(true) touches pass to the parent and only code changes the
 * state (the screen decides after asking the server).
 */
public class SwitchButton extends SwitchCompat {

    public interface CheckedChangeListener {
        void onCheckedChanged(SwitchButton buttonView, boolean isChecked);
    }

    private boolean intercept;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public void setOnCheckedChangeListener(final CheckedChangeListener listener) {
        // A null listener clears the underlying one. Otherwise the lambda drops the CompoundButton
        // argument and passes this view, so the same callback fires for taps and for setChecked
        // calls from code.
        super.setOnCheckedChangeListener(listener == null ? null
                : (button, checked) -> listener.onCheckedChanged(SwitchButton.this, checked));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !intercept && super.onTouchEvent(event);
    }
}
