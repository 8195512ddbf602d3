package com.veltenor.note.ui.train.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.g.a;
import net.lucode.hackware.magicindicator.g.b_2;
import net.lucode.hackware.magicindicator.g.d.e.e_2;

/**
 * 带颜色渐变动画效果的指示器Title
 */
public class ColorTransitionTitleView extends e_2 {

    /**
     * The value b_2.a returns for 13.0 pads both the left and right sides; top and bottom padding
     * stay zero.
     */
    public ColorTransitionTitleView(Context context) {
        super(context);
        int padding = b_2.a(context, 13.0);
        setPadding(padding, 0, padding, 0);
    }

    @Override
    public void b(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Same a.a call as in d, but with fields b and a_4 in the opposite order and leavePercent
        // in place of enterPercent.
        setTextColor(a.a(leavePercent, b, a_4));
    }

    @Override
    public void d(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(a.a(enterPercent, a_4, b));
    }


    /**
     * Left empty on purpose; text colour changes only in b and d.
     */
    @Override
    public void a(int index, int totalCount) {
        
    }

    @Override
    public void c(int index, int totalCount) {
        
    }
}
