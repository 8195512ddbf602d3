package com.veltenor.note.ui.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.ui.train.bean.ReviewRecord;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Bottom sheet for a picture's maker name: shows the name given, and offers to change it
 * (onEdit) or to clear it (onClear).
 */
public class ConfirmDialog extends Dialog {

    private final Function0<Unit> onEdit;
    private final Function0<Unit> onClear;
    private ReviewRecord.ImageInfoBean imageInfo;
    private TextView nameView;

    public ConfirmDialog(Context context, Function0<Unit> onEdit, Function0<Unit> onClear) {
        super(context, R.style.dialog_translucent);
        this.onEdit = onEdit;
        this.onClear = onClear;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_signature);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setGravity(Gravity.BOTTOM);
        nameView = findViewById(R.id.tv_nick);
        findViewById(R.id.tv_edit).setOnClickListener(v -> {
            dismiss();
            onEdit.invoke();
        });
        findViewById(R.id.tv_clear).setOnClickListener(v -> {
            dismiss();
            onClear.invoke();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        refreshView();
    }

    public void setImageInfo(ReviewRecord.ImageInfoBean imageInfo) {
        this.imageInfo = imageInfo;
    }

    /** Shows the maker name of the last image info given; call after show. */
    public void refreshView() {
        if (nameView != null) {
            nameView.setText(imageInfo == null ? "" : imageInfo.editCopyright);
        }
    }
}
