/*
 * Shows the user's letters as five swipeable pages, one per mail status, under a tab strip whose
 * titles carry live counts. `initView` finds the pager and indicator and sets the title bar, then
 * `initListener` reads the `delay` argument and builds the tabs and pages, so `initTabs` depends
 * on both having run in that order. Each page is a SubLetterFragment created with its tab's status
 * and this fragment as its count listener. When any page reports counts, `onCountsChanged`
 * rewrites all five titles in the shared `tabs` array and refreshes the strip, which re-reads
 * those titles.
 */
package com.veltenor.note.ui.mine.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseFragment;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.ui.mine.bean.DDPostMailWrapper;
import com.veltenor.note.ui.mine.bean.MailTab;
import com.veltenor.note.ui.role.adapter.RecommendFragmentAdapter;
import com.veltenor.note.ui.role.widget.AppTabTitleView;
import com.veltenor.note.library.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;

/**
 * Acts as the count listener of every page it creates, so a report from any page updates all five
 * tab titles.
 */
public class MyLetterFragment extends BaseFragment implements SubLetterFragment.CountListener {

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private CommonNavigatorAdapter indicatorAdapter;
    /**
     * Array order is both the page order and the order onCountsChanged writes titles in. The first number
     * is the status handed to each page, so position and status differ: position 1 has status 3.
     */
    private MailTab[] tabs = new MailTab[]{
            new MailTab(0, "全部"),
            new MailTab(3, "待收取"),
            new MailTab(1, "可收取"),
            new MailTab(2, "已收取"),
            new MailTab(5, "已退件")
    };
    /**
     * Read from the arguments in `initListener` and passed unchanged to every page; it must be set
     * before `initTabs` runs.
     */
    private boolean delay = false;

    /**
     * Zero gives an empty suffix, so a title shows only its label; for example `all` = 7 gives
     * "全部7" and `all` = 0 gives "全部".
     */
    private String formatCount(int count) {
        return count == 0 ? "" : String.valueOf(count);
    }

    private void onBackClick(View view) {
        // With two or more back-stack entries this fragment is popped; with one or none there is
        // nothing beneath it, so the whole activity is finished.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            requireActivity().finish();
        }
    }

    public static MyLetterFragment newInstance() {
        return newInstance(false);
    }

    /**
     * Stores `delay` under the key "delay", which `initListener` reads back.
     */
    public static MyLetterFragment newInstance(boolean delay) {
        Bundle args = new Bundle();
        args.putBoolean("delay", delay);
        MyLetterFragment fragment = new MyLetterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化导航栏
     */
    private void initTabs() {
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setScrollPivotX(0.8f);
        // Adjust mode spreads the five titles across the strip's width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        indicatorAdapter = new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Draws the rounded fill behind the selected title; all sizes are given in dp and
                // converted to pixels.
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setFillColor(Color.parseColor("#f5f6fa"));
                indicator.setRoundRadius(DensityUtils.dp2px(18));
                indicator.setHorizontalPadding(DensityUtils.dp2px(16));
                indicator.setVerticalPadding(DensityUtils.dp2px(7));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                AppTabTitleView tabTitleView = new AppTabTitleView(context);
                tabTitleView.setNormalColor(Color.parseColor("#bcc1cc"));
                tabTitleView.setSelectedColor(Color.parseColor("#262a33"));
                tabTitleView.setText(tabs[index].text);
                tabTitleView.setSelectedTextBold(true);
                tabTitleView.setNormalTextBold(false);
                tabTitleView.setTextSize(12);
                // A tap only moves the pager; the bind made below is what moves the indicator to
                // follow it.
                tabTitleView.setOnClickListener(view -> selectTab(index, view));
                return tabTitleView;
            }
        };
        commonNavigator.setAdapter(indicatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and page changes to the indicator so the highlight tracks
        // swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        List<BaseFragment> list = new ArrayList<>();
        // Pages are built in `tabs` order and given `tab.status`, not their position, so page 1
        // loads status 3.
        for (MailTab tab : tabs) {
            SubLetterFragment fragment = SubLetterFragment.newInstance(tab.status, delay);
            fragment.setCountListener(this);
            list.add(fragment);
        }
        // Uses the child fragment manager because the pages live inside this fragment.
        RecommendFragmentAdapter adapter = new RecommendFragmentAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(adapter);
    }

    private void selectTab(int index, View view) {
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onCountsChanged(DDPostMailWrapper.Count count) {
        LogUtils.log("MyLetterFragment", "onCountsChanged");
        // A null count or a detached fragment leaves the titles as they were.
        if (isDetached() || count == null) {
            return;
        }
        // The count fields are mapped to array positions by hand: position 1 (status 3) takes
        // `take`, and position 2 (status 1) takes `waitSign`. Reordering `tabs` requires updating
        // these lines; for example, `take` = 2 gives "待收取2" on the second tab.
        tabs[0].text = "全部" + formatCount(count.all);
        tabs[1].text = "待收取" + formatCount(count.take);
        tabs[2].text = "可收取" + formatCount(count.waitSign);
        tabs[3].text = "已收取" + formatCount(count.signed);
        tabs[4].text = "已退件" + formatCount(count.back);
        // Rebuilds the title views, and `getTitleView` reads the updated `tabs[index].text`.
        indicatorAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView(View view) {
        viewPager = view.findViewById(R.id.viewPager);
        magicIndicator = view.findViewById(R.id.magicIndicator);
        // With five pages, a limit of 5 keeps every page alive, so each one stays loaded instead
        // of being destroyed and recreated when swiped away.
        viewPager.setOffscreenPageLimit(5);
        setTitleText("我的信件");
        setSaveVisible(false);
        setBackClickListener(this::onBackClick);
    }

    @Override
    protected void initListener() {
        // Without arguments, `delay` keeps its default of false.
        if (getArguments() != null) {
            delay = getArguments().getBoolean("delay");
        }
        initTabs();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_letter;
    }
}
