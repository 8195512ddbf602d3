/*
 * Builds the delete prompt on the shared tip layout with fixed text; what confirm does depends on
 * whether the host activity implements OnConfirmListener.
 */
package com.veltenor.note.ui.mine.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.veltenor.note.R;

/**
 * Asks the user to confirm a deletion. "确定" is handed to the host activity, which implements
 * OnConfirmListener and dismisses the dialog; "取消" only dismisses it.
 */
public class CommonTipDialog extends DialogFragment {

    public interface OnConfirmListener {
        void onDeleteConfirmed(DialogFragment dialog);
    }

    /**
     * No arguments are stored; each call returns a fresh dialog.
     */
    public static CommonTipDialog newInstance() {
        return new CommonTipDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tip, container, false);
        ((TextView) view.findViewById(R.id.tv_message)).setText("确定要删除吗？删除后无法恢复");
        view.findViewById(R.id.btn_negative).setOnClickListener(v -> dismiss());
        // On confirm with a listening host the dialog stays open until that host dismisses it,
        // which is why the dialog is passed along.
        view.findViewById(R.id.btn_positive).setOnClickListener(v -> {
            // The check runs at click time, so a host without the listener still gets the dialog
            // closed, and nothing is deleted.
            if (getActivity() instanceof OnConfirmListener) {
                ((OnConfirmListener) getActivity()).onDeleteConfirmed(this);
            } else {
                dismiss();
            }
        });
        return view;
    }
}
