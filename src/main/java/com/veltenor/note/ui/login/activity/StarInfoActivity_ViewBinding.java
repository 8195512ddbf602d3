/*
 * Looks up StarInfoActivity's view fields by id in a root view and clears them again on unbind.
 * The one-argument constructor uses the activity window's decor view as that root. Each required
 * lookup throws with the field's name if its view is missing or has the wrong type, so a layout
 * without one of these ids fails at bind time rather than later.
 */
package com.veltenor.note.ui.login.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class StarInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set while bound; null after unbind, which is how a second unbind is detected.
     */
    private StarInfoActivity target;

    @UiThread
    public StarInfoActivity_ViewBinding(StarInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * source is the root searched for each id; passing a view other than the activity's own tree
     * binds its views instead.
     */
    @UiThread
    public StarInfoActivity_ViewBinding(StarInfoActivity target, View source) {
        this.target = target;

        target.rlRole = Utils.findRequiredViewAsType(source, R.id.rl_role, "field 'rlRole'", RelativeLayout.class);
        target.tvRole = Utils.findRequiredViewAsType(source, R.id.tv_role, "field 'tvRole'", TextView.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, 2131296974, "field 'ivAvatar'", ImageView.class);
        target.tvCall = Utils.findRequiredViewAsType(source, R.id.tv_call, "field 'tvCall'", TextView.class);
        target.tvCalled = Utils.findRequiredViewAsType(source, R.id.tv_called, "field 'tvCalled'", TextView.class);
        target.etCall = Utils.findRequiredViewAsType(source, R.id.et_call, "field 'etCall'", TextView.class);
        target.etCalled = Utils.findRequiredViewAsType(source, R.id.et_called, "field 'etCalled'", TextView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, 2131298986, "field 'tv_title'", TextView.class);
        target.tv_back = Utils.findRequiredViewAsType(source, 2131298543, "field 'tv_back'", TextView.class);
        target.tv_role_desc = Utils.findRequiredViewAsType(source, R.id.tv_role_desc, "field 'tv_role_desc'", TextView.class);
        // These two are kept as plain View, so no type check is done on them.
        target.plus_content = Utils.findRequiredView(source, R.id.plus_content, "field 'plus_content'");
        target.tv_add_friend = Utils.findRequiredView(source, R.id.tv_add_friend, "field 'tv_add_friend'");
        target.rl_exclusive_reply = Utils.findRequiredViewAsType(source, R.id.rl_exclusive_reply, "field 'rl_exclusive_reply'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StarInfoActivity target = this.target;
        // target is cleared before the fields, so a second unbind throws instead of touching a
        // released activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field releases the views; the activity must not use them after this.
        target.rlRole = null;
        target.tvRole = null;
        target.ivAvatar = null;
        target.tvCall = null;
        target.tvCalled = null;
        target.etCall = null;
        target.etCalled = null;
        target.tv_title = null;
        target.tv_back = null;
        target.tv_role_desc = null;
        target.plus_content = null;
        target.tv_add_friend = null;
        target.rl_exclusive_reply = null;
    }
}
