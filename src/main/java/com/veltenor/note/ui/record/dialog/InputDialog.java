/*
 * Builds a small dialog in code with a title, a single-line field and Cancel/Confirm buttons for
 * entering one line of text. The length filter limits what can be typed, and the pre-filled text
 * is cut to maxLength characters first. Confirm trims the text and checks it before anything is
 * reported. Cancel and a valid confirm both report to OnInputListener, then close the dialog.
 */
package com.veltenor.note.ui.record.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.utils.InputLengthFilter;

import org.jetbrains.annotations.NotNull;

/**
 * Asks for one line of text (a nickname and the like) up to maxLength, a Chinese character counting
 * three (InputLengthFilter). Empty text is turned down unless emptyEnable is set.
 */
public class InputDialog extends Dialog {

    public interface OnInputListener {
        /**
         * Receives the trimmed text. This can be empty only when the dialog was built with
         * emptyEnable.
         */
        void onConfirm(@NotNull String text);

        /**
         * Called only from the Cancel button. Closing the dialog with back or an outside tap goes
         * through Dialog's own cancel and does not reach this listener.
         */
        void onCancel();
    }

    private final EditText inputView;
    private final boolean emptyEnable;
    private OnInputListener onInputListener;

    public InputDialog(String title, String text, int maxLength, boolean emptyEnable, Context context) {
        super(context);
        this.emptyEnable = emptyEnable;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(48, 48, 48, 24);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.parseColor("#262a33"));
        root.addView(titleView);
        inputView = new EditText(context);
        inputView.setSingleLine();
        inputView.setFilters(new InputFilter[]{new InputLengthFilter(maxLength)});
        if (text != null) {
            // The cut counts characters, not the filter's weighted length. The cursor is then
            // moved to the end of the pre-filled text.
            inputView.setText(text.length() > maxLength ? text.substring(0, maxLength) : text);
            inputView.setSelection(inputView.getText().length());
        }
        root.addView(inputView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        TextView cancelView = button(context, "取消");
        TextView confirmView = button(context, "确定");
        buttons.addView(cancelView);
        buttons.addView(confirmView);
        root.addView(buttons);
        // MATCH_PARENT width lets the field stretch across the dialog.
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cancelView.setOnClickListener(v -> {
            if (onInputListener != null) {
                onInputListener.onCancel();
            }
            // The listener runs before dismiss, so it can still read the dialog's state.
            dismiss();
        });
        confirmView.setOnClickListener(v -> confirm());
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.parseColor("#ffc44c"));
        // Padding values are in pixels, not dp.
        view.setPadding(36, 24, 12, 12);
        return view;
    }

    private void confirm() {
        // Trimming first means whitespace-only input counts as empty. For example, "  " becomes ""
        // and is turned down unless emptyEnable is set.
        String text = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(text) && !emptyEnable) {
            ToastUtils.show("内容不能为空");
            // The dialog stays open, so the user can correct the input.
            return;
        }
        if (onInputListener != null) {
            onInputListener.onConfirm(text);
        }
        dismiss();
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }
}
