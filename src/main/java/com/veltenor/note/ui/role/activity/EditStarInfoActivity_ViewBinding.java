/*
 * Connects EditStarInfoActivity's annotated view fields to the views in its layout and clears them
 * again. The constructor looks up each view by id inside a source view (the window's decor view by
 * default) and assigns it to the activity's package-visible field. unbind nulls the same fields
 * and may run only once.
 */
package com.veltenor.note.ui.role.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class EditStarInfoActivity_ViewBinding implements Unbinder {
	private EditStarInfoActivity target;

	@UiThread
	public EditStarInfoActivity_ViewBinding(EditStarInfoActivity target) {
		// Uses the whole window as the search root, so any id in the activity layout can be found.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public EditStarInfoActivity_ViewBinding(EditStarInfoActivity target, View source) {
		this.target = target;

		// Each lookup requires the view to exist and match the given type; the quoted field name
		// is used in the error raised when it does not.
		target.rlRole = Utils.findRequiredViewAsType(source, R.id.rl_role, "field 'rlRole'", RelativeLayout.class);
		target.tvRole = Utils.findRequiredViewAsType(source, R.id.tv_role, "field 'tvRole'", TextView.class);
		target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
		target.tvCall = Utils.findRequiredViewAsType(source, R.id.tv_call, "field 'tvCall'", TextView.class);
		target.tvCalled = Utils.findRequiredViewAsType(source, R.id.tv_called, "field 'tvCalled'", TextView.class);
		target.etCall = Utils.findRequiredViewAsType(source, R.id.et_call, "field 'etCall'", TextView.class);
		target.etCalled = Utils.findRequiredViewAsType(source, R.id.et_called, "field 'etCalled'", TextView.class);
		target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
		target.tv_save = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tv_save'", TextView.class);
		target.tv_back = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
		target.tv_role_desc = Utils.findRequiredViewAsType(source, R.id.tv_role_desc, "field 'tv_role_desc'", TextView.class);
		target.plus_content = Utils.findRequiredView(source, R.id.plus_content, "field 'plus_content'");
	}

	@Override
	@CallSuper
	public void unbind() {
		EditStarInfoActivity target = this.target;
		// A second unbind finds target already null and throws rather than clearing fields twice.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// The reference is dropped first so a later call fails fast, even though the fields are
		// still cleared through the local copy.
		this.target = null;

		target.rlRole = null;
		target.tvRole = null;
		target.ivAvatar = null;
		target.tvCall = null;
		target.tvCalled = null;
		target.etCall = null;
		target.etCalled = null;
		target.tv_title = null;
		target.tv_save = null;
		target.tv_back = null;
		target.tv_role_desc = null;
		target.plus_content = null;
	}
}
