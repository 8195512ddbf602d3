/*
 * Shows one year of income and expenditure as a line chart in the header and as a list of months
 * below it. loadYear asks the repository for the signed-in user's records in the year shown in
 * yearText and groups them by month. It then sums each month's income and expenditure and hands
 * the month numbers to updateChart. updateChart fills gap months with zero totals and then feeds
 * both the adapter and the chart. The shared trends list is cleared on each load and rebuilt by
 * these callbacks. The year buttons and several EventBus events all end in loadYear.
 */
package com.veltenor.note.ui.record.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.animation.AlphaInAnimation;
import com.veltenor.note.R;
import com.veltenor.note.event.RecordEvent;
import com.veltenor.note.event.RecordSelectEvent;
import com.veltenor.note.event.CountHolder;
import com.veltenor.note.event.StopEvent;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.base.BaseFragment;
import com.veltenor.note.library.utils.DateUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.table.Record;
import com.veltenor.note.ui.record.adapter.ReportTrendAdapter;
import com.veltenor.note.ui.record.bean.ReportTrend;
import com.veltenor.note.ui.record.widget.chart.LineChartHeaderLayout;
import com.veltenor.note.utils.RecyclerViewUtils;
import com.veltenor.note.widget.EventTracker;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收支趋势图
 *
 */
public class ReportTrendFragment extends BaseFragment {
    /**
     * Message of the error raised for a year with no records; onError matches it to draw the empty
     * state.
     */
    public static final String EMPTY_LIST_ERROR = "error_list_empty";
    private NestedScrollView scrollView;
    private LinearLayout emptyView;
    private LineChartHeaderLayout chartHeader;

    /**
     * Monthly totals shared by loadYear's callbacks and updateChart; created in loadData and
     * cleared at the start of every loadYear.
     */
    private List<ReportTrend> trends;
    private ReportTrendAdapter adapter;
    private TextView yearText;
    /**
     * The load in progress, disposed when another year is asked for, so an earlier load cannot add
     * its months to trends after the clear.
     */
    private Disposable loadDisposable;

    /**
     * @param list 当前年中已经有的月份
     */
    private void updateChart(List<Integer> list) {
        // The list shows the months from the earliest one with data up to maxMonth, while the
        // chart gets every month from 1 to maxMonth. The month list passed in is changed in place.
        // The shown year is parsed back from yearText, so that text must hold only digits.
        int currentYear = Integer.parseInt(yearText.getText().toString());

        Calendar calendar = Calendar.getInstance();
        int maxMonth = 12;
        int currentYearInt = calendar.get(Calendar.YEAR);

        // For the current year the months stop at this month (Calendar.MONTH counts from 0, so May
        // gives 4 + 1 = 5); a past year runs to 12.
        if (currentYear == currentYearInt) {
            //当前年
            maxMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        }

        List<ReportTrend> reportTrendList = new ArrayList<>();
        // Gaps are filled only when some month has data, so an empty year keeps the list empty.
        // Example: the current year in May with data only in March gives min 3, and zero rows for
        // April and May are added to trends and list.
        if (trends.size() > 0) {
            int min = maxMonth;
            for (int i : list) {
                min = Math.min(min, i);
            }

            for (int i = min; i <= maxMonth; i++) {
                if (!list.contains(i)) {
                    ReportTrend trend = new ReportTrend(i, 0.0, 0.0);
                    trends.add(trend);
                    list.add(i);
                }
            }
        }
        reportTrendList.clear();
        reportTrendList.addAll(trends);
        // Newest month first, so the example lists May, April, March.
        Collections.sort(reportTrendList, new Comparator<ReportTrend>() {
            @Override
            public int compare(ReportTrend o1, ReportTrend o2) {
                return o2.getMonth() - o1.getMonth();
            }
        });

        // With no rows, fillViewport lets the empty view stretch over the scroll area; otherwise
        // that view is hidden.
        if (reportTrendList.size() == 0) {
            scrollView.setFillViewport(true);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            scrollView.setFillViewport(false);
            emptyView.setVisibility(View.GONE);
        }

        if (adapter.getData().size() == 0) {
            adapter.setNewData(reportTrendList);
        } else {
            adapter.replaceData(reportTrendList);
        }

        // The leading empty months go to the chart only: in the example, January and February are
        // added after the list was filled, so the chart gets five months and the list three.
        for (int i = 1; i <= maxMonth; i++) {
            if (!list.contains(i)) {
                ReportTrend trend = new ReportTrend(i, 0.0, 0.0);
                trends.add(trend);
            }
        }
        chartHeader.setData(this.trends);
    }

    /**
     * Ends in updateChart, from onComplete with the months found or from onError with an empty
     * list.
     */
    private void loadYear(int year) {
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        // Needs trends, which loadData creates.
        trends.clear();
        // The window runs from midnight on January 1 to the last second of December 31.
        long start = DateUtils.parseTime(year + "-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
        long end = DateUtils.parseTime(year + "-12-31 23:59:59", "yyyy-MM-dd HH:mm:ss");

        Map<Integer, List<Record>> map = new HashMap<>(); //key:月 value:月中账单

        ManagerHolder.getRecordRepository().getRecordsBetween(UserSession.getUserId(), start, end)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(list -> {
                    // An empty result becomes the EMPTY_LIST_ERROR error so onError can show the
                    // empty state.
                    if (list.size() == 0) {
                        return Observable.error(new Throwable(EMPTY_LIST_ERROR));
                    }
                    return Observable.fromIterable(list);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Record>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadDisposable = d;
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Record record) {
                        // rtime is read as seconds and formatted as two-digit month text, so a
                        // March record gives "03" and month 3. That number is then written into
                        // the clone's rtime.
                        Record newRecord = record.clone();
                        int month = Integer.parseInt(DateUtils.formatTime(record.getRtime() * 1000L, "MM"));
                        newRecord.setRtime(month);
                        if (map.containsKey(month)) {
                            //每个月所有账单的收入和支出
                            List<Record> recordList = map.get(month);
                            recordList.add(newRecord);
                        } else {
                            List<Record> recordList = new ArrayList<>();
                            recordList.add(newRecord);
                            map.put(month, recordList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the empty-year error redraws; any other error leaves the views as
                        // they were.
                        if (TextUtils.equals(EMPTY_LIST_ERROR, e.getMessage())) {
                            updateChart(new ArrayList<>());
                        }
                    }

                    @Override
                    public void onComplete() {
                        // One ReportTrend per month key, in the map's iteration order; updateChart
                        // sorts them.
                        List<Integer> list = new ArrayList<>();
                        for (Map.Entry<Integer, List<Record>> entry : map.entrySet()) {
                            list.add(entry.getKey());

                            ReportTrend trend = new ReportTrend();
                            trend.setMonth(entry.getKey());
                            double expenditure = 0;
                            double income = 0;
                            for (Record r : entry.getValue()) {
                                // An income flag of 1 counts as income. Every other value counts
                                // as expenditure. Both are summed with NumberUtils.add.
                                if (r.getIncome() == 1) {
                                    income = NumberUtils.add(income, r.getRate_money());
                                } else {
                                    expenditure = NumberUtils.add(expenditure, r.getRate_money());
                                }
                            }
                            trend.setExpenditure(expenditure);
                            trend.setIncome(income);
                            trends.add(trend);
                        }

                        updateChart(list);
                    }
                });
    }

    /**
     * Registers only once, because both initListener and onSupportVisible call this and greenrobot
     * EventBus throws when an object registers twice. It then loads the current calendar year into
     * a new trends list.
     */
    private void loadData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        trends = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        loadYear(year);
    }

    /**
     * yearText starts at the current year, and every reload path parses the shown year back from
     * it.
     */
    private void initHeader(View root) {
        chartHeader = root.findViewById(R.id.chart);
        yearText = chartHeader.findViewById(R.id.tv_year);
        TextView tvPrevious = chartHeader.findViewById(R.id.tv_previous);
        TextView tvNext = chartHeader.findViewById(R.id.tv_next);

        yearText.setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));

        tvPrevious.setOnClickListener(this::onPreviousClick);
        tvNext.setOnClickListener(this::onNextClick);
    }

    private void initRecyclerView(View root) {
        RecyclerView rvReport = root.findViewById(R.id.rvReport);
        rvReport.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ReportTrendAdapter();
        RecyclerViewUtils.init(getActivity(), rvReport);
        adapter.openLoadAnimation(new AlphaInAnimation());
        rvReport.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventTracker.track(50);
            }
        });
    }

    /**
     * Steps one year back, never below 2012, and updates the text, the adapter's year and the data
     * together.
     */
    private void onPreviousClick(View view) {
        EventTracker.track(51);
        int year = Integer.parseInt(yearText.getText().toString());
        if (year > 2012) {
            year--;
            yearText.setText(String.valueOf(year));
            adapter.setYear(year);
            loadYear(year);
        }
    }

    /**
     * Steps one year forward, up to the current calendar year.
     */
    private void onNextClick(View view) {
        EventTracker.track(51);
        int year = Integer.parseInt(yearText.getText().toString());
        if (year < Calendar.getInstance().get(Calendar.YEAR)) {
            year++;
            yearText.setText(String.valueOf(year));
            adapter.setYear(year);
            loadYear(year);
        }
    }

    public static ReportTrendFragment newInstance() {
        Bundle args = new Bundle();
        ReportTrendFragment fragment = new ReportTrendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reloads the current calendar year whenever the fragment becomes visible.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteRecordEvent(RecordSelectEvent event) {
        int year = Integer.parseInt(yearText.getText().toString());
        loadYear(year);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_report_trend;
    }

    @Override
    protected void initView(View root) {
        // The scroll view's id comes from the com.lihang library's R class; fill viewport starts
        // on, as for an empty year.
        scrollView = root.findViewById(com.lihang.R.id.scrollView);
        scrollView.setNestedScrollingEnabled(false);
        scrollView.setFillViewport(true);
        emptyView = root.findViewById(R.id.ll_empty);
        // Sets chartHeader, yearText and adapter, which updateChart and the year buttons use.
        initHeader(root);
        initRecyclerView(root);
    }

    @Override
    protected void initListener() {
        loadData();
    }


    /**
     * No threadMode is given, so this runs on the posting thread; only counts divisible by 3 (3,
     * 6, 9) reload.
     */
    @Subscribe
    public void syncContinueEvent(CountHolder holder) {
        if (holder.getCount() % 3 == 0) {
            int year = Integer.parseInt(yearText.getText().toString());
            loadYear(year);
        }
    }

    /**
     * Reloads the shown year on a StopEvent, also on the posting thread.
     */
    @Subscribe
    public void syncFinishEvent(StopEvent event) {
        int year = Integer.parseInt(yearText.getText().toString());
        loadYear(year);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRecordEvent(RecordEvent event) {
        int year = Integer.parseInt(yearText.getText().toString());
        loadYear(year);
    }
}
