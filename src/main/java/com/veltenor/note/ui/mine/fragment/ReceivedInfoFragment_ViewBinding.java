/*
 * Binds each view field of ReceivedInfoFragment to its view in the inflated layout by id, then
 * clears those fields on unbind. ButterKnife.bind builds this binder in initView, and the fragment
 * keeps it as the Unbinder it releases in onDestroy.
 */
package com.veltenor.note.ui.mine.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class ReceivedInfoFragment_ViewBinding implements Unbinder {
  private ReceivedInfoFragment target;

  @UiThread
  public ReceivedInfoFragment_ViewBinding(ReceivedInfoFragment target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent, naming the field in the message; the AsType
    // variants also cast to the given class.
    target.cardView2 = Utils.findRequiredView(source, R.id.cardView2, "field 'cardView2'");
    target.bottomView = Utils.findRequiredView(source, R.id.bottom_desc, "field 'bottomView'");
    target.tvMailMode = Utils.findRequiredViewAsType(source, R.id.tv_mail_mode, "field 'tvMailMode'", TextView.class);
    target.tvStamp = Utils.findRequiredViewAsType(source, R.id.tv_stamp, "field 'tvStamp'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.stampThumb = Utils.findRequiredViewAsType(source, R.id.img_thumb_stamp, "field 'stampThumb'", ImageView.class);
    target.mailStamp = Utils.findRequiredView(source, R.id.mail_stamp, "field 'mailStamp'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ReceivedInfoFragment target = this.target;
    // Calling unbind a second time throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the fragment from holding views after unbind.
    target.cardView2 = null;
    target.bottomView = null;
    target.tvMailMode = null;
    target.tvStamp = null;
    target.etName = null;
    target.etPhone = null;
    target.tvCity = null;
    target.etAddress = null;
    target.tvSave = null;
    target.stampThumb = null;
    target.mailStamp = null;
  }
}
