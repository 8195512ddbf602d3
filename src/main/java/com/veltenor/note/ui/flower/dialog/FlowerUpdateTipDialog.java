/*
 * Builds a translucent AlertDialog from dialog_flower_update_tip. Both buttons dismiss it, and
 * confirm then calls the ConfirmListener if one has been set.
 */
package com.veltenor.note.ui.flower.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.veltenor.note.R;

/**
 * Tells that the rebate rules have changed; confirming lets the host open the new rules.
 */
public class FlowerUpdateTipDialog extends DialogFragment {
    /**
     * Held only in this field, set by the host through setConfirmListener.
     */
    private ConfirmListener confirmListener;

    public interface ConfirmListener {
        void onConfirm();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The root is null because the AlertDialog provides the parent for this view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_flower_update_tip, null);
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // dismissAllowingStateLoss does not throw if the host's state has already been saved.
            dismissAllowingStateLoss();
            // With no listener set, confirm only dismisses the dialog.
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        return new AlertDialog.Builder(getActivity(), R.style.dialog_translucent).setView(view).create();
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
