/*
 * A dialog fragment with buy, search and close controls built from one inflated layout. Buy and
 * search dismiss the dialog and then pass the matching choice string to the choice listener.
 * Close, and a system cancel such as the back key or a touch outside, each call the cancel
 * listener. Both listeners are optional, and a null listener is simply skipped.
 */
package com.veltenor.note.ui.flower.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.veltenor.note.R;

/**
 * Tells that a goods has no rebate and lets the user buy it anyway ("buy") or search for the same
 * goods with rebate ("search"). Closing it reports a cancel.
 */
public class NoRewardGoodsDialog extends DialogFragment {
    /**
     * These exact strings are what onChoice receives, so callers compare against these constants.
     */
    public static final String CHOICE_BUY = "buy";
    public static final String CHOICE_SEARCH = "search";
    private ChoiceListener choiceListener;
    private CancelListener cancelListener;

    public interface ChoiceListener {
        void onChoice(String choice);
    }

    public interface CancelListener {
        void onCancel();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The root is null because the AlertDialog below supplies the parent once setView attaches
        // the layout.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_no_reward_goods, null);
        view.findViewById(R.id.btn_buy).setOnClickListener(v -> choose(CHOICE_BUY));
        view.findViewById(R.id.btn_search).setOnClickListener(v -> choose(CHOICE_SEARCH));
        // Dismissing by code does not go through onCancel, so the close control calls the cancel
        // listener itself, once.
        view.findViewById(R.id.tv_close).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
        return new AlertDialog.Builder(getActivity(), R.style.dialog_translucent).setView(view).create();
    }

    /**
     * This runs only when the dialog is cancelled, not on the dismiss calls made by the buttons,
     * so no path reports a cancel twice.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    /**
     * Dismisses before reporting, and allowing state loss lets this work even after the host has
     * saved its state.
     */
    private void choose(String choice) {
        dismissAllowingStateLoss();
        if (choiceListener != null) {
            choiceListener.onChoice(choice);
        }
    }

    public void setChoiceListener(ChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
