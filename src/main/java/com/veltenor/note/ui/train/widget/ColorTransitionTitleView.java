package com.veltenor.note.ui.train.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 带颜色渐变动画效果的指示器Title
 */
public class ColorTransitionTitleView extends SimplePagerTitleView {

    /**
     * The value UIUtil.dip2px returns for 13.0 pads both the left and right sides; top and bottom padding
     * stay zero.
     */
    public ColorTransitionTitleView(Context context) {
        super(context);
        int padding = UIUtil.dip2px(context, 13.0);
        setPadding(padding, 0, padding, 0);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Same eval call as in onEnter, but with the two colours in the opposite order and leavePercent
        // in place of enterPercent.
        setTextColor(ArgbEvaluatorHolder.eval(leavePercent, mSelectedColor, mNormalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(ArgbEvaluatorHolder.eval(enterPercent, mNormalColor, mSelectedColor));
    }


    /**
     * Left empty on purpose; text colour changes only in onLeave and onEnter.
     */
    @Override
    public void onSelected(int index, int totalCount) {
        
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        
    }
}
