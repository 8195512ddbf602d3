/*
 * Centered loading spinner on BaseDialogFragment: initViews finds the indicator and onStart shows
 * it. dismiss and onDestroy both hide it, and onDestroy also drops the reference.
 */
package com.veltenor.note.ui.common.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.veltenor.note.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingDialog extends BaseDialogFragment {
    private AVLoadingIndicatorView loadingIndicator;

    public boolean isDialogShowing() {
        return null != getDialog() && getDialog().isShowing();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_loading;
    }

    @Override
    public void initViews(View view) {
        loadingIndicator = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        // Outside taps never cancel it, and window animation 0 removes the open and close
        // animation.
        dialog.setCanceledOnTouchOutside(false);

        final Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(0);
        }
        // initViews has already assigned the indicator in onCreateDialog, which runs before
        // onStart.
        loadingIndicator.show();
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Hides the indicator even when the base dismiss skipped because the dialog was not
        // showing.
        if (loadingIndicator != null) {
            loadingIndicator.hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingIndicator != null) {
            loadingIndicator.hide();
            loadingIndicator = null;
        }
    }
}
