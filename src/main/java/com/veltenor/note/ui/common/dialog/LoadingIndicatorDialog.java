/*
 * Plain-Dialog loading spinner: onCreate finds the indicator and sizes the window, and onStart
 * fades the indicator in. dismiss and removal of the window from the screen both fade it out.
 */
package com.veltenor.note.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.veltenor.note.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.ref.WeakReference;

/**
 * 动画提示加载框
 */
public class LoadingIndicatorDialog extends Dialog {
    /**
     * Held weakly so the dialog does not keep the indicator view reachable on its own; every use
     * checks get() for null.
     */
    private WeakReference<AVLoadingIndicatorView> indicatorRef;
    private Context context;

    public LoadingIndicatorDialog(@NonNull Context context) {
        super(context, R.style.dialog_translucent);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);

        indicatorRef = new WeakReference<>((AVLoadingIndicatorView) findViewById(R.id.avi));

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        // Full width and wrapped height, centered on screen.
        window.setGravity(Gravity.CENTER);


    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (indicatorRef.get() != null) {
            indicatorRef.get().smoothToHide();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (indicatorRef.get() != null) {
            indicatorRef.get().smoothToShow();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // indicatorRef is checked as well because it stays null until onCreate runs, and dismiss
        // can be called on a dialog never created.
        if (indicatorRef != null && indicatorRef.get() != null) {
            indicatorRef.get().smoothToHide();
        }
    }
}
