/*
 * Shows the records of one record type for a chosen period: a header with the period, its total
 * and two arrows, and below it a newest-first list. initView binds views and reads the currency
 * symbol, and initListener then builds the list and header, wires clicks and reads the intent,
 * which starts the first load. Every change of period goes through loadRecords with the period
 * text, whether it comes from an arrow, the time dialog or a record event. The calendar field
 * follows the shown month so the arrows can step from it, and tapping a row opens that record's
 * bill detail screen.
 */
package com.veltenor.note.ui.record.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.event.RecordEvent;
import com.veltenor.note.event.RecordSelectEvent;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.DateUtils;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.ui.mine.activity.BillDetailActivity;
import com.veltenor.note.ui.record.adapter.RecordTypeDetailAdapter;
import com.veltenor.note.ui.record.bean.ReportRecordType;
import com.veltenor.note.ui.record.dialog.ReportSelectTimeDialog;
import com.veltenor.note.widget.EventTracker;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordTypeDetailActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_save)
    TextView tvSave;

    /**
     * Month the arrows step from; it is set only from a month text, so it keeps its last month
     * while a range or a year is shown.
     */
    private Calendar calendar;
    /**
     * This and the next five views live in the list header and are looked up in initRecyclerView,
     * so they are null until it runs.
     */
    private TextView timeView;
    private TextView moneyView;
    private TextView typeView;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private ConstraintLayout headerLayout;
    /**
     * Backing list of the adapter; it is cleared and refilled in place, never replaced, so the
     * adapter keeps seeing it.
     */
    private List<ReportRecordType> records;
    private RecordTypeDetailAdapter adapter;
    private Unbinder unbinder;
    /**
     * Type whose records are listed; loadRecords keeps only rows whose type id equals it.
     */
    private String recordTypeUuid;
    private String currencySymbol;
    /**
     * Running sum for the current load, reset at the start of each load.
     */
    private double totalMoney;
    /**
     * Subscription of the latest load, disposed before a new one starts.
     */
    private Disposable loadDisposable;

    private void updateArrowVisibility() {
        String timeText = timeView.getText().toString();
        // A time range (e.g. "a-b") has no month navigation
        if (timeText.contains("-")) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
            String nowTimeStr = DateUtils.formatTime(System.currentTimeMillis(), "yyyy.MM");
            // The right arrow disappears on the current month, so the arrows never step past it.
            if (TextUtils.equals(timeText, nowTimeStr)) {
                rightArrow.setVisibility(View.GONE);
            } else {
                rightArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Queries the user's records between the two bounds of the time text, sorts them newest first,
     * turns each into a row and keeps those of recordTypeUuid; on completion it replaces the list
     * and shows the summed total.
     */
    private void loadRecords(String time) {
        // Disposing the previous load stops its rows and completion from reaching the screen, so a
        // slower earlier query cannot overwrite the newer period.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        totalMoney = 0;
        long start = DateUtils.getTimeBound(time, 1);
        long end = DateUtils.getTimeBound(time, 2);
        LogUtils.log("TAG", "startTime = " + start + " endTime = " + end);
        // Rows are collected here and copied into records only on completion, so the list never
        // shows a half-filled result.
        List<ReportRecordType> recordList = new ArrayList<>();
        ManagerHolder.getRecordRepository()
                .getRecordsBetween(UserSession.getUserId(), start, end)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap((Function<List<Record>, ObservableSource<Record>>) this::sortAndEmit)
                .observeOn(Schedulers.io())
                .map(new Function<Record, ReportRecordType>() {
                    @Override
                    public ReportRecordType apply(Record record) throws Exception {
                        ReportRecordType type = new ReportRecordType();
                        // rtime is in seconds; multiplying by 1000 gives the milliseconds
                        // formatTime takes, as with System.currentTimeMillis elsewhere.
                        type.setTime(DateUtils.formatTime(record.rtime * 1000L, "MM.dd"));
                        type.setNote(record.getContent());
                        type.setRateMoney(record.getRate_money());
                        type.setRecordCurrency(record.record_currency);
                        type.setMoney(record.record_money);
                        type.setIncome(record.getIncome());
                        type.setRecordTypeId(record.getRecord_type());
                        type.setUuid(record.getUuid());
                        return type;
                    }
                })
                .observeOn(Schedulers.io())
                .filter(new Predicate<ReportRecordType>() {
                    @Override
                    public boolean test(ReportRecordType reportRecord) throws Exception {
                        return TextUtils.equals(reportRecord.getRecordTypeId(), recordTypeUuid);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReportRecordType>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        loadDisposable = disposable;
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(ReportRecordType reportRecordType) {
                        // The total sums getRateMoney of each kept row, not the record's own
                        // money, and is shown with currencySymbol.
                        totalMoney += reportRecordType.getRateMoney();
                        recordList.add(reportRecordType);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Only the "empty_list" error from sortAndEmit resets the header and list;
                        // other errors leave the previous result on screen.
                        if (TextUtils.equals("empty_list", throwable.getMessage())) {
                            moneyView.setText(currencySymbol + "0.00");
                            records.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // When records exist but none match the type, the flow completes with no
                        // items, so the total is 0 formatted and the list is emptied.
                        moneyView.setText(currencySymbol + NumberUtils.formatMoney(totalMoney));
                        records.clear();
                        records.addAll(recordList);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Must run after initRecyclerView, since it writes to the header views.
     */
    private void loadIntentData() {
        // Registering only when not yet registered avoids the EventBus exception on a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The calendar is set to the month of the time extra, and the arrows shift from this
        // calendar.
        calendar = Calendar.getInstance();
        Intent intent = getIntent();
        // time is a period text, either a month in "yyyy.MM" form or a range containing "-", the
        // forms syncCalendar and updateArrowVisibility tell apart.
        String time = intent.getStringExtra("time");
        syncCalendar(time);
        recordTypeUuid = intent.getStringExtra("record_type_uuid");

        // The title stays unchanged when the type is not found for this user.
        RecordType recordType = ManagerHolder.getRecordTypeRepository().findRecordType(UserSession.getUserId(), recordTypeUuid);
        if (recordType != null) {
            tvTitle.setText(recordType.content);
        }
        timeView.setText(time);
        // 2, also used when the extra is missing, selects the spending label; any other value
        // selects the income label.
        int income = intent.getIntExtra("record_type_income", 2);
        if (income == 2) {
            typeView.setText("总支出");
        } else {
            typeView.setText("总收入");
        }
        updateArrowVisibility();
        int startColor = Color.parseColor("#ffd678");
        int endColor = Color.parseColor("#ffd678");
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                startColor,
                endColor,
        });
        gradientDrawable.setCornerRadius(DensityUtils.dpToPx(12.0F));
        headerLayout.setBackground(gradientDrawable);

        // The first load uses the raw extra text, so a range passed in is loaded as a range.
        loadRecords(time);
    }

    /**
     * Only valid after initRecyclerView, because the arrows and the time view come from the
     * header.
     */
    private void bindListeners() {
        tvBack.setOnClickListener(v -> onBackClicked(v));
        leftArrow.setOnClickListener(v -> onPrevMonthClicked(v));
        rightArrow.setOnClickListener(v -> onNextMonthClicked(v));
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportSelectTimeDialog selectTimeDialog = new ReportSelectTimeDialog();
                String timeText = timeView.getText().toString();
                selectTimeDialog.setInitialTime(timeText);
                if (!selectTimeDialog.isAdded()) {
                    selectTimeDialog.show(getSupportFragmentManager(), getClass().getName());
                }

                // A chosen time syncs the calendar, updates the header text and arrows, then
                // reloads.
                selectTimeDialog.setListener(time -> applySelectedTime(time));
            }

            // Same order as shiftMonth: the calendar first, then the text that
            // updateArrowVisibility reads, then the load.
            private void applySelectedTime(String time) {
                syncCalendar(time);
                timeView.setText(time);
                updateArrowVisibility();
                loadRecords(time);
            }
        });
    }

    /**
     * Creates the backing list and adapter and looks up the header views; the rest of the class
     * reads these fields, so it runs first in initListener.
     */
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        records = new ArrayList<>();
        adapter = new RecordTypeDetailAdapter(records);
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_record_type_detail_header, null);
        adapter.addHeaderView(headView);
        timeView = headView.findViewById(R.id.tv_time);
        moneyView = headView.findViewById(R.id.tv_money);
        typeView = headView.findViewById(R.id.tv_type);
        leftArrow = headView.findViewById(R.id.iv_left);
        rightArrow = headView.findViewById(R.id.iv_right);
        headerLayout = headView.findViewById(R.id.cl_header);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_record, null);
        emptyView.setBackgroundColor(getResources().getColor(R.color.white_bg));
        adapter.setEmptyView(emptyView);
        // With this flag the header stays visible above the empty view when there are no rows.
        adapter.setHeaderAndEmpty(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventTracker.track(53);
                // Only the row's uuid is kept, so the full Record is fetched from the repository
                // and passed to the bill detail screen.
                ReportRecordType recordType = records.get(position);
                String uuid = recordType.getUuid();
                Record record = ManagerHolder.getRecordRepository().getRecord(UserSession.getUserId(), uuid);
                Intent intent = new Intent(RecordTypeDetailActivity.this, BillDetailActivity.class);
                intent.putExtra("record", record);
                startActivity(intent);
            }
        });
    }

    /**
     * Sorts the list in place by rtime, larger first, and emits its records one by one; an empty
     * list instead yields an error whose message "empty_list" is what the onError in loadRecords
     * checks for.
     */
    private ObservableSource<Record> sortAndEmit(final List<Record> list) throws Exception {
        if (list.size() == 0) {
            return Observable.error(new Error("empty_list"));
        }
        // Newest records first
        Collections.sort(list, new Comparator<Record>() {
            @Override
            public int compare(Record t1, Record t2) {
                // Example: t1 with rtime 100 and t2 with rtime 300 compare as 1, placing 300
                // before 100.
                if (t2.getRtime() > t1.getRtime()) {
                    return 1;
                } else if (t2.getRtime() == t1.getRtime()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        return Observable.fromIterable(list);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onPrevMonthClicked(View view) {
        shiftMonth(-1);
    }

    private void onNextMonthClicked(View view) {
        shiftMonth(1);
    }

    /**
     * Steps from calendar, not from the shown text, so it also works after a month was picked in
     * the dialog; Calendar rolls the year, so one month back from January gives December of the
     * year before.
     */
    private void shiftMonth(int offset) {
        calendar.add(Calendar.MONTH, offset);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        // Calendar months count from 0, so index 8 becomes 9 and the text "<year>.09"; the zero
        // pad matches the "yyyy.MM" form compared in updateArrowVisibility.
        String timeText = month < 10 ? year + ".0" + month : year + "." + month;
        timeView.setText(timeText);
        updateArrowVisibility();
        loadRecords(timeText);
    }

    private void syncCalendar(String time) {
        // Only a month ("yyyy.MM") moves the calendar; a range or a year leaves it as it is.
        if (time != null && !time.contains("-") && time.contains(".")) {
            // Sets the calendar to the start bound of that month, the same bound loadRecords
            // queries from.
            calendar.setTimeInMillis(DateUtils.getTimeBound(time, 1));
        }
    }

    @Override
    protected void initView() {
        // Binds the four annotated views; the header views are not among them.
        unbinder = ButterKnife.bind(this);
        tvSave.setVisibility(View.INVISIBLE);
        // The symbol of the user's current currency is read once and put before every total.
        String currencyCode = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(UserSession.getCurrentUser().getCurrent_currency());
        currencySymbol = currencyCode;
    }

    @Override
    protected void initListener() {
        // Order matters: the header views must exist before listeners use them and before the
        // intent data fills them and starts the first load.
        initRecyclerView();
        bindListeners();
        loadIntentData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteRecordEvent(RecordSelectEvent recordSelectEvent) {
        String timeText = timeView.getText().toString();
        loadRecords(timeText);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the four bound views, and unregistering stops events from reaching a
        // destroyed screen.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_type_detail;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRecordEvent(RecordEvent recordSelectEvent) {
        String timeText = timeView.getText().toString();
        loadRecords(timeText);
    }
}
