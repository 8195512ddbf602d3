/*
 * Fills EditChatNameActivity's five view fields, including the ClearEditText input and the tip
 * text, from a view hierarchy and clears them on unbind. The one-argument constructor searches the
 * activity window's decor view. Every lookup is required, so a missing id or a view of the wrong
 * type throws at bind time rather than leaving a field null.
 */
package com.veltenor.note.ui.role.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;
import com.veltenor.note.widget.ClearEditText;

public class EditChatNameActivity_ViewBinding implements Unbinder {
  private EditChatNameActivity target;

  @UiThread
  public EditChatNameActivity_ViewBinding(EditChatNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditChatNameActivity_ViewBinding(EditChatNameActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.etNick = Utils.findRequiredViewAsType(source, R.id.et_nick, "field 'etNick'", ClearEditText.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditChatNameActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvBack = null;
    target.tvSave = null;
    target.etNick = null;
    target.tvTip = null;
  }
}
