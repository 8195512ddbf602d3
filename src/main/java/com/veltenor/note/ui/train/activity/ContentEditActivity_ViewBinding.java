/*
 * Connects ContentEditActivity's annotated view fields to the views with matching ids, and
 * releases them again on unbind. The one-argument constructor searches the activity's decor view,
 * while the two-argument form takes any root view. unbind clears every bound field and can run
 * only once.
 */
package com.veltenor.note.ui.train.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class ContentEditActivity_ViewBinding implements Unbinder {
    private ContentEditActivity target;

    @UiThread
    public ContentEditActivity_ViewBinding(ContentEditActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ContentEditActivity_ViewBinding(ContentEditActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field when the id is not found in the source
        // view.
        target.imgStar = Utils.findRequiredViewAsType(source, R.id.img_star, "field 'imgStar'", ImageView.class);
        target.etStarInput = Utils.findRequiredViewAsType(source, R.id.et_star_input, "field 'etStarInput'", EditText.class);
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
        target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
        target.imgUploadPic = Utils.findRequiredViewAsType(source, R.id.img_upload_pic, "field 'imgUploadPic'", ImageView.class);
        target.imgUploadRecord = Utils.findRequiredViewAsType(source, R.id.img_upload_record, "field 'imgUploadRecord'", ImageView.class);
        target.imgUploadAside = Utils.findRequiredViewAsType(source, R.id.img_upload_aside, "field 'imgUploadAside'", ImageView.class);
        target.tvOriginal = Utils.findRequiredViewAsType(source, R.id.tv_original, "field 'tvOriginal'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ContentEditActivity target = this.target;
        // A second call throws, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgStar = null;
        target.etStarInput = null;
        target.tvBack = null;
        target.tvSave = null;
        target.imgUploadPic = null;
        target.imgUploadRecord = null;
        target.imgUploadAside = null;
        target.tvOriginal = null;
    }
}
