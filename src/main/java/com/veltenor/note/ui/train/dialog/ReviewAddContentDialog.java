package com.veltenor.note.ui.train.dialog;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.common.dialog.CommonDialogFragment;

/**
 * Writes a text for a review card (a text or aside reply, several lines allowed) or, in signature mode,
 * the author's name on a picture (one line, at most 20 characters). Confirming hands the text over.
 */
public class ReviewAddContentDialog extends CommonDialogFragment {

    public interface OnConfirmListener {
        void onConfirm(String content);
    }

    private static final int MAX_NAME_LENGTH = 20;

    private String content = "";
    private boolean signatureMode;
    private OnConfirmListener listener;
    private EditText contentView;

    public void setContent(String content) {
        this.content = content == null ? "" : content;
        if (contentView != null) {
            contentView.setText(this.content);
        }
    }

    public void setSignatureMode(boolean signatureMode) {
        this.signatureMode = signatureMode;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_train_input;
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
        ((TextView) view.findViewById(R.id.tv_title)).setText(signatureMode ? "设置署名" : "输入内容");
        contentView = view.findViewById(R.id.et_content);
        if (signatureMode) {
            contentView.setSingleLine(true);
            contentView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_NAME_LENGTH)});
            contentView.setHint("请输入署名");
        } else {
            contentView.setHint("请输入内容");
        }
        contentView.setText(content);
        contentView.setSelection(contentView.getText().length());
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        String text = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(signatureMode ? "署名不能为空" : "内容不能为空");
            return;
        }
        if (listener != null) {
            listener.onConfirm(text);
        }
        dismissAllowingStateLoss();
    }
}
