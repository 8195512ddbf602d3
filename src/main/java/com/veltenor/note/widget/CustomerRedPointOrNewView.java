package com.veltenor.note.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltenor.note.ui.mine.bean.DotEntity;

/**
 * An entry of the mine page with a description and a badge at its end. A dot of style 1 shows the
 * red point, style 2 its desc as a "new" tag; style 0 or no dot shows nothing. In teen mode the
 * badge stays hidden.
 */
public class CustomerRedPointOrNewView extends LinearLayout {

    private final TextView descView;
    private final TextView newView;
    private final RedDotView pointView;
    private boolean youngProtected;

    public CustomerRedPointOrNewView(Context context) {
        this(context, null);
    }

    public CustomerRedPointOrNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        descView = new TextView(context);
        descView.setTextColor(Color.GRAY);
        newView = new TextView(context);
        newView.setTextColor(Color.RED);
        pointView = new RedDotView(context);
        addView(descView);
        addView(newView);
        addView(pointView);
        setDot(null, false);
    }

    /** A label the layout puts in the row comes first; the description and badge stay at its end. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (View v : new View[]{descView, newView, pointView}) {
            removeView(v);
            addView(v);
        }
    }

    public void setCustomerDesc(String desc) {
        descView.setText(desc);
    }

    public void setIsYoungProtected(boolean youngProtected) {
        this.youngProtected = youngProtected;
        if (youngProtected) {
            setDot(null, false);
        }
    }

    /** showNew lets a style 2 dot show its text. */
    public void setDot(DotEntity dot, boolean showNew) {
        setDotWithMode(dot, showNew, true);
    }

    /** showPoint lets a style 1 dot show the red point. */
    public void setDotWithMode(DotEntity dot, boolean showNew, boolean showPoint) {
        int style = dot == null || youngProtected ? 0 : dot.getStyle();
        pointView.setVisibility(style == 1 && showPoint ? View.VISIBLE : View.GONE);
        boolean tag = style == 2 && showNew && !TextUtils.isEmpty(dot.getDesc());
        newView.setText(tag ? dot.getDesc() : "");
        newView.setVisibility(tag ? View.VISIBLE : View.GONE);
    }
}
