package com.veltenor.note.ui.mine.dialog;

import android.view.Gravity;
import android.view.View;

import com.veltenor.note.R;
import com.veltenor.note.ui.common.dialog.BaseDialogFragment;

/**
 * "Rate the app" dialog of the settings screen: the user either leaves advice ("advice") or goes
 * to rate the app ("praise"); the host acts on the option. Cancel just closes it.
 */
public class FeedBackDialog extends BaseDialogFragment {
    private FeedBackListener feedBackListener;

    public void setFeedBackListener(FeedBackListener feedBackListener) {
        this.feedBackListener = feedBackListener;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_feed_back;
    }

    @Override
    public void initViews(View view) {
        view.findViewById(R.id.tv_advice).setOnClickListener(v -> select("advice"));
        view.findViewById(R.id.tv_praise).setOnClickListener(v -> select("praise"));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    private void select(String option) {
        dismiss();
        if (feedBackListener != null) {
            feedBackListener.onOptionSelected(option);
        }
    }

    public interface FeedBackListener {
        void onOptionSelected(String option);
    }
}
