/*
 * Supplies the tab strip of the training screen's indicator: getCount gives one tab per title,
 * getIndicator draws a rounded 16dp by 4dp line under the selected tab, and getTitleView builds a
 * title that is bold only when selected. Each title gets a TabClickListener holding this adapter
 * and its position, which reads the fields below.
 */
package com.veltenor.note.ui.train.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.veltenor.note.ui.role.widget.AppTabTitleView;
import com.veltenor.note.library.utils.DensityUtils;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

final class MagicIndicatorAdapter extends CommonNavigatorAdapter {
    final TrainDaoDaoNewActivity activity;
    /**
     * titles and indices are parallel: tab i shows titles[i] and switches the activity to target
     * type indices[i], so both arrays must have the same length.
     */
    final String[] titles;
    /**
     * Selection changes only through this helper's handlePageSelected, called by TabClickListener
     * on a tap and by the activity's initial setup.
     */
    final FragmentContainerHelper indicator;
    final int[] indices;

    MagicIndicatorAdapter(TrainDaoDaoNewActivity activity, String[] titles, FragmentContainerHelper indicator, int[] indices) {
        super();
        this.activity = activity;
        this.titles = titles;
        this.indicator = indicator;
        this.indices = indices;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator lineIndicator = new LinePagerIndicator(context);
        lineIndicator.setMode(2);
        lineIndicator.setLineHeight(DensityUtils.dp2px(4.0F));
        lineIndicator.setLineWidth(DensityUtils.dp2px(16.0F));
        lineIndicator.setRoundRadius(DensityUtils.dp2px(2.0F));
        lineIndicator.setStartInterpolator(new AccelerateInterpolator());
        lineIndicator.setEndInterpolator(new DecelerateInterpolator(2.0F));
        lineIndicator.setColors(Color.parseColor("#ffaf16"));
        return lineIndicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int position) {
        AppTabTitleView titleView = new AppTabTitleView(context);
        titleView.setNormalColor(Color.parseColor("#9196a1"));
        titleView.setSelectedColor(Color.parseColor("#262a33"));
        titleView.setText(titles[position]);
        titleView.setSelectedTextBold(true);
        titleView.setNormalTextBold(false);
        titleView.setTextSize(16);
        titleView.setOnClickListener(new TabClickListener(this, position));
        return titleView;
    }
}
