/*
 * Binds the views of a TrainDaoDaoNewActivity layout to the activity's fields and releases them
 * again. The constructors look up each view by id under a root view, the window's decor view by
 * default, and assign it to the matching field. findRequiredViewAsType fails when the id is
 * missing or the view has another type. unbind nulls every field and can run only once per
 * binding.
 */
package com.veltenor.note.ui.train.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;
import com.veltenor.note.ui.role.widget.TextImageView;
import com.veltenor.note.ui.train.widget.TrainEditText;
import com.veltenor.note.ui.train.widget.TrainScrollview;
import com.veltenor.note.ui.train.widget.VideoUploadCoverView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class TrainDaoDaoNewActivity_ViewBinding implements Unbinder {
  private TrainDaoDaoNewActivity target;

  @UiThread
  public TrainDaoDaoNewActivity_ViewBinding(TrainDaoDaoNewActivity target) {
    // Binds against the whole window, so the layout must already be set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrainDaoDaoNewActivity_ViewBinding(TrainDaoDaoNewActivity target, View source) {
    this.target = target;

    target.tvRule = Utils.findRequiredViewAsType(source, R.id.tv_rule, "field 'tvRule'", TextView.class);
    target.tvStatement = Utils.findRequiredViewAsType(source, R.id.tv_statement, "field 'tvStatement'", TextView.class);
    // mContainer and rlUserInput are bound as plain View without a type cast, so any view type
    // with that id is accepted.
    target.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.imgUser = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'imgUser'", ImageView.class);
    target.imgStar = Utils.findRequiredViewAsType(source, R.id.img_star, "field 'imgStar'", TextImageView.class);
    target.etUserInput = Utils.findRequiredViewAsType(source, R.id.et_user_input, "field 'etUserInput'", TrainEditText.class);
    target.etStarInput = Utils.findRequiredViewAsType(source, R.id.et_star_input, "field 'etStarInput'", EditText.class);
    target.imgUploadPic = Utils.findRequiredViewAsType(source, R.id.img_upload_pic, "field 'imgUploadPic'", ImageView.class);
    target.imgUploadRecord = Utils.findRequiredViewAsType(source, R.id.img_upload_record, "field 'imgUploadRecord'", ImageView.class);
    target.imgUploadAside = Utils.findRequiredViewAsType(source, R.id.img_upload_aside, "field 'imgUploadAside'", ImageView.class);
    target.rlUserInput = Utils.findRequiredView(source, R.id.rl_user_input, "field 'rlUserInput'");
    target.tvTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_title1, "field 'tvTitle1'", TextView.class);
    target.tvDesc1 = Utils.findRequiredViewAsType(source, R.id.tv_desc1, "field 'tvDesc1'", TextView.class);
    target.tvTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_title2, "field 'tvTitle2'", TextView.class);
    target.tvDesc2 = Utils.findRequiredViewAsType(source, R.id.tv_desc2, "field 'tvDesc2'", TextView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", TrainScrollview.class);
    target.cardUploadVideo = Utils.findRequiredViewAsType(source, R.id.card_upload_video, "field 'cardUploadVideo'", CardView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.mVideoUploadCoverView = Utils.findRequiredViewAsType(source, R.id.upload_cover_view, "field 'mVideoUploadCoverView'", VideoUploadCoverView.class);
    // The field tvSave is bound from the id tv_save_1, whose name differs from the field's.
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save_1, "field 'tvSave'", TextView.class);
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'mMagicIndicator'", MagicIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainDaoDaoNewActivity target = this.target;
    // A second unbind call finds target null and throws, which guards against double release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the activity is no longer held even while the
    // fields are being nulled.
    this.target = null;

    target.tvRule = null;
    target.tvStatement = null;
    target.mContainer = null;
    target.imgUser = null;
    target.imgStar = null;
    target.etUserInput = null;
    target.etStarInput = null;
    target.imgUploadPic = null;
    target.imgUploadRecord = null;
    target.imgUploadAside = null;
    target.rlUserInput = null;
    target.tvTitle1 = null;
    target.tvDesc1 = null;
    target.tvTitle2 = null;
    target.tvDesc2 = null;
    target.scrollview = null;
    target.cardUploadVideo = null;
    target.ivCover = null;
    target.mVideoUploadCoverView = null;
    target.tvSave = null;
    target.tvBack = null;
    target.mMagicIndicator = null;
  }
}
