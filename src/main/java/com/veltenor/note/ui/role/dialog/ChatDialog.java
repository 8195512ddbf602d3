/*
 * A DialogFragment that shows an editable message box with a title and two buttons, and passes the
 * trimmed text to a listener on confirm. Callers set text, visibility and listeners through the
 * setters before showing it. onCreateDialog inflates and binds the views, and onStart copies the
 * stored values into them, so blank values leave the layout's own text in place. The positive
 * button rejects empty input while an input listener is set. Both the negative button and a cancel
 * reach the cancel listener, and dismiss clears the input listener.
 */
package com.veltenor.note.ui.role.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ChatDialog extends DialogFragment {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_message)
    EditText tvMessage;

    @BindView(R.id.btn_negative)
    TextView btnNegative;
    @BindView(R.id.btn_positive)
    TextView btnPositive;

    private static final String TAG = "TipDialog";

    private String title;
    private String message;

    private String negativeText;
    private String positiveText;

    private boolean positiveVisible = true;
    private boolean negativeVisible = true;

    private Unbinder unbinder;

    /**
     * Colour for the positive button; 0 means unset, so onStart leaves the layout's colour alone.
     */
    private int textColor;

    private DismissListener dismissListener;
    private CancelListener cancelListener;
    private InputListener inputListener;
    /**
     * Replaces every filter already on the field with a single length cap, so any filters set
     * elsewhere are dropped.
     */
    public static void setMaxLength(EditText editText, int maxLen) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
    }

    public interface DismissListener {
        void onDismiss();
    }

    public interface CancelListener {
        void onCancel();
    }

    public interface InputListener {
        void onConfirm(String input);
    }

    /**
     * With an input listener set, a blank or whitespace-only entry shows a toast and keeps the
     * dialog open; otherwise the trimmed text is delivered and the dialog closes. With no
     * listener, the button simply dismisses.
     */
    private void onPositiveClick(View view) {
        if (inputListener != null) {
            String s = tvMessage.getText().toString().trim();
            if (TextUtils.isEmpty(s)) {
                ToastUtils.show("内容不能为空");
                return;
            }
            inputListener.onConfirm(s);
        }
        dismiss();
    }

    /**
     * Calls the cancel listener and then the dismiss listener before closing. The dismiss listener
     * is called only from here, so the positive button and back-press cancels never reach it. The
     * cancel listener is called directly because dismiss() does not go through onCancel.
     */
    private void onNegativeClick(View view) {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }

        if (null != dismissListener)
            dismissListener.onDismiss();

        dismiss();
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * Null or empty values are ignored, so an earlier non-empty value stays; the title and
     * button-text setters follow the same rule.
     */
    public void setMessage(String message) {
        if (null != message && !TextUtils.isEmpty(message)) {
            this.message = message;
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setPositiveButton(String positiveText, boolean positiveVisible) {
        if (null != positiveText && !TextUtils.isEmpty(positiveText)) {
            this.positiveText = positiveText;
        }

        this.positiveVisible = positiveVisible;
    }

    public void setTitle(String title) {
        if (null != title && !TextUtils.isEmpty(title)) {
            this.title = title;
        }
    }

    /**
     * Clears the input listener after closing, so a reused instance has no input listener until
     * setInputListener is called again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        inputListener = null;

        LogUtils.log(TAG, "dismiss");
    }

    public void setNegativeButton(String negativeText, boolean negativeVisible) {
        if (null != negativeText && !TextUtils.isEmpty(negativeText)) {
            this.negativeText = negativeText;
        }

        this.negativeVisible = negativeVisible;
    }

    /**
     * Runs when the dialog is cancelled, for example by a back press, instead of being closed
     * through a button; it notifies the cancel listener but not the dismiss listener.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        LogUtils.log(TAG, "onCancel");
        if (null != cancelListener)
            cancelListener.onCancel();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Binding has to happen here, before the click listeners are attached, because ButterKnife
        // fills the button fields that those listeners use.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.dialog_translucent);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View root = inflater.inflate(R.layout.dialog_chat, null);
        unbinder = ButterKnife.bind(this, root);
        builder.setView(root).setCancelable(true);

        btnPositive.setOnClickListener(this::onPositiveClick);
        btnNegative.setOnClickListener(this::onNegativeClick);
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        // Releases the bindings made in onCreateDialog; after this the view fields are null and
        // must not be touched.
        super.onDestroyView();
        inputListener = null;
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window is set to full width and then inset by 50dp on each side through the decor
        // view padding, so the dialog spans the screen minus 100dp in total.
        Window window = getDialog().getWindow();
        if (null != window) {

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // 这里可以设置dialog的Width和Height

            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
            int padding = DensityUtils.dp2px(getActivity(), 50);
            View decorView = window.getDecorView();
            decorView.setPadding(padding, 0, padding, 0);
        }

        if (null != title && !TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if (null != message && !TextUtils.isEmpty(message)) {
            // The message is rendered as HTML, and the cursor goes to the end of the rendered
            // text, which can be shorter than the markup: the 9-character "<b>hi</b>" renders as 2
            // characters, so the selection is 2.
            tvMessage.setText(Html.fromHtml(message));
            tvMessage.setSelection(tvMessage.getText().toString().length());
        }

        if (null != positiveText && !TextUtils.isEmpty(positiveText)) {
            btnPositive.setText(positiveText);
        }

        if (null != negativeText && !TextUtils.isEmpty(negativeText)) {
            btnNegative.setText(negativeText);
        }

        if (textColor != 0) {
            btnPositive.setTextColor(textColor);
        }

        // Visibility is applied on every start, so flags changed between shows take effect the
        // next time the dialog starts.
        btnPositive.setVisibility(positiveVisible ? View.VISIBLE : View.GONE);
        btnNegative.setVisibility(negativeVisible ? View.VISIBLE : View.GONE);
        // keep the keyboard open for the input field
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    /**
     * Removes this fragment through its own transaction before showing it again. Any exception,
     * such as a commit after state has been saved, is printed and swallowed, so the dialog then
     * does not appear.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setPositiveTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Applies the same removal inside the caller's transaction. It returns -1 instead of a back
     * stack id when an exception is caught.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            transaction.remove(this);
            return super.show(transaction, tag);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
