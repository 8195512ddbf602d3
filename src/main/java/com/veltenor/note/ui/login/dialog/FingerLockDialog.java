/*
 * A dialog fragment that shows the fingerprint prompt as a translucent card stretched to the
 * screen width with a margin on each side. Its one button tells the registered listener, if there
 * is one, and then closes the dialog. The host can set the listener with setOnFingerCancelListener
 * at any time before the tap.
 */
package com.veltenor.note.ui.login.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.DensityUtils;

/**
 * Asks for the fingerprint while UnLockGestureActivity listens for it. The button gives up the fingerprint and
 * leaves the gesture pad: the listener hears of it and the dialog closes.
 */
public class FingerLockDialog extends DialogFragment {

    /**
     * Null until the host sets it; a tap with no listener set still closes the dialog.
     */
    private OnFingerCancelListener cancelListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_finger_lock, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            // dismissAllowingStateLoss still closes the dialog if the host's state has already
            // been saved, where dismiss would throw.
            dismissAllowingStateLoss();
        });
        return new AlertDialog.Builder(getActivity(), R.style.dialog_translucent).setView(view).setCancelable(false).create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The size is set in onStart because the dialog and its window exist by then; MATCH_PARENT
        // width plus the decor padding below gives a full-width card inset on both sides.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);
            // 50dp is converted for this screen, so at a density of 3.0 each side gets 150px.
            int padding = DensityUtils.dpToPx(getActivity(), 50.0F);
            window.getDecorView().setPadding(padding, 0, padding, 0);
        }
    }

    public void setOnFingerCancelListener(OnFingerCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public interface OnFingerCancelListener {
        void onCancel();
    }
}
