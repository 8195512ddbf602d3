/*
 * Shows a centred, wrap-content spinner dialog, starting the indicator when the layout is created
 * and stopping it when the window detaches. Because onCreate runs only once per dialog, onStart
 * looks the indicator up again and restarts it if a detach cleared it, so a dialog shown again
 * after dismissal still animates.
 */
package com.veltenor.note.ui.mine.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.veltenor.note.R;
import com.veltenor.note.ui.flower.dialog.BaseDialog;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingDialog2 extends BaseDialog {


    private AVLoadingIndicatorView loadingView;

    public LoadingDialog2(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        loadingView = findViewById(R.id.avi);
        loadingView.show();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loadingView != null) {
            loadingView.hide();
            // Clearing the reference is what signals onStart to rebind and restart the indicator
            // on the next show.
            loadingView = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (loadingView == null) {
            loadingView = findViewById(R.id.avi);
            loadingView.show();
        }
        // Size and centring are reapplied on each start, after the base dialog's own onStart has
        // run.
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.CENTER);
        }
    }



}
