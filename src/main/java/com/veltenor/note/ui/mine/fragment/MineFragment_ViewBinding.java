/*
 * Binds the views of a MineFragment layout into that fragment's fields and later releases them.
 * The constructor looks up each view by id in `source` and assigns it straight into the matching
 * field of `target`. `unbind` nulls all of the same fields and clears the stored target. The
 * fields are then usable only between construction and `unbind`, and a second `unbind` call
 * throws.
 */
package com.veltenor.note.ui.mine.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;
import com.veltenor.note.widget.CustomerRedPointOrNewView;
import com.makeramen.roundedimageview.RoundedImageView;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until `unbind`; null here means the bindings were already cleared.
   */
  private MineFragment target;

  @UiThread
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong class fails at once with an
    // exception whose message carries the quoted field description, so every listed id must exist
    // in the layout passed as `source`.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rlHeaderContent = Utils.findRequiredViewAsType(source, R.id.rl_header_content, "field 'rlHeaderContent'", RelativeLayout.class);
    target.rlHeaderInfo = Utils.findRequiredViewAsType(source, R.id.rl_header_info, "field 'rlHeaderInfo'", RelativeLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivAvatar'", RoundedImageView.class);
    target.wearImageView = Utils.findRequiredViewAsType(source, R.id.iv_wear, "field 'wearImageView'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.rlInvite = Utils.findRequiredViewAsType(source, R.id.rl_invite, "field 'rlInvite'", RelativeLayout.class);
    target.tvInvite = Utils.findRequiredViewAsType(source, R.id.tv_invite, "field 'tvInvite'", TextView.class);
    target.tvLimitActivity = Utils.findRequiredViewAsType(source, R.id.tv_limit_activity, "field 'tvLimitActivity'", TextView.class);
    target.ivRedPoint = Utils.findRequiredViewAsType(source, R.id.iv_red_point, "field 'ivRedPoint'", ImageView.class);
    target.rlMail = Utils.findRequiredViewAsType(source, R.id.rl_mail, "field 'rlMail'", CustomerRedPointOrNewView.class);
    target.rlSetting = Utils.findRequiredViewAsType(source, R.id.rl_setting, "field 'rlSetting'", CustomerRedPointOrNewView.class);
    target.rlPictureCustomize = Utils.findRequiredViewAsType(source, R.id.rl_picture_customize, "field 'rlPictureCustomize'", CustomerRedPointOrNewView.class);
    target.rlWelfare = Utils.findRequiredViewAsType(source, R.id.rl_welfare, "field 'rlWelfare'", CustomerRedPointOrNewView.class);
    target.rlTune = Utils.findRequiredViewAsType(source, R.id.rl_tune, "field 'rlTune'", CustomerRedPointOrNewView.class);
    target.rlShare = Utils.findRequiredViewAsType(source, R.id.rl_share, "field 'rlShare'", CustomerRedPointOrNewView.class);
    target.notice_view = Utils.findRequiredViewAsType(source, R.id.notice_view, "field 'notice_view'", RelativeLayout.class);
    // The field name and the id differ here: `llMedals` is filled from `ll_container`, so renaming
    // that id in the layout breaks this field.
    target.llMedals = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llMedals'", LinearLayout.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
    target.rlRemitAd = Utils.findRequiredViewAsType(source, R.id.rl_remit_ad, "field 'rlRemitAd'", CustomerRedPointOrNewView.class);
    // Uses the untyped lookup, so `headerBgCover` receives a plain View and no class check is
    // made.
    target.headerBgCover = Utils.findRequiredView(source, R.id.bg_cover, "field 'headerBgCover'");
    target.rlAi = Utils.findRequiredViewAsType(source, R.id.rl_ai_interaction, "field 'rlAi'", CustomerRedPointOrNewView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local and nulling the field first makes the null check below reject any
    // repeated `unbind`.
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every view field drops the fragment's references to this view hierarchy, so the
    // views can be freed after the fragment's view is destroyed.
    target.swipeRefreshLayout = null;
    target.rlHeaderContent = null;
    target.rlHeaderInfo = null;
    target.ivAvatar = null;
    target.wearImageView = null;
    target.tvName = null;
    target.rlInvite = null;
    target.tvInvite = null;
    target.tvLimitActivity = null;
    target.ivRedPoint = null;
    target.rlMail = null;
    target.rlSetting = null;
    target.rlPictureCustomize = null;
    target.rlWelfare = null;
    target.rlTune = null;
    target.rlShare = null;
    target.notice_view = null;
    target.llMedals = null;
    target.tvId = null;
    target.rlRemitAd = null;
    target.headerBgCover = null;
    target.rlAi = null;
  }
}
