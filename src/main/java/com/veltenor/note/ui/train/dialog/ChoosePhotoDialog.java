package com.veltenor.note.ui.train.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.ui.common.dialog.CommonDialogFragment;

/**
 * Where a reply's picture comes from: the album (1) or the online emoticons (2).
 */
public class ChoosePhotoDialog extends CommonDialogFragment {

    public static final int CHOICE_ALBUM = 1;
    public static final int CHOICE_ONLINE = 2;

    public interface OnChooseListener {
        void onChoose(int type);
    }

    private OnChooseListener listener;

    public void setOnChooseListener(OnChooseListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_train_actions;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    public void initViews(View view) {
        LinearLayout actions = view.findViewById(R.id.ll_actions);
        actions.addView(item(view, "从相册选择", CHOICE_ALBUM));
        actions.addView(item(view, "在线表情", CHOICE_ONLINE));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    private TextView item(View parent, String label, final int type) {
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        TextView item = new TextView(parent.getContext());
        item.setText(label);
        item.setGravity(Gravity.CENTER);
        item.setPadding(padding, padding, padding, padding);
        item.setTextColor(getResources().getColor(R.color.text_main));
        item.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onChoose(type);
            }
        });
        return item;
    }

    /** Drops the listener (the screen sets it again after each show). */
    @Override
    public void release() {
        listener = null;
    }
}
