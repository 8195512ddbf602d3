/*
 * Shows lists of second-level columns as swipeable pages with a dot indicator, one inner list per
 * page. newInstance wraps the data in the arguments. initView unwraps it into the list shared with
 * RecordTypePagerAdapter and hooks the indicator to the adapter. Tapping a column posts a
 * SecondColumnEvent, and setRecordTypes refills the shared list and refreshes the adapter and
 * dots.
 */
package com.veltenor.note.ui.record.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.veltenor.note.R;
import com.veltenor.note.event.SecondColumnEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.base.BaseFragment;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.ui.record.adapter.RecordTypePagerAdapter;
import com.veltenor.note.ui.record.bean.ISecondColumn;
import com.veltenor.note.ui.record.bean.SecondColumnWrapper;
import com.veltenor.note.widget.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class RecordTypeFragment extends BaseFragment {
    /**
     * Bundle key for the SecondColumnWrapper. It is public and non-final, so any code can reassign
     * it.
     */
    public static String dataKey = "data";
    private ViewPager viewPager;
    /**
     * One inner list per page. The adapter holds this same list object, so once the adapter exists
     * the list is only cleared and refilled, never replaced.
     */
    private List<List<ISecondColumn>> recordTypes;
    private RecordTypePagerAdapter pagerAdapter;

    public static RecordTypeFragment newInstance(List<List<ISecondColumn>> data) {
        RecordTypeFragment fragment = new RecordTypeFragment();
        Bundle bundle = new Bundle();
        // The nested list travels inside a SecondColumnWrapper, which is stored as one
        // Serializable value.
        bundle.putSerializable(dataKey, new SecondColumnWrapper(data));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Copies the given lists into the existing list instead of keeping the caller's list; null
     * leaves it empty. Data set before initView is overwritten there, because initView calls this
     * method again with the argument data.
     */
    public void setRecordTypes(List<List<ISecondColumn>> recordTypes) {
        if (this.recordTypes == null) {
            this.recordTypes = new ArrayList<>();
        } else {
            this.recordTypes.clear();
        }
        if (recordTypes != null) {
            this.recordTypes.addAll(recordTypes);
        }
        // Before initView the adapter is null, and only the list is updated.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        LogUtils.log("RecordTypeFragment", "setRecordTypes");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_second_type;
    }

    @Override
    protected void initView(View view) {
        if (recordTypes == null) {
            recordTypes = new ArrayList<>();
        }
        List<List<ISecondColumn>> data = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            SecondColumnWrapper wrapper = (SecondColumnWrapper) bundle.getSerializable(dataKey);
            if (wrapper != null) {
                data = wrapper.data;
            }
        }
        viewPager = view.findViewById(R.id.second_type_viewpager);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        setRecordTypes(data);
        pagerAdapter = new RecordTypePagerAdapter(activity, recordTypes);
        viewPager.setAdapter(pagerAdapter);
        CircleIndicator indicator = view.findViewById(R.id.type_indicator);
        indicator.setViewPager(viewPager);
        // Lets the dots redraw when setRecordTypes notifies the adapter.
        pagerAdapter.registerDataSetObserver(indicator.getDataSetObserver());
        pagerAdapter.setOnSecondColumnClickListener(new RecordTypePagerAdapter.OnSecondColumnClickListener() {
            @Override
            public void onColumnSelected(ISecondColumn iRecordType) {
                // A column selection leaves the fragment only as this event.
                EventBusHelper.post(new SecondColumnEvent(iRecordType));
                LogUtils.log("RecordListFragment", "onRecordTypeClick:" + iRecordType.getName());
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Scroll state changes are only logged.
                LogUtils.log("recordTypePagerAdapter", "onPageScrollStateChanged:" + state);
            }
        });
    }

    @Override
    protected void initListener() {

    }
}
