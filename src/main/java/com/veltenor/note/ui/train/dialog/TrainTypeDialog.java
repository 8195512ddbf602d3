/*
 * Bottom-sheet dialog fragment for choosing a bookkeeping category. The caller passes the category
 * list and the selected index through setData before the view is created; onCreateView then builds
 * a one-title MagicIndicator header bound to a ViewPager whose single page is a TypesFragment
 * built from that data. onStart pins the window to the bottom at full width, and the show
 * overrides swallow failures.
 */
package com.veltenor.note.ui.train.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.ui.train.TypesFragment;
import com.veltenor.note.ui.train.adapter.TrainTypesPagerAdapter;
import com.veltenor.note.ui.train.bean.TrainDaoDaoWrapper;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 选择记账分类弹窗
 */
public class TrainTypeDialog extends DialogFragment {

    /**
     * Pages shown by the pager; the constructor's empty list is replaced each time the view is
     * built.
     */
    private List<TypesFragment> fragments;

    private ViewPager viewPager;
    /**
     * Set by setData and read only when the view is built, so later calls do not change a page
     * that already exists.
     */
    private List<TrainDaoDaoWrapper.CateEntity> cateEntities;
    private List<TrainDaoDaoWrapper.CateEntity> allCateEntities;
    private TrainTypesPagerAdapter pagerAdapter;
    /**
     * Index handed to the page as the preselected category; stays -1 unless setData sets it.
     */
    private int selectedPosition = -1;

    public TrainTypeDialog() {
        fragments = new ArrayList<>();
    }

    /**
     * Builds the header and the pager together: the navigator adapter reports one title, a title
     * tap moves the pager to that position, and ViewPagerHelper.bind keeps the header in step with
     * pager scrolling. The pager adapter uses the child fragment manager, so the TypesFragment
     * page lives inside this dialog.
     */
    private void initIndicator(View view) {
        MagicIndicator magicIndicator = view.findViewById(R.id.magic_indicator);
        final String[] titles = {"选择记账分类"};
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // A 0 dp line height leaves the indicator line invisible, so only the title
                // colours mark the selection.
                indicator.setLineHeight(DensityUtils.dp2px(0.0F));
                indicator.setLineWidth(DensityUtils.dp2px(35.0F));
                indicator.setRoundRadius(DensityUtils.dp2px(0.0F));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#fac864"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#9195a1"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#272b33"));
                simplePagerTitleView.setText(titles[position]);
                simplePagerTitleView.setTextSize(17.0f);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        fragments = new ArrayList<>();
        // cateEntities may still be null if setData was not called; it is handed over as is.
        TypesFragment fragment1 = TypesFragment.newInstance(cateEntities, selectedPosition, 1);
        fragments.add(fragment1);

        pagerAdapter = new TrainTypesPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    private void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.type_viewpager);
        initIndicator(view);
    }

    /**
     * Must run before the fragment's view is created to take effect; the values are kept only in
     * fields, so a fragment recreated by the system starts with null data and -1.
     */
    public void setData(List<TrainDaoDaoWrapper.CateEntity> cateEntities, int selectedPosition) {
        this.cateEntities = cateEntities;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_translucent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_train_type, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(viewPager!=null){
            viewPager = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // Full width, content height and bottom gravity make the dialog sit along the bottom
            // edge; this is done in onStart because the dialog window exists by then.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            //把属性设置给窗体
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
        }
        setCancelable(true);
    }

    /**
     * Queues a removal of this fragment ahead of the add from super.show, so an instance that is
     * already attached is re-added rather than added twice; exceptions are printed and swallowed,
     * leaving the dialog unshown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Transaction overload with the same guard; returns -1 instead of a back stack id when showing
     * fails.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            transaction.remove(this);
            return super.show(transaction, tag);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
