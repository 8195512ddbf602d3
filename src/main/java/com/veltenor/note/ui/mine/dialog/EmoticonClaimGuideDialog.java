package com.veltenor.note.ui.mine.dialog;

import android.view.Gravity;
import android.view.View;

import com.veltenor.note.R;
import com.veltenor.note.ui.common.dialog.BaseDialogFragment;

/**
 * Guide of the emoticon claim: how to take the screenshot that proves authorship. Closed by its
 * button.
 */
public class EmoticonClaimGuideDialog extends BaseDialogFragment {

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_emoticon_claim_guide;
    }

    @Override
    public void initViews(View view) {
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
    }
}
