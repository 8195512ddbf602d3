/*
 * Connects SimpleDateDialog to its inflated layout. The constructor assigns the title and wheel
 * fields and wires both clickable views to the dialog's onClick, and unbind undoes all of it. The
 * required-view lookups fail with a descriptive error when an id is missing from the layout.
 * unbind can run only once: it clears the stored target and throws on a second call.
 */
package com.veltenor.note.ui.mine.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.contrarywind.view.WheelView;
import com.veltenor.note.R;

public class SimpleDateDialog_ViewBinding implements Unbinder {
    private SimpleDateDialog target;

    /**
     * Kept so unbind can remove the click listeners it set on these views.
     */
    private View manView;
    private View saveView;

    @UiThread
    public SimpleDateDialog_ViewBinding(SimpleDateDialog target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.wheelView = Utils.findRequiredViewAsType(source, R.id.wheel_view, "field 'wheelView'", WheelView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.v_man, "method 'onClick'");
        manView = view;
        // The debouncing listener drops rapid repeated taps before they reach the dialog's
        // onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save, "method 'onClick'");
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SimpleDateDialog target = this.target;
        if (null == target) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so any later call fails the null check above.
        this.target = null;
        target.tvTitle = null;
        target.wheelView = null;
        manView.setOnClickListener(null);
        manView = null;
        saveView.setOnClickListener(null);
        saveView = null;
    }
}
