package com.veltenor.note.ui.mine.dialog;

import android.view.Gravity;
import android.view.View;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.ui.common.dialog.BaseDialogFragment;

/**
 * Tip shown before the first screenshot pick of an emoticon claim: it says what the screenshot
 * must show, and offers the pick itself or the guide. Once the user goes on to pick, the tip is not
 * shown again (SP "claim_emoticon_guide").
 */
public class ClaimTipDialog extends BaseDialogFragment {
    private ClaimTipListener listener;

    public void setListener(ClaimTipListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_claim_tip;
    }

    @Override
    public void initViews(View view) {
        view.findViewById(R.id.tv_upload).setOnClickListener(v -> {
            SpUtils.getInstance("claim_emoticon_guide").putBoolean("claim_emoticon_guide", false);
            dismiss();
            if (listener != null) {
                listener.onPickImage();
            }
        });
        view.findViewById(R.id.tv_guide).setOnClickListener(v -> {
            if (listener != null) {
                listener.onShowGuide();
            }
        });
        view.findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
    }

    public interface ClaimTipListener {
        void onPickImage();

        void onShowGuide();
    }
}
