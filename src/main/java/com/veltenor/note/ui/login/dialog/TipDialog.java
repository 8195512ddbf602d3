/*
 * A two-button prompt dialog fragment with a title and a message given as either HTML text or a
 * spannable. As in the three-button variant, setters only store values, and onStart applies them
 * to the views bound in onCreateDialog. Clicks run their listener and dismiss. The created Dialog
 * is kept in a field so that onDestroy can clear the pending messages on its internal listener
 * handler through reflection. Subclasses change only the layout, through getLayoutId.
 */
package com.veltenor.note.ui.login.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.veltenor.note.library.utils.ViewUtils;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @ClassName: TipDialog
 * @Description: 通用提示对话框
 */
public class TipDialog extends DialogFragment {

	private static final String TAG = "TipDialog";
	private String positiveText;
	private String negativeText;

	private String title;
	private String message;
	/**
	 * Shown only when the HTML message is null or empty.
	 */
	private SpannableStringBuilder spannableMessage;

	private boolean positiveVisible = true;
	private boolean negativeVisible = true;

	private PositiveClickListener positiveListener;
	private CancelListener cancelListener;
	private NegativeClickListener negativeListener;

	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.tv_message)
	TextView tvMessage;
	@BindView(R.id.btn_negative)
	TextView btnNegative;
	@BindView(R.id.btn_positive)
	TextView btnPositive;
	private Unbinder unbinder;
	private int positiveColor;
	/**
	 * Set in onCreateDialog and reset to null by clearDialogHandlerCallbacks.
	 */
	private Dialog dialog = null;


	/**
	 * Runs the cancel listener, then the negative listener, then dismisses.
	 */
	private void onNegativeClick(View view) {
		if (cancelListener != null) {
			cancelListener.onClick();
		}
		if (negativeListener != null) {
			negativeListener.onClick();
		}
		dismiss();
	}


	private void onPositiveClick(View view) {
		if (positiveListener != null) {
			positiveListener.onClick(btnPositive.getText().toString());
		}
		dismiss();
	}

	public void setNegativeButton(String value, boolean visible) {
		if (value != null && !TextUtils.isEmpty(value)) {
			this.negativeText = value;
		}
		this.negativeVisible = visible;
	}

	public void setPositiveTextColor(int color) {
		this.positiveColor = color;
	}

	public void setCancelListener(CancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public void setPositiveListener(PositiveClickListener positiveListener) {
		this.positiveListener = positiveListener;
	}

	public void setNegativeListener(NegativeClickListener listener) {
		this.negativeListener = listener;
	}

	public void setPositiveButton(String positiveText, boolean visible) {
		if (positiveText != null && !TextUtils.isEmpty(positiveText)) {
			this.positiveText = positiveText;
		}
		this.positiveVisible = visible;
	}

	/**
	 * 取消弹窗
	 */
	@Override
	public void dismiss() {
		// Both click listeners are dropped after super.dismiss(). The cancel listener is kept.
		super.dismiss();
		positiveListener = null;
		negativeListener = null;
		LogUtils.log("TipDialog", "dismiss");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		LogUtils.log("TipDialog", "onCancel");
		if (cancelListener != null) {
			cancelListener.onClick();
		}
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog_translucent);
		View view = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
		unbinder = ButterKnife.bind(this, view);
		builder.setView(view).setCancelable(true);
		ViewUtils.emphasizeText(tvTitle);
		ViewUtils.emphasizeText(btnPositive);
		btnPositive.setOnClickListener(v -> onPositiveClick(v));
		btnNegative.setOnClickListener(v -> onNegativeClick(v));
		// Stores the created dialog in the field and returns it in the same expression.
		return dialog = builder.create();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and clears the dialog's handler queue through the stored
		// reference.
		clearDialogHandlerCallbacks();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		positiveListener = null;
		unbinder.unbind();
	}

	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		if (window != null) {
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setGravity(Gravity.CENTER);
			window.setAttributes(lp);
			int padding = DensityUtils.dpToPx(getActivity(), 50.0F);
			window.getDecorView().setPadding(padding, 0, padding, 0);
		}
		if (title != null && !TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
		// The HTML message takes priority: if both message and spannableMessage are set, only the
		// HTML text is shown. If neither is set, the view is hidden.
		if (message != null && !TextUtils.isEmpty(message)) {
			tvMessage.setText(Html.fromHtml(message));
			tvMessage.setVisibility(View.VISIBLE);
		} else if (spannableMessage != null && !TextUtils.isEmpty(spannableMessage)) {
			tvMessage.setText(spannableMessage);
			tvMessage.setVisibility(View.VISIBLE);
		} else {
			tvMessage.setVisibility(View.GONE);
		}
		if (positiveText != null && !TextUtils.isEmpty(positiveText)) {
			btnPositive.setText(positiveText);
		}
		if (negativeText != null && !TextUtils.isEmpty(negativeText)) {
			btnNegative.setText(negativeText);
		}
		// A color of 0 counts as unset and leaves the layout's color in place.
		if (positiveColor != 0) {
			btnPositive.setTextColor(positiveColor);
		}
		btnPositive.setVisibility(positiveVisible ? View.VISIBLE : View.GONE);
		btnNegative.setVisibility(negativeVisible ? View.VISIBLE : View.GONE);
	}

	public void setTitle(String title) {
		if (title != null && !TextUtils.isEmpty(title)) {
			this.title = title;
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			// Removes this fragment before showing it again. Exceptions are printed and swallowed,
			// so showing can fail silently.
			manager.beginTransaction().remove(this).commit();
			super.show(manager, tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSpannableMessage(SpannableStringBuilder spannableMessage) {
		// Null or empty input is ignored, so an earlier spannable message stays in place.
		if (spannableMessage != null && !TextUtils.isEmpty(spannableMessage)) {
			this.spannableMessage = spannableMessage;
		}
	}

	public void setMessage(String message) {
		if (message != null && !TextUtils.isEmpty(message)) {
			this.message = message;
		}
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		try {
			transaction.remove(this);
			return super.show(transaction, tag);
		} catch (Exception e) {
			e.printStackTrace();
			// Returns -1 on failure in place of the commit identifier.
			return -1;
		}
	}

	public int getLayoutId() {
		return R.layout.dialog_tip;
	}

	/**
	 * @Description: 确认监听
	 */
	public interface PositiveClickListener {
		void onClick(String text);
	}

	public interface NegativeClickListener {
		void onClick();
	}

	/**
	 * @Description: 取消监听
	 */
	public interface CancelListener {
		void onClick();
	}

	/***
	 * 手动清除dialog的handler
	 */
	public void clearDialogHandlerCallbacks() {
		try {
			if (dialog != null) {
				//noinspection all
				Field field = Dialog.class.getDeclaredField("mListenersHandler");
				field.setAccessible(true);
				Handler dialogHandler = (Handler) field.get(dialog);
				// A null handler throws here and falls into the catch block.
				LogUtils.log("BaseDialogFragment", dialogHandler.toString());
				Method method = Handler.class.getDeclaredMethod("removeCallbacksAndMessages", Object.class);
				method.setAccessible(true);
				method.invoke(dialogHandler, (Object) null);
			}
		} catch (Exception e) {
			LogUtils.log("BaseDialogFragment", e.toString());
		} finally {
			// Runs whether or not the clearing succeeded, so a repeated call finds no dialog and
			// does nothing.
			dialog = null;
		}
	}
}
