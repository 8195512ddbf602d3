/*
 * Connects MyInfoActivity's view fields to views found under a root view, and clears them again
 * through ButterKnife's Unbinder contract. The one-argument constructor uses the window's decor
 * view as that root. The two-argument constructor looks up each id and stores the result in the
 * matching activity field, and unbind sets every one of those fields back to null. Every lookup is
 * required, so a missing view or a view of the wrong type fails while binding rather than later,
 * when the activity uses the field.
 */
package com.veltenor.note.ui.mine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class MyInfoActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity only until unbind, which clears it; after that a second unbind call
   * throws.
   */
  private MyInfoActivity activity;

  @UiThread
  public MyInfoActivity_ViewBinding(MyInfoActivity activity) {
    // Binds against the whole window's view tree, so every id below must exist somewhere in the
    // activity's layout.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public MyInfoActivity_ViewBinding(MyInfoActivity activity, View source) {
    this.activity = activity;

    // Some ids are written as plain numbers and others as R.id constants, but both are looked up
    // the same way. findRequiredViewAsType also casts the view to the given class, and the quoted
    // string only names the field in the error raised on failure.
    activity.tvCancel = Utils.findRequiredViewAsType(source, 2131298565, "field 'tvCancel'", TextView.class);
    activity.tvTitle = Utils.findRequiredViewAsType(source, 2131298986, "field 'tvTitle'", TextView.class);
    // myId, showDaysView and showStyleScreen use findRequiredView with no class, so they are bound
    // as plain View without a cast.
    activity.myId = Utils.findRequiredView(source, R.id.rl_Id, "field 'myId'");
    activity.ivAvatar = Utils.findRequiredViewAsType(source, 2131296974, "field 'ivAvatar'", ImageView.class);
    activity.rlAvatar = Utils.findRequiredViewAsType(source, R.id.rl_avatar, "field 'rlAvatar'", RelativeLayout.class);
    activity.ivWear = Utils.findRequiredViewAsType(source, R.id.iv_wear, "field 'ivWear'", ImageView.class);
    activity.tvNickName = Utils.findRequiredViewAsType(source, R.id.et_nickName, "field 'tvNickName'", TextView.class);
    activity.rlNickName = Utils.findRequiredViewAsType(source, R.id.rl_nickName, "field 'rlNickName'", RelativeLayout.class);
    activity.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    activity.rlSex = Utils.findRequiredViewAsType(source, R.id.rl_sex, "field 'rlSex'", RelativeLayout.class);
    activity.rlProfession = Utils.findRequiredViewAsType(source, R.id.rl_profession, "field 'rlProfession'", RelativeLayout.class);
    activity.tvProfession = Utils.findRequiredViewAsType(source, R.id.tv_profession, "field 'tvProfession'", TextView.class);
    activity.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    activity.rlLocation = Utils.findRequiredViewAsType(source, R.id.rl_location, "field 'rlLocation'", RelativeLayout.class);
    activity.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    activity.rlBirthday = Utils.findRequiredViewAsType(source, R.id.rl_birthday, "field 'rlBirthday'", RelativeLayout.class);
    activity.tvId = Utils.findRequiredViewAsType(source, R.id.tv_Id, "field 'tvId'", TextView.class);
    activity.tvDeliveryAddress = Utils.findRequiredViewAsType(source, R.id.tv_delivery_address, "field 'tvDeliveryAddress'", TextView.class);
    activity.llMedals = Utils.findRequiredViewAsType(source, R.id.ll_medals, "field 'llMedals'", LinearLayout.class);
    activity.tvMedals = Utils.findRequiredViewAsType(source, R.id.tv_medals, "field 'tvMedals'", TextView.class);
    activity.rlMedals = Utils.findRequiredViewAsType(source, R.id.rl_medals, "field 'rlMedals'", RelativeLayout.class);
    activity.tvStarName = Utils.findRequiredViewAsType(source, R.id.tv_star_name, "field 'tvStarName'", TextView.class);
    activity.showDaysView = Utils.findRequiredView(source, R.id.show_days_view, "field 'showDaysView'");
    activity.tvScreenContent = Utils.findRequiredViewAsType(source, R.id.tv_screen_content, "field 'tvScreenContent'", TextView.class);
    activity.tvEndFix = Utils.findRequiredViewAsType(source, R.id.tv_end_fix, "field 'tvEndFix'", TextView.class);
    activity.showStyleScreen = Utils.findRequiredView(source, R.id.show_style_screen, "field 'showStyleScreen'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The activity reference is read and cleared first, so a repeated unbind meets null and throws
    // IllegalStateException instead of clearing the fields twice.
    MyInfoActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // Clears the same 26 fields the constructor set, so the binding keeps no view references; the
    // activity reads null from these fields from now on.
    target.tvCancel = null;
    target.tvTitle = null;
    target.myId = null;
    target.ivAvatar = null;
    target.rlAvatar = null;
    target.ivWear = null;
    target.tvNickName = null;
    target.rlNickName = null;
    target.tvSex = null;
    target.rlSex = null;
    target.rlProfession = null;
    target.tvProfession = null;
    target.tvLocation = null;
    target.rlLocation = null;
    target.tvBirthday = null;
    target.rlBirthday = null;
    target.tvId = null;
    target.tvDeliveryAddress = null;
    target.llMedals = null;
    target.tvMedals = null;
    target.rlMedals = null;
    target.tvStarName = null;
    target.showDaysView = null;
    target.tvScreenContent = null;
    target.tvEndFix = null;
    target.showStyleScreen = null;
  }
}
