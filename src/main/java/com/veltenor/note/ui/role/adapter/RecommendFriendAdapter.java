/*
 * Shows one row per recommended theme, each with a title, a row of tab titles and a swipeable
 * pager, where every theme type gets one tab and one RecommendFriendFragment page built from its
 * star list. convert hands each row to bindTheme, which rebuilds the navigator, divider gaps,
 * indicator binding and fragment pager on every bind, because holders are reused across rows.
 * setEnterType has to be called before rows bind, since the value is read only at bind time and
 * passed into each new fragment. A tap on a row title reaches the adapter's child click listener.
 */
package com.veltenor.note.ui.role.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseFragment;
import com.veltenor.note.library.utils.ViewUtils;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.ui.role.bean.RecommendFriendWrapper;
import com.veltenor.note.ui.role.fragment.RecommendFriendFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class RecommendFriendAdapter extends BaseQuickAdapter<RecommendFriendWrapper.RecommendTheme, BaseViewHolder> {


    /**
     * Supplies the fragment manager for each row's pager and the context for the divider width.
     */
    private FragmentActivity activity;
    /**
     * Read only inside bindTheme, so a change reaches rows bound after the call, not rows already
     * on screen.
     */
    private EnterType enterType;

    public RecommendFriendAdapter(FragmentActivity activity, List<RecommendFriendWrapper.RecommendTheme> data) {
        super(R.layout.item_recommend_two, data);
        this.activity = activity;
    }

    private void bindTheme(BaseViewHolder helper, RecommendFriendWrapper.RecommendTheme theme) {
        helper.setText(R.id.text_title, theme.themeName);
        // A tap on the title opens the theme's own page (the screen's child click listener).
        helper.addOnClickListener(R.id.text_title);
        ViewUtils.applyTextStyle((TextView) helper.getView(R.id.text_title));
        MagicIndicator magicIndicator = helper.getView(R.id.magic_indicator);
        ViewPager viewPager = helper.getView(R.id.type_viewpager);
        // Each row's pager gets its own view id, derived from its position, so no two rows share
        // one: rows 0, 1 and 2 get ids 1, 2 and 3.
        viewPager.setId(helper.getLayoutPosition() + 1);
        LogUtils.log(RecommendFriendAdapter.class.getSimpleName(), "initTwo:" + viewPager.getTag());
        List<RecommendFriendWrapper.ThemeType> datas = theme.themeTypes;
        // With no theme types, only the title is bound. The navigator and pager are hidden.
        if (datas == null || datas.size() == 0) {
            magicIndicator.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            return;
        }
        magicIndicator.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);

        // A new navigator is built on every bind, so a reused holder never keeps tabs from the
        // theme it showed before.
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setScrollPivotX(0.8f);
        commonNavigator.setLeftPadding(DensityUtils.dp2px(24.0f));

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return theme.themeTypes.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // With no indicator, only the normal and selected title colours mark the current
                // tab.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                SimplePagerTitleView clipPagerTitleView = new SimplePagerTitleView(context);
                clipPagerTitleView.setBackgroundResource(R.drawable.shape_ustar_bg);
                int padding = UIUtil.dip2px(context, 13d);
                clipPagerTitleView.setPadding(padding, 0, padding, 0);
                clipPagerTitleView.setPadding(DensityUtils.dp2px(12.0f), 0, DensityUtils.dp2px(12.0f), 0);
                clipPagerTitleView.setNormalColor(Color.parseColor("#9196a1"));
                clipPagerTitleView.setSelectedColor(Color.parseColor("#262a33"));
                clipPagerTitleView.setText(theme.themeTypes.get(i).typeName);
                clipPagerTitleView.setTextSize(12.0f);
                ViewUtils.applyTextStyle(clipPagerTitleView);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tab i selects page i, which holds because the fragments below are added
                        // in the same order as the tabs.
                        viewPager.setCurrentItem(i);
                    }
                });
                return clipPagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // The drawable draws no colour and only reports a width, so it works as a 12dp transparent
        // gap, and SHOW_DIVIDER_MIDDLE places it only between titles, never before the first or
        // after the last.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(activity, 12d);
            }
        });

        // A recycled pager may still carry the page-change listener from an indicator bound
        // earlier, and without this clear both indicators would follow page swipes.
        viewPager.clearOnPageChangeListeners();
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // One fragment per theme type, in list order, keeps page index i matched to tab index i
        // and to themeTypes.get(i).
        List<BaseFragment> fragments = new ArrayList<>();
        for (int i = 0; i < theme.themeTypes.size(); i++) {
            List<RecommendFriendWrapper.ThemeStar> tmpStars = theme.themeTypes.get(i).themeStars;
            fragments.add(RecommendFriendFragment.newInstance(enterType, tmpStars));
        }
        // A fresh pager adapter replaces whatever the reused pager held, on the activity's
        // fragment manager.
        RecommendFragmentAdapter rfa = new RecommendFragmentAdapter(activity.getSupportFragmentManager(), fragments);
        viewPager.setAdapter(rfa);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendFriendWrapper.RecommendTheme item) {
        bindTheme(helper, item);
    }

    public void setEnterType(EnterType enterType) {
        this.enterType = enterType;
    }
}
