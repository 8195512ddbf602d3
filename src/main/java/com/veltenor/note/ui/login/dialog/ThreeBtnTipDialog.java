/*
 * A dialog fragment with a title, an optional HTML message and up to three buttons: positive,
 * middle and negative. Callers set labels, visibility, colors and listeners through the setters,
 * which only store values in fields. onCreateDialog inflates the layout, binds the views and wires
 * the clicks. onStart then copies the stored values onto those views, so the setters must run
 * before the dialog starts. Each button click runs its listener and then dismisses. The two show
 * overrides first remove this fragment, then show it, and swallow any exception.
 */
package com.veltenor.note.ui.login.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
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

/**
 * @ClassName: ThreeBtnTipDialog
 * @Description: 通用提示对话框
 */
public class ThreeBtnTipDialog extends DialogFragment {

	/**
	 * Button labels. Null means the layout's own text stays, because onStart only overwrites a
	 * label when it is non-empty.
	 */
	private String positiveText;
	private String negativeText;
	private String middleText;

	private String title;
	private String message;

	/**
	 * Each flag is applied in onStart as VISIBLE or GONE, so a hidden button takes up no space.
	 */
	private boolean positiveVisible = true;
	private boolean negativeVisible = true;
	private boolean middleVisible = true;

	/**
	 * The dismiss and onDestroyView methods both clear only the positive listener. The other
	 * listeners stay set on the instance.
	 */
	private PositiveClickListener positiveListener;
	private CancelListener cancelListener;
	private NegativeClickListener negativeListener;
	private MiddleClickListener middleListener;

	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.tv_message)
	TextView tvMessage;
	@BindView(R.id.btn_negative)
	TextView btnNegative;
	@BindView(R.id.btn_positive)
	TextView btnPositive;
	@BindView(R.id.btn_middle)
	TextView btnMiddle;
	private Unbinder unbinder;
	/**
	 * Zero means "not set": onStart skips color 0, so the layout's own text color is kept in that
	 * case.
	 */
	private int positiveColor;
	private int middleColor;


	/**
	 * Runs the cancel listener and then the negative listener, in that order. A caller that sets
	 * both gets both callbacks before the dialog is dismissed.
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

	/**
	 * Passes the button's current label, which is either the configured middleText or the layout's
	 * default text.
	 */
	private void onMiddleClick(View view) {
		if (middleListener != null) {
			middleListener.onClick(btnMiddle.getText().toString());
		}
		dismiss();
	}


	private void onPositiveClick(View view) {
		if (positiveListener != null) {
			positiveListener.onClick(btnPositive.getText().toString());
		}
		dismiss();
	}

	/**
	 * Null or empty input is ignored, so an earlier title is kept and cannot be cleared through
	 * this setter.
	 */
	public void setTitle(String title) {
		if (title != null && !TextUtils.isEmpty(title)) {
			this.title = title;
		}
	}

	/**
	 * The label is stored only when non-empty, but visibility is always assigned. For example,
	 * setMiddleButton(null, false) hides the button and keeps its old text.
	 */
	public void setMiddleButton(String value, boolean visible) {
		if (value != null && !TextUtils.isEmpty(value)) {
			this.middleText = value;
		}
		this.middleVisible = visible;
	}

	public void setMiddleTextColor(int color) {
		this.middleColor = color;
	}

	public void setNegativeButton(String value, boolean visible) {
		if (value != null && !TextUtils.isEmpty(value)) {
			this.negativeText = value;
		}
		this.negativeVisible = visible;
	}

	public void setCancelListener(CancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public void setPositiveListener(PositiveClickListener positiveListener) {
		this.positiveListener = positiveListener;
	}

	public void setMiddleListener(MiddleClickListener middleListener) {
		this.middleListener = middleListener;
	}

	/**
	 * 取消弹窗
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		positiveListener = null;
		LogUtils.log("TipDialog", "dismiss");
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
		// The view is inflated with no parent because the AlertDialog hosts it through setView.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog_translucent);
		View view = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
		// The bound view fields stay null until this call, so every use of tvTitle and the buttons
		// below must come after it.
		unbinder = ButterKnife.bind(this, view);
		builder.setView(view).setCancelable(true);
		ViewUtils.emphasizeText(tvTitle);
		ViewUtils.emphasizeText(btnPositive);
		ViewUtils.emphasizeText(btnMiddle);
		btnPositive.setOnClickListener(v -> onPositiveClick(v));
		btnNegative.setOnClickListener(v -> onNegativeClick(v));
		btnMiddle.setOnClickListener(v -> onMiddleClick(v));
		return builder.create();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		positiveListener = null;
		// The unbinder nulls the bound view fields, so onStart must not touch the views after this
		// point.
		unbinder.unbind();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Makes the window full width with 50dp of side padding. On a density of 3, for example,
		// that is 150px on each side.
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
		// Stored values are applied here rather than in the setters, because the views only exist
		// after onCreateDialog.
		if (title != null && !TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
		if (message != null && !TextUtils.isEmpty(message)) {
			// The message is parsed as HTML, so tags in it become styling. An empty or null
			// message hides the view entirely.
			tvMessage.setText(Html.fromHtml(message));
			tvMessage.setVisibility(View.VISIBLE);
		} else {
			tvMessage.setVisibility(View.GONE);
		}
		if (positiveText != null && !TextUtils.isEmpty(positiveText)) {
			btnPositive.setText(positiveText);
		}
		if (middleText != null && !TextUtils.isEmpty(middleText)) {
			btnMiddle.setText(middleText);
		}

		if (negativeText != null && !TextUtils.isEmpty(negativeText)) {
			btnNegative.setText(negativeText);
		}
		if (positiveColor != 0) {
			btnPositive.setTextColor(positiveColor);
		}
		if (middleColor != 0) {
			btnMiddle.setTextColor(middleColor);
		}
		btnPositive.setVisibility(positiveVisible ? View.VISIBLE : View.GONE);
		btnMiddle.setVisibility(middleVisible ? View.VISIBLE : View.GONE);
		btnNegative.setVisibility(negativeVisible ? View.VISIBLE : View.GONE);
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

	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			// Removes this fragment from any earlier placement before showing it again. A failure
			// is only printed, so the dialog can silently stay hidden.
			manager.beginTransaction().remove(this).commit();
			super.show(manager, tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setMessage(String message) {
		if (message != null && !TextUtils.isEmpty(message)) {
			this.message = message;
		}
	}

	public void setPositiveTextColor(int positiveColor) {
		this.positiveColor = positiveColor;
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		try {
			// On failure this returns -1 in place of the commit identifier that super.show would
			// give.
			transaction.remove(this);
			return super.show(transaction, tag);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Subclasses may return another layout. It must contain all five view ids, because the binding
	 * requires each one.
	 */
	public int getLayoutId() {
		return R.layout.dialog_tip_three;
	}

	/**
	 * @Description: 确认监听
	 */
	public interface PositiveClickListener {
		/**
		 * Receives the positive button's label text at the time of the click.
		 */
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

	/**
	 * 第三个按钮的监听
	 */
	public interface MiddleClickListener {
		/**
		 * Receives the middle button's label text at the time of the click.
		 */
		void onClick(String text);
	}

}
