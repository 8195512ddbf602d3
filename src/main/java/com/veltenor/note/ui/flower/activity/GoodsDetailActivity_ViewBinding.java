/*
 * Connects views in GoodsDetailActivity's layout to that activity's fields in the ButterKnife
 * style. The constructor looks up each required view by id, checks its type and assigns it; unbind
 * sets those fields back to null. Binding with only the activity uses its window's decor view as
 * the root to search. unbind works once: after it clears target, a second call throws.
 */
package com.veltenor.note.ui.flower.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class GoodsDetailActivity_ViewBinding implements Unbinder {
    private GoodsDetailActivity target;

    @UiThread
    public GoodsDetailActivity_ViewBinding(GoodsDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GoodsDetailActivity_ViewBinding(GoodsDetailActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails, naming the field in its message, when the view is absent
        // or of another type, so every id here must exist in the layout.
        target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", Button.class);
        target.btnBuy = Utils.findRequiredViewAsType(source, R.id.btn_buy, "field 'btnBuy'", Button.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, 2131298073, "field 'recyclerView'", RecyclerView.class);
        target.tvBack = Utils.findRequiredViewAsType(source, 2131298543, "field 'tvBack'", TextView.class);
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", ConstraintLayout.class);
        target.tvDynamicBack = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_back, "field 'tvDynamicBack'", TextView.class);
        target.rlDynamicTitle = Utils.findRequiredViewAsType(source, R.id.rl_dynamic_title, "field 'rlDynamicTitle'", ConstraintLayout.class);
        target.btnReload = Utils.findRequiredViewAsType(source, R.id.btnReload, "field 'btnReload'", Button.class);
        target.rlNetworkError = Utils.findRequiredViewAsType(source, R.id.global_loading_container, "field 'rlNetworkError'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GoodsDetailActivity target = this.target;
        // Guards against a second unbind once the bindings are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing each field drops the activity's references to these views after unbinding.
        target.btnShare = null;
        target.btnBuy = null;
        target.recyclerView = null;
        target.tvBack = null;
        target.rlTitle = null;
        target.tvDynamicBack = null;
        target.rlDynamicTitle = null;
        target.btnReload = null;
        target.rlNetworkError = null;
    }
}
