/*
 * Hosts the report screen: a title bar with two tabs above a ViewPager whose pages are the
 * classification and trend fragments. Tapping a tab or swiping to a page applies the same styling.
 * The active title takes the first_title color and shows its underline, and the other title takes
 * second_title and hides its underline. Views are bound in initView and released in onDestroy, and
 * the back button shows only when the show_back argument is true. The navigation button opens
 * group chat for a logged-in user and the login screen otherwise.
 */
package com.veltenor.note.ui.record.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.veltenor.note.R;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.BaseFragment;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.login.manager.LoginNavigator;
import com.veltenor.note.ui.record.widget.RecordNavigationView;
import com.veltenor.note.ui.role.activity.GroupChatActivity;
import com.veltenor.note.widget.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class ReportFragment extends BaseFragment {

    @BindView(R.id.title_parent)
    RelativeLayout titleParent;
    @BindView(R.id.navigation)
    RecordNavigationView navigation;
    @BindView(R.id.tv_classification)
    TextView tvClassification;
    @BindView(R.id.tv_trend)
    TextView tvTrend;
    @BindView(R.id.tv_line_classification)
    TextView tvLineClassification;
    @BindView(R.id.tv_line_trend)
    TextView tvLineTrend;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Pages in order: index 0 is classification and index 1 is trend. The pager adapter reads this
     * list, and the tab indexes in onViewClicked and onPageSelected depend on the same order.
     */
    private List<Fragment> fragments;
    private Unbinder unbinder;

    @BindView(R.id.tv_back)
    TextView tvBack;

    public static ReportFragment newInstance() {
        // The plain entry point, with the back button hidden.
        return newInstanceWithBack(false);
    }

    public static ReportFragment newInstanceWithBack(boolean showBack) {
        Bundle args = new Bundle();
        // Read back under the same key in initListener.
        args.putBoolean("show_back", showBack);
        ReportFragment fragment = new ReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in initView. A second unbind throws.
        unbinder.unbind();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_report;
    }
    private void onBackClick(View view) {
        activity.finish();
    }

    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        int statusHeight = DensityUtils.getStatusBarHeight(activity);
        // Pushes the title down by the status bar height so it is not drawn under the status bar.
        // The cast requires the title's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleParent.getLayoutParams();
        layoutParams.topMargin = statusHeight;
        titleParent.setLayoutParams(layoutParams);
        tvBack.setOnClickListener(this::onBackClick);
        navigation.hideClose();
        navigation.setOnNavigationClickListener(new RecordNavigationView.NavigationClickListener() {
            @Override
            public void onNavigationClick() {
                // Group chat needs a logged-in user; otherwise the login flow opens instead.
                if (UserSession.isLoggedIn()) {
                    Intent intent = new Intent(activity, GroupChatActivity.class);
                    startActivity(intent);
                } else {
                    LoginNavigator.getInstance().openLogin(getActivity());
                }

            }

            @Override
            public void onClose() {
                activity.finish();
            }
        });

    }

    @Override
    protected void initListener() {
        // tvBack must already be bound by initView. With no arguments, the back button keeps the
        // visibility set in its layout.
        if (getArguments() != null) {
            boolean showBack = getArguments().getBoolean("show_back");
            tvBack.setVisibility(showBack ? View.VISIBLE : View.GONE);
        }
        fragments = new ArrayList<>();
        ReportClassificationFragment classificationFragment = new ReportClassificationFragment();
        ReportTrendFragment reportTrendFragment = new ReportTrendFragment();
        fragments.add(classificationFragment);
        fragments.add(reportTrendFragment);
        // The child fragment manager ties the pages to this fragment's lifecycle.
        ReportPagerAdapter pagerAdapter = new ReportPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Handles swipes. It applies the same tab styling as onViewClicked, so both ways
                // of changing page look alike.
                switch (position) {
                    case 0:
                        tvClassification.setTextColor(getResources().getColor(R.color.first_title));
                        tvTrend.setTextColor(getResources().getColor(R.color.second_title));
                        tvLineClassification.setVisibility(View.VISIBLE);
                        tvLineTrend.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        tvTrend.setTextColor(getResources().getColor(R.color.first_title));
                        tvClassification.setTextColor(getResources().getColor(R.color.second_title));
                        tvLineTrend.setVisibility(View.VISIBLE);
                        tvLineClassification.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @OnClick({R.id.tv_classification, R.id.tv_trend})
    public void onViewClicked(View view) {
        // Sets the page and styles the tabs directly. If the page actually changes, onPageSelected
        // applies the same styles again, with no further effect.
        switch (view.getId()) {
            case R.id.tv_classification:
                EventTracker.track(46);
                viewPager.setCurrentItem(0);
                tvClassification.setTextColor(getResources().getColor(R.color.first_title));
                tvTrend.setTextColor(getResources().getColor(R.color.second_title));
                tvLineClassification.setVisibility(View.VISIBLE);
                tvLineTrend.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_trend:
                EventTracker.track(42);
                viewPager.setCurrentItem(1);
                tvTrend.setTextColor(getResources().getColor(R.color.first_title));
                tvClassification.setTextColor(getResources().getColor(R.color.second_title));
                tvLineTrend.setVisibility(View.VISIBLE);
                tvLineClassification.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Serves the prebuilt instances from fragments by index, so the page count is always that
     * list's size.
     */
    private class ReportPagerAdapter extends FragmentPagerAdapter {
        public ReportPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }
    }
}
