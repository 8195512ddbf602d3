/*
 * A ScrollView that passes each change of scroll position to an optional listener, giving only the
 * new and old vertical offsets. The computeVerticalScrollRange override returns the superclass
 * value unchanged.
 */
package com.veltenor.note.ui.train.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class TrainScrollview extends ScrollView {

    public TrainScrollview(Context context) {
        super(context);
    }

    public interface OnScrollListener {
        void onScrolled(int scrollY, int oldScrollY);
    }

    public TrainScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrainScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int computeVerticalScrollRange() {  //竖直可滚动最大距离
        return super.computeVerticalScrollRange();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != this.scrollListener) {
            this.scrollListener.onScrolled(t, oldt);
        }
    }

    /**
     * Only one listener is held: setting another replaces it, and setting null stops the
     * callbacks.
     */
    private OnScrollListener scrollListener;

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }
}
