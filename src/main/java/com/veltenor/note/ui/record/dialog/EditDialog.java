/*
 * A text-input dialog fragment. Callers set title, message, hint, button labels and visibility,
 * text colour and an input filter, and onStart copies these onto the views bound in
 * onCreateDialog. The confirm button passes trimmed non-empty input to the InputListener. Back
 * press and outside touches notify the DismissListener; the cancel button notifies both the
 * DismissListener and the CancelListener. Both show overloads first remove this fragment and print
 * exceptions instead of throwing them.
 */
package com.veltenor.note.ui.record.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.ToastUtils;

public class EditDialog extends DialogFragment {

    private static final String TAG = "TipDialog";

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    /**
     * 输入为空时的提示消息
     */
    private String emptyMessage = "输入不能为空";


    private Unbinder unbinder;
    @BindView(R.id.tv_scan_dialog_title)
    TextView tvTitle;
    @BindView(R.id.tv_scan_dialog_msg)
    EditText tvMessage;
    @BindView(R.id.btn_scan_dialog_cancel)
    TextView btnNegative;
    @BindView(R.id.btn_scan_dialog_enable)
    TextView btnPositive;

    /**
     * Both buttons start visible; setPositiveButton and setNegativeButton change this together
     * with the label.
     */
    private boolean positiveVisible = true;
    private boolean negativeVisible = true;
    private DismissListener dismissListener;
    private InputListener inputListener;
    /**
     * 提示信息
     */
    private String hint;
    private InputFilter filter;
    private CancelListener cancelListener;

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Zero means no colour was set, and the positive button keeps its layout colour.
     */
    private int textColor;

    /**
     * With an InputListener, blank or whitespace-only text shows emptyMessage and keeps the dialog
     * open. Without one, the dialog closes without checking the text.
     */
    private void onPositiveClicked(View view) {
        if (inputListener != null) {
            String v = tvMessage.getText().toString().trim();
            if (TextUtils.isEmpty(v)) {
                ToastUtils.show(emptyMessage);
                return;
            }
            inputListener.onInput(v);
        }
        dismiss();
    }

    private void onCancelClicked(View view) {
        // The dismiss listener is told first, then the cancel listener, then the dialog closes.
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
        if (cancelListener != null) {
            cancelListener.onCancelled();
        }
        dismiss();
    }

    public void setHint(String hint) {
        // Empty values are ignored, so an earlier hint stays. Title, message and button text
        // behave the same, and all of them must be set before onStart applies them.
        if (!TextUtils.isEmpty(hint)) {
            this.hint = hint;
        }
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public void setFilter(InputFilter filter) {
        if (filter != null) {
            this.filter = filter;
        }
    }

    public void setInputListener(InputListener listener) {
        inputListener = listener;
    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    public void setPositiveButton(String text, boolean visible) {
        if (text != null && !TextUtils.isEmpty(text)) {
            positiveText = text;
        }
        positiveVisible = visible;
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the listener here means a click that arrives after dismissal delivers no input.
        inputListener = null;
        LogUtils.d(TAG, "dismiss");
    }

    public void setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            this.message = message;
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Back press or a touch outside reaches only the DismissListener; the CancelListener is
        // notified only from the cancel button.
        super.onCancel(dialog);
        LogUtils.d(TAG, "onCancel");
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog_translucent);
        @SuppressLint("InflateParams") View root = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit, null);
        // Binding fills tvTitle, tvMessage and both buttons, which onStart and the click handlers
        // rely on; onDestroyView releases the unbinder.
        unbinder = ButterKnife.bind(this, root);
        builder.setView(root)
                // 设置该弹窗可在外部点击取消
                .setCancelable(true);
        btnPositive.setOnClickListener(v -> onPositiveClicked(v));
        btnNegative.setOnClickListener(v -> onCancelClicked(v));
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        inputListener = null;
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        // Runs after onCreateDialog, so the bound views exist; values set after this point are not
        // shown until the next start.
        super.onStart();
        Window window = getDialog().getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
            // The window is full width and centred, narrowed by 50 dp of padding on each side of
            // the decor view.
            int padding = DensityUtils.dp2px(getActivity(), 50);
            window.getDecorView().setPadding(padding, 0, padding, 0);
        }

        if (title != null && !TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if (hint != null && !TextUtils.isEmpty(hint)) {
            tvMessage.setHint(hint);
        }

        if (message != null && !TextUtils.isEmpty(message)) {
            // The message is read as HTML, and the cursor moves to its end so typing continues
            // after the prefilled text.
            tvMessage.setText(Html.fromHtml(message));
            tvMessage.setSelection(tvMessage.getText().toString().length());
        }

        if (filter != null) {
            tvMessage.setFilters(new InputFilter[]{filter});
        }

        if (positiveText != null && !TextUtils.isEmpty(positiveText)) {
            btnPositive.setText(positiveText);
        }

        if (negativeText != null && !TextUtils.isEmpty(negativeText)) {
            btnNegative.setText(negativeText);
        }

        if (textColor != 0) {
            btnPositive.setTextColor(textColor);
        }

        // 0 is the value of View.VISIBLE, and hidden buttons become GONE so they take no space.
        int v = 0;
        btnPositive.setVisibility(positiveVisible ? v : View.GONE);
        btnNegative.setVisibility(negativeVisible ? v : View.GONE);

        // 弹窗显示时软键盘总是显示
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void setEmptyMessage(String emptyMessage) {
        // Read when the confirm button is clicked, so it can still change while the dialog is
        // open.
        if (emptyMessage != null && !TextUtils.isEmpty(emptyMessage)) {
            this.emptyMessage = emptyMessage;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            // This fragment is removed in its own committed transaction before being shown again;
            // any exception is printed instead of thrown.
            transaction.remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNegativeButton(String text, boolean visible) {
        if (text != null && !TextUtils.isEmpty(text)) {
            negativeText = text;
        }
        negativeVisible = visible;
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            transaction.remove(this);
            // Returns the id from the transaction commit, or -1 when an exception was caught.
            return super.show(transaction, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public interface InputListener {
        /**
         * 输入完成
         */
        void onInput(String v);
    }

    public interface DismissListener {
        void onDismissed();
    }

    public interface CancelListener {
        void onCancelled();
    }
}
