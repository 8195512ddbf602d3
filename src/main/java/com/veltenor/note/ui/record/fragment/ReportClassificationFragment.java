/*
 * Shows a report of expense and income split by category, as a pie chart header above a list, with
 * one side shown at a time. The shown period is kept as the text of tvTime. The arrows step a
 * Calendar one month at a time, and the time dialog can set a single month or a range. Each reload
 * clears the lists and totals and asks the presenter for both sides. The presenter's callbacks
 * fill expendList, incomeList and their totals, and refreshList then picks the adapter and chart
 * data by chartType. EventBus events about record changes and sync progress trigger the same
 * reload.
 */
package com.veltenor.note.ui.record.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.veltenor.note.R;
import com.veltenor.note.event.CountHolder;
import com.veltenor.note.event.RecordEvent;
import com.veltenor.note.event.RecordSelectEvent;
import com.veltenor.note.event.StopEvent;
import com.veltenor.note.library.base.MvpBaseFragment;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.DateUtils;
import com.veltenor.note.ui.record.activity.RecordTypeDetailActivity;
import com.veltenor.note.ui.record.adapter.ReportExpendAdapter;
import com.veltenor.note.ui.record.adapter.ReportIncomeAdapter;
import com.veltenor.note.ui.record.bean.ReportCategory;
import com.veltenor.note.ui.record.bean.ReportRecordType;
import com.veltenor.note.ui.record.contract.ReportClassficationContract;
import com.veltenor.note.ui.record.dialog.ReportSelectTimeDialog;
import com.veltenor.note.ui.record.presenter.ReportClassificationPresenter;
import com.veltenor.note.ui.record.widget.chart.PieChartHeaderLayout;
import com.veltenor.note.widget.EventTracker;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportClassificationFragment extends MvpBaseFragment<ReportClassificationPresenter> implements ReportClassficationContract.ReportClassificationView {

    /**
     * 支出/收入
     */
    private int chartType = 2;

    /**
     * 饼图
     */
    private PieChartHeaderLayout chartHeader;
    private NestedScrollView scrollView;
    private RecyclerView recyclerView;
    /**
     * Built on expendList in initRecyclerView and notified after that list changes.
     */
    private ReportExpendAdapter expendAdapter;
    /**
     * 收入
     */
    private ReportIncomeAdapter incomeAdapter;
    /**
     * Holds ReportCategory entries. showReportResult attaches ReportRecordType sub items to them,
     * and the whole list is replaced in showReportCategories.
     */
    private List<MultiItemEntity> expendList = new ArrayList<>();
    /**
     * Sum of getRateMoney over expense record types, built up by showReportResult. It is reset to
     * 0 before each load and passed to the adapter in refreshList.
     */
    private double expendTotal;
    private List<MultiItemEntity> incomeList = new ArrayList<>();
    /**
     * Sum of getRateMoney over income record types, built up by showIncomeRecordType and reset to
     * 0 before each load.
     */
    private double incomeTotal;
    /**
     * The month the arrows step from. It is created in initHeader and moved by changeMonth, or by
     * a single-month pick in onTimeSelected.
     */
    private Calendar calendar;
    private LinearLayout llEmpty;
    private TextView tvTime;
    private TextView tvRightTime;
    private TextView tvLeftTime;
    /**
     * Extra keys on the intent that opens RecordTypeDetailActivity. The income extra is 1 for an
     * income row and 2 for an expense row.
     */
    public static final String EXTRA_TIME = "time";
    public static final String EXTRA_RECORD_TYPE_UUID = "record_type_uuid";
    public static final String EXTRA_RECORD_TYPE_INCOME = "record_type_income";

    public static ReportClassificationFragment newInstance() {
        Bundle args = new Bundle();
        ReportClassificationFragment fragment = new ReportClassificationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_report_classification;
    }

    @Override
    protected void initView(View view) {
        llEmpty = (LinearLayout) findView(R.id.ll_empty);
        // The scroll view's id comes from the com.lihang library's R class, not from the app's R.
        scrollView = view.findViewById(com.lihang.R.id.scrollView);
        scrollView.setNestedScrollingEnabled(false);
        // fillViewport starts true. refreshList later keeps it true only while the shown list is
        // empty.
        scrollView.setFillViewport(true);
        // Both adapters must exist before loadData notifies them, and initHeader creates calendar
        // and tvTime, which every later time step reads.
        initRecyclerView(view);
        initHeader(view);
    }

    private void initHeader(View view) {
        calendar = Calendar.getInstance();
        chartHeader = view.findViewById(R.id.chart);
        // The header starts with the still-empty expense list and type 2, matching the initial
        // chartType.
        chartHeader.setData(expendList, 2);
        tvLeftTime = chartHeader.findViewById(R.id.tv_left_time);
        tvTime = chartHeader.findViewById(R.id.tv_time);
        tvRightTime = chartHeader.findViewById(R.id.tv_right_time);
        LinearLayout changeLayout = chartHeader.findViewById(R.id.ll_change);

        tvTime.setOnClickListener(this::onTimeClick);

        tvLeftTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track(45);
                changeMonth(-1);
            }
        });

        tvRightTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track(45);
                changeMonth(1);
            }
        });

        // throttleFirst keeps the first click and drops any others within 500 ms, so a quick
        // double tap flips the side once, not twice.
        RxView.clicks(changeLayout).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                EventTracker.track(43);
                if (chartType == 2) {
                    chartType = 1;
                } else {
                    chartType = 2;
                }
                refreshList();
            }
        });
    }



    @Override
    public ReportClassificationPresenter createPresenter() {
        return new ReportClassificationPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloads each time the fragment becomes visible, so returning to this page picks up
        // changes made elsewhere.
        loadData();
    }

    private void loadData() {
        // This runs on every visibility change. Registering a subscriber twice makes EventBus
        // throw, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        incomeList.clear();
        expendList.clear();
        incomeTotal = 0;
        expendTotal = 0;
        // The adapters are notified right after clearing so they stop drawing rows from the
        // emptied lists while the presenter loads.
        expendAdapter.notifyDataSetChanged();
        incomeAdapter.notifyDataSetChanged();
        // Both loads use the period text as shown, which is either a single month or a range
        // containing '-'.
        presenter.loadReportCategories(tvTime.getText().toString());
        presenter.loadIncomeRecordTypes(tvTime.getText().toString());
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        incomeAdapter = new ReportIncomeAdapter();
        // Only the expense adapter gets its list at construction. incomeAdapter receives
        // incomeList later, in refreshList.
        expendAdapter = new ReportExpendAdapter(expendList);
        recyclerView.setAdapter(expendAdapter);
        expendAdapter.openLoadAnimation();
        // Each adapter inflates its own empty view, because one View instance can have only one
        // parent.
        View empty = LayoutInflater.from(getActivity()).inflate(R.layout.empty_record, null);
        View emptyIncome = LayoutInflater.from(getActivity()).inflate(R.layout.empty_record, null);
        expendAdapter.setEmptyView(empty);
        incomeAdapter.setEmptyView(emptyIncome);
        expendAdapter.setOnItemClickListener(this::onExpendItemClick);
        incomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only ReportRecordType rows open the detail screen; other rows are ignored. An
                // income extra of 1 marks the row as income, against 2 in onExpendItemClick.
                if (incomeList.get(position) instanceof ReportRecordType) {
                    EventTracker.track(47);
                    ReportRecordType recordType = (ReportRecordType) incomeList.get(position);
                    Intent intent = new Intent(getActivity(), RecordTypeDetailActivity.class);
                    intent.putExtra(EXTRA_TIME, tvTime.getText().toString());
                    intent.putExtra(EXTRA_RECORD_TYPE_UUID, recordType.getRecordTypeId());
                    intent.putExtra(EXTRA_RECORD_TYPE_INCOME, 1);
                    startActivity(intent);
                }
            }
        });
    }

    private void onTimeClick(View view) {
        EventTracker.track(44);
        showTimeDialog();
    }

    private void onExpendItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only ReportRecordType rows open the detail screen. Rows of any other type do nothing on
        // click.
        if (expendList.get(position) instanceof ReportRecordType) {
            EventTracker.track(47);
            ReportRecordType recordType = (ReportRecordType) expendList.get(position);
            Intent intent = new Intent(getActivity(), RecordTypeDetailActivity.class);
            intent.putExtra(EXTRA_TIME, tvTime.getText().toString());
            intent.putExtra(EXTRA_RECORD_TYPE_UUID, recordType.getRecordTypeId());
            intent.putExtra(EXTRA_RECORD_TYPE_INCOME, 2);
            startActivity(intent);
        }
    }

    private void onTimeSelected(String time) {
        // Only a single month in the form year.MM moves calendar. A range contains '-' and leaves
        // calendar where it was, and updateTimeArrows then hides both arrows.
        if (!time.contains("-") && time.contains(".")) {
            calendar.setTimeInMillis(DateUtils.getTimeBound(time, 1));
        }
        tvTime.setText(time);
        updateTimeArrows();
        reloadData(time);
    }

    @Override
    protected void initListener() {

    }


    @Override
    public void showReportCategories(List<ReportCategory> reportCategoryList) {
        expendList.clear();
        // The list is replaced, not appended to, so repeated loads do not duplicate categories.
        expendList.addAll(reportCategoryList);
        refreshList();
    }

    private void refreshList() {
        //没有数据
        if (incomeList.size() == 0 && expendList.size() == 0) {
            scrollView.setFillViewport(true);
            llEmpty.setVisibility(View.VISIBLE);
            return;
        } else {
            llEmpty.setVisibility(View.GONE);
        }
        if (chartType == 2) {
            // The total is set before the adapter is attached and notified, so the rows bind
            // against the current total.
            expendAdapter.setTotalMoney(expendTotal);
            recyclerView.setAdapter(expendAdapter);
            expendAdapter.notifyDataSetChanged();
            chartHeader.setData(expendList, 2);
            // The viewport is filled only while the shown list is empty. Once it has rows, the
            // list keeps its natural height.
            scrollView.setFillViewport(expendList.size() == 0);
        } else {
            // The first fill passes incomeList with setNewData. Later fills go through replaceData
            // on the data the adapter already holds.
            if (incomeAdapter.getData().size() == 0) {
                incomeAdapter.setNewData(incomeList);
            } else {
                incomeAdapter.replaceData(incomeList);
            }
            incomeAdapter.setTotalMoney(incomeTotal);
            recyclerView.setAdapter(incomeAdapter);
            chartHeader.setData(incomeList, 1);
            scrollView.setFillViewport(incomeList.size() == 0);
        }
    }

    private void changeMonth(int change) {
        // Calendar.MONTH is zero-based, so +1 gives the shown month. For example, index 2 becomes
        // 3 and is padded to ".03", while index 11 becomes "12" with no padding. Calendar.add also
        // rolls the year, so stepping back from January lands on December of the year before.
        calendar.add(Calendar.MONTH, change);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        String time = "";
        if (month < 10) {
            time = year + ".0" + month;
        } else {
            time = year + "." + month;
        }
        tvTime.setText(time);
        updateTimeArrows();
        reloadData(time);


    }

    private void updateTimeArrows() {
        String currentTime = tvTime.getText().toString();
        // A range has no single month to step from, so both arrows are hidden.
        if (currentTime.contains("-")) {
            tvRightTime.setVisibility(View.GONE);
            tvLeftTime.setVisibility(View.GONE);
        } else {
            tvLeftTime.setVisibility(View.VISIBLE);
            // maxTime uses the same zero-padded yyyy.MM form that changeMonth writes, so the text
            // match hides the right arrow exactly on the current month.
            String maxTime = DateUtils.format(System.currentTimeMillis(), "yyyy.MM");
            if (TextUtils.equals(currentTime, maxTime)) {
                tvRightTime.setVisibility(View.GONE);
            } else {
                tvRightTime.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 重新加载数据
     */
    private void reloadData(String currentMonth) {
        // Only the income list is cleared here. expendList is replaced as a whole when
        // showReportCategories arrives.
        incomeList.clear();
        incomeTotal = 0;
        incomeAdapter.notifyDataSetChanged();
        presenter.loadIncomeRecordTypes(currentMonth);
        expendTotal = 0;
        presenter.loadReportCategories(currentMonth);
    }

    /**
     * 显示时间选择
     */
    private void showTimeDialog() {
        // A new dialog is created on each tap and seeded with the period currently shown.
        ReportSelectTimeDialog timeDialog = new ReportSelectTimeDialog();
        timeDialog.setInitialTime(tvTime.getText().toString());
        if (!timeDialog.isAdded()) {
            timeDialog.show(getChildFragmentManager(), getClass().getName());
        }
        //时间选择回调
        timeDialog.setListener(new ReportSelectTimeDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(String mTime) {
                // The qualified call reaches the fragment's own onTimeSelected, because the
                // listener method has the same name and would otherwise call itself.
                ReportClassificationFragment.this.onTimeSelected(mTime);
            }
        });
    }

    @Override
    public void showIncomeLoaded() {
        refreshList();
    }

    @Override
    public void showReportResult(ReportRecordType reportRecordType, List<ReportCategory> reportCategoryList) {
        // Adds the record type's money to expendTotal and attaches the type under each category
        // with the same category id. For example, rate money 30 with category id 5 adds 30 to the
        // total and goes under category 5. A type with no matching category still counts toward
        // the total but is shown under no category.
        expendTotal += reportRecordType.getRateMoney();
        for (ReportCategory reportCategory : reportCategoryList) {
            if (reportRecordType.getCategoryId() == reportCategory.getCategoryId()) {
                reportCategory.addSubItem(reportRecordType);
            }
        }

    }

    @Override
    public void showIncomeRecordType(ReportRecordType reportRecordType) {
        // Income types are appended flat, with no category grouping. They appear only when
        // showIncomeLoaded calls refreshList.
        incomeTotal += reportRecordType.getRateMoney();
        incomeList.add(reportRecordType);
    }

    @Override
    public void showCategoryError(Throwable throwable) {
        // An expense error empties only the expense side, then redraws with whatever income is
        // already loaded.
        expendList.clear();
        expendAdapter.notifyDataSetChanged();
        refreshList();
    }

    @Override
    public void showIncomeError(Throwable throwable) {
        // An income error empties only the income side.
        incomeList.clear();
        refreshList();

    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteRecordEvent(RecordSelectEvent event) {
        // Both record events reload the period shown, delivered on the main thread.
        reloadData(tvTime.getText().toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRecordEvent(RecordEvent recordEvent) {
        reloadData(tvTime.getText().toString());
    }

    @Subscribe
    public void syncContinueEvent(CountHolder event) {
        // Reloads only when the count is divisible by 3. For example, 3, 6, 9 and 0 reload, while
        // 1, 2, 4 and 5 are skipped, which limits reloads while a sync keeps reporting progress.
        if (event.getCount() % 3 == 0) {
            reloadData(tvTime.getText().toString());
        }
    }

    @Subscribe
    public void syncFinishEvent(StopEvent event) {
        // One last reload when sync stops, so the final changes show even if the last count was
        // not a multiple of 3.
        reloadData(tvTime.getText().toString());
    }
}
