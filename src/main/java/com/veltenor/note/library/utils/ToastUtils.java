/*
 * Shows toast messages in two styles: a centered custom layout whose text view carries a positive
 * or negative icon, and plain system text toasts. The icon styles share one static Toast.
 * showToast and showToastWithIcons build it on first use, then only rewrite the text and icon of
 * its existing view. showSizedToast always builds a fresh one and stores it, and cancel clears it
 * so the next icon call rebuilds. Plain toasts go through showPlain, which shows only while the
 * flag set by setEnabled is true and never touches the shared Toast. All of them use the
 * application context from AppUtils.getApp().
 */
package com.veltenor.note.library.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.veltenor.note.R;

import me.drakeet.support.toast.ToastCompat;

/**
 * Toast提醒
 *
 * showToast shows the message with a positive or negative icon; the one-argument forms show a plain
 * short or long toast, once the application has called setEnabled(true) at start.
 */
public class ToastUtils {
  /**
   * Gate for plain toasts only. It starts false, so show, showLong and their aliases stay silent
   * until setEnabled(true) is called. Icon toasts ignore it.
   */
  private static boolean visible;
  /**
   * Shared custom toast used by showToast and showToastWithIcons. When it is null, the next icon
   * call inflates a new view.
   */
  private static Toast toast;

  /**
   * 取消Toast
   */
  public static void cancel() {
    if (toast != null) {
      toast.cancel();
      // Dropping the reference makes the next showToast inflate a new layout instead of reusing
      // the cancelled toast.
      toast = null;
    }
  }


  /**
   * 显示提示信息
   *
   * @param message 提示信息
   * @param width   宽,格式:dp
   * @param height  高,格式:dp
   */
  public static void showSizedToast(@NonNull String message, int width, int height, boolean isResultPositive) {
    // Unlike showToast, there is no empty-message check and no reuse: each call inflates the
    // layout and replaces the shared toast.
    Context appContext = AppUtils.getApp();

    LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.toast_common_tip, null);
    LinearLayout ll = view.findViewById(R.id.ll);
    // The cast holds only if the layout places ll inside a LinearLayout. Width and height arrive
    // in dp and are converted to pixels for ll.
    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll.getLayoutParams();
    linearParams.width = DensityUtils.dp2px(appContext, width);
    linearParams.height = DensityUtils.dp2px(appContext, height);
    ll.setLayoutParams(linearParams);
    TextView text = view.findViewById(R.id.tv);
    text.setText(message);
    if (isResultPositive) {
      Drawable drawable = ContextCompat.getDrawable(appContext, R.drawable.toast_positive);
      // The icon goes in the top compound slot, so it sits above the message.
      text.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    } else {
      Drawable drawable = ContextCompat.getDrawable(appContext, R.drawable.toast_negative);
      text.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    // Empty text is passed because the custom view set below replaces the default text view.
    toast = ToastCompat.makeText(appContext, "", Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.setDuration(Toast.LENGTH_SHORT);
    toast.setView(view);
    toast.show();
  }

  /**
   * 显示提示信息
   *
   * @param message 提示信息
   */
  public static void showToast(@NonNull String message, boolean isResultPositive) {
    // An empty or null message returns before the shared toast is created or changed.
    if (TextUtils.isEmpty(message)) {
      return;
    }
    Context appContext = AppUtils.getApp();
    // This branch runs on the first call, or on the first call after cancel, and builds the view.
    if (toast == null) {
      LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View view = inflater.inflate(R.layout.toast_common_tip, null);
      TextView text = view.findViewById(R.id.tv);
      text.setText(message);
      if (isResultPositive) {
        Drawable drawable = ContextCompat.getDrawable(appContext, R.drawable.toast_positive);
        text.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
      } else {
        Drawable drawable = ContextCompat.getDrawable(appContext, R.drawable.toast_negative);
        text.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
      }

      toast = ToastCompat.makeText(appContext, "", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.setDuration(Toast.LENGTH_SHORT);
      toast.setView(view);
    } else {
      // On the reuse path only the text and icon on the existing view change. If getView returns
      // null, nothing is updated, but the toast is still shown below with its previous content.
      View view = toast.getView();
      if (view != null) {
        TextView tv = view.findViewById(R.id.tv);
        tv.setText(message);
        if (isResultPositive) {
          Drawable drawable = ContextCompat.getDrawable(appContext, R.drawable.toast_positive);
          tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else {
          Drawable drawable = ContextCompat.getDrawable(appContext, R.drawable.toast_negative);
          tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
      }
    }
    toast.show();
  }


  /**
   * Works like showToast, but the caller supplies the drawable resources for both outcomes.
   * Because it shares the same toast, it can restyle a toast that showToast built earlier.
   */
  public static void showToastWithIcons(@NonNull String message, boolean isResultPositive, @DrawableRes int positiveIcon, @DrawableRes int negativeIcon) {
    if (TextUtils.isEmpty(message)) {
      return;
    }
    Context appContext = AppUtils.getApp();
    if (toast == null) {
      LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View view = inflater.inflate(R.layout.toast_common_tip, null);
      TextView text = view.findViewById(R.id.tv);
      text.setText(message);
      if (isResultPositive) {
        Drawable drawable = ContextCompat.getDrawable(appContext, positiveIcon);
        text.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
      } else {
        Drawable drawable = ContextCompat.getDrawable(appContext, negativeIcon);
        text.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
      }

      toast = ToastCompat.makeText(appContext, "", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.setDuration(Toast.LENGTH_SHORT);
      toast.setView(view);
    } else {
      View view = toast.getView();
      if (view != null) {
        TextView tv = view.findViewById(R.id.tv);
        tv.setText(message);
        if (isResultPositive) {
          Drawable drawable = ContextCompat.getDrawable(appContext, positiveIcon);
          tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } else {
          Drawable drawable = ContextCompat.getDrawable(appContext, negativeIcon);
          tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
      }
    }
    toast.show();
  }

  /**
   * 自定义错误
   *
   * @param message
   * @param iconResId
   */
  public static void showToastWithNegativeIcon(String message, @DrawableRes int iconResId) {
    // The flag is always false here, so iconResId is the icon drawn.
    showToastWithIcons(message, false, R.drawable.toast_positive, iconResId);
  }

  public static void setEnabled(boolean enabled) {
    visible = enabled;
  }

  private static void showPlain(String message, int duration) {
    if (!visible || TextUtils.isEmpty(message)) {
      return;
    }
    // Each call makes a new text toast rather than using the shared field, so cancel() does not
    // affect it.
    ToastCompat.makeText(AppUtils.getApp(), message, duration).show();
  }

  public static void show(String message) {
    showPlain(message, Toast.LENGTH_SHORT);
  }

  /** The tag names the caller; it does not change what is shown. */
  public static void show(String message, Object tag) {
    // This alias and the ones below it all route to show, so they share its short duration and its
    // enabled check.
    show(message);
  }

  public static void showWithTag(String message, Object tag) {
    show(message);
  }

  public static void showShort(String message) {
    show(message);
  }

  public static void showText(String message) {
    show(message);
  }

  public static void showMessage(String message) {
    show(message);
  }

  public static void showInfo(String message) {
    show(message);
  }

  public static void showInfoToast(String message) {
    show(message);
  }

  public static void showTip(String message) {
    show(message);
  }

  public static void showToast(String message) {
    show(message);
  }

  public static void showLong(String message) {
    // This is the only path to a long duration; showLongToast routes here.
    showPlain(message, Toast.LENGTH_LONG);
  }

  public static void showLongToast(String message) {
    showLong(message);
  }

  public static void showSuccess(String message) {
    // Success maps to the positive icon. showError and showWarning both use the negative one.
    showToast(message, true);
  }

  public static void showError(String message) {
    showToast(message, false);
  }

  public static void showWarning(String message) {
    showToast(message, false);
  }
}
