package com.veltenor.note.ui.train.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.ui.common.dialog.CommonDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * What a reviewer can do with a card's main reply, by its type (audio, text, image, gif, aside): play a
 * voice (1) or edit the reply (2), and add text (3), a voice (4), an aside (5) or a picture (6) after it.
 * The chosen action goes to the listener with the reply's type.
 */
public class ReviewMainContentClickDialog extends CommonDialogFragment {

    public interface OnActionListener {
        void onAction(String type, int action);
    }

    protected String contentType;
    private OnActionListener listener;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /** The labels and numbers of the actions offered for the content type. */
    protected void addActions(List<String> labels, List<Integer> actions) {
        if (TextUtils.equals("audio", contentType)) {
            labels.add("播放语音");
            actions.add(1);
        } else {
            labels.add("编辑");
            actions.add(2);
        }
        labels.add("添加文字");
        actions.add(3);
        labels.add("添加语音");
        actions.add(4);
        labels.add("添加旁白");
        actions.add(5);
        labels.add("添加图片");
        actions.add(6);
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
        LinearLayout actionsLayout = view.findViewById(R.id.ll_actions);
        List<String> labels = new ArrayList<>();
        List<Integer> actions = new ArrayList<>();
        addActions(labels, actions);
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < labels.size(); i++) {
            final int action = actions.get(i);
            TextView item = new TextView(view.getContext());
            item.setText(labels.get(i));
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            item.setTextColor(getResources().getColor(action < 0 ? android.R.color.holo_red_dark : R.color.text_main));
            item.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onAction(contentType, action);
                }
            });
            actionsLayout.addView(item);
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }
}
