package com.veltenor.note.ui.mine.dialog;

import android.view.Gravity;
import android.view.View;

import com.veltenor.note.R;
import com.veltenor.note.ui.common.dialog.BaseDialogFragment;

/**
 * Asks the user to confirm that the picked pictures are their own work before they are signed as
 * original; confirm calls the listener, cancel only closes.
 */
public class EmoticonClaimDialog extends BaseDialogFragment {
    private OnClaimConfirmedListener listener;

    public void setOnClaimConfirmedListener(OnClaimConfirmedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_emoticon_claim;
    }

    @Override
    public void initViews(View view) {
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClaimConfirmed();
            }
        });
    }

    public interface OnClaimConfirmedListener {
        void onClaimConfirmed();
    }
}
