/*
 * Builds a title bar from the title_time layout, with a title text and a left and a right icon.
 * The constructor reads text colour, text size, title and start/end margins from the styleable.
 * initViews then applies each value only when it differs from its unset value. It also routes icon
 * taps to separately registered left and right listeners, and ignores taps while no listener is
 * set.
 */
package com.veltenor.note.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veltenor.note.R;

public class TimeTitleView extends LinearLayout {
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView titleView;
    private String title = null;
    private LeftClickListener leftListener;
    private RightClickListener rightListener;

    private float startMargin = 0;
    private float endMargin = 0;
    private float textSize = 0;
    private int textColor = 0;

    public TimeTitleView(Context context) {
        this(context, null);
    }

    public TimeTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.time, defStyleAttr, 0);
        // Falls back to the app's white colour when index 0 is absent.
        textColor = typedArray.getColor(0, context.getResources().getColor(R.color.white));
        // The default 16 is returned as-is when the attribute is absent; the text size defaults to 15sp.
        textSize = typedArray.getDimension(4, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                context.getResources().getDisplayMetrics()));
        title = typedArray.getString(3);
        // The margin fallback of 16 is taken as raw pixels, not dp, so on a density-3 display an
        // unset margin is 16px, about 5dp.
        startMargin = typedArray.getDimension(1, 16);
        endMargin = typedArray.getDimension(2, 16);
        typedArray.recycle();
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this view as root attaches the children here and returns this view, so
        // the lookups below search this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.title_time, this);
        leftIcon = view.findViewById(R.id.img_left);
        rightIcon = view.findViewById(R.id.img_right);
        titleView = view.findViewById(R.id.tv_timestamp);
        // A resolved colour of 0, which is fully transparent, is treated as unset and leaves the
        // layout's colour unchanged.
        if (textColor != 0) {
            titleView.setTextColor(textColor);
        }
        if (textSize != 0) {
            // getDimension already returned pixels, so the size is set in px to avoid scaling it
            // twice; for example, 15sp at scaled density 2 becomes 30px.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (title != null) {
            titleView.setText(title);
        }
        // The cast needs the title view's direct parent to be a LinearLayout, otherwise it throws
        // ClassCastException. A margin of 0 is treated as unset, and other margins are truncated
        // to int, so 16.8px becomes 16.
        if (startMargin != 0) {
            ((LinearLayout.LayoutParams) titleView.getLayoutParams()).setMarginStart((int) startMargin);
        }
        if (endMargin != 0) {
            ((LinearLayout.LayoutParams) titleView.getLayoutParams()).setMarginEnd((int) endMargin);
        }
        leftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (leftListener != null) {
                    leftListener.onLeftClick();
                }
            }
        });
        rightIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rightListener != null) {
                    rightListener.onRightClick();
                }
            }
        });
    }

    /**
     * A null or empty title is ignored, keeping the current text.
     */
    private void setTitleName(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setLeftClickListener(LeftClickListener leftClickListener)
    {
        this.leftListener=leftClickListener;
    }
    public void setRightClickListener(RightClickListener rightClickListener)
    {
        this.rightListener=rightClickListener;
    }

    /**
     * Package-private, so only classes in this package can implement it and register for left-icon
     * taps.
     */
    interface LeftClickListener {
        void onLeftClick();
    }

    interface RightClickListener {
        void onRightClick();
    }

}
