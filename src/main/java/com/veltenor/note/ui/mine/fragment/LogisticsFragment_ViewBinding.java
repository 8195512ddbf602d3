/*
 * Binds the logistics fragment's ten view fields from the inflated root by id. Each required
 * lookup fails if its view is missing, and typed lookups also fail on the wrong type. unbind nulls
 * every field and clears the target, so it can succeed only once.
 */
package com.veltenor.note.ui.mine.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class LogisticsFragment_ViewBinding implements Unbinder {
    private LogisticsFragment target;

    @UiThread
    public LogisticsFragment_ViewBinding(LogisticsFragment target, View source) {
        this.target = target;

        target.tvDelivery = Utils.findRequiredViewAsType(source, R.id.tv_delivery, "field 'tvDelivery'", TextView.class);
        target.tvPaiSong = Utils.findRequiredViewAsType(source, R.id.tv_paisong, "field 'tvPaiSong'", TextView.class);
        target.tvSigned = Utils.findRequiredViewAsType(source, R.id.tv_signed, "field 'tvSigned'", TextView.class);
        // The dots and the two panels are plain Views, so they are bound with findRequiredView and
        // no type check.
        target.dot1 = Utils.findRequiredView(source, R.id.dot1, "field 'dot1'");
        target.dot2 = Utils.findRequiredView(source, R.id.dot2, "field 'dot2'");
        target.dot3 = Utils.findRequiredView(source, R.id.dot3, "field 'dot3'");
        target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.contentView = Utils.findRequiredView(source, R.id.content_view, "field 'contentView'");
        target.imgEmptyImg = Utils.findRequiredViewAsType(source, R.id.img_no_logistics, "field 'imgEmptyImg'", ImageView.class);
        target.tvEmptyDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvEmptyDesc'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LogisticsFragment target = this.target;
        // A second unbind throws, because the target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the fragment release its views after the view tree is gone.
        target.tvDelivery = null;
        target.tvPaiSong = null;
        target.tvSigned = null;
        target.dot1 = null;
        target.dot2 = null;
        target.dot3 = null;
        target.emptyView = null;
        target.contentView = null;
        target.imgEmptyImg = null;
        target.tvEmptyDesc = null;
    }
}
