/*
 * Shows a month calendar of the signed-in user's bills and, under it, the entries for one chosen
 * day. loadMonthRecords queries the repository for the month text held in tvTime, groups records
 * by day of month off the main thread, and on the main thread fills calendarRecords and sums each
 * day's income and spending. refreshRecordList then copies the chosen day's entries into
 * reportRecords for the adapter and header. Changing the month, tapping a day, or any record or
 * record-type event posted on EventBus restarts this path.
 */
package com.veltenor.note.ui.record.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.event.RecordEditEvent;
import com.veltenor.note.event.RecordEvent;
import com.veltenor.note.event.RecordSelectEvent;
import com.veltenor.note.event.RecordTypeEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.login.manager.LoginNavigator;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.DateUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.table.Record;
import com.veltenor.note.ui.mine.activity.BillDetailActivity;
import com.veltenor.note.ui.record.adapter.CalendarRecordAdapter;
import com.veltenor.note.ui.record.bean.CalendarRecord;
import com.veltenor.note.ui.record.bean.ReportRecordType;
import com.veltenor.note.ui.record.dialog.CalendarRecordGuideDialog;
import com.veltenor.note.utils.TimeUtils;
import com.veltenor.note.widget.calendar.CalendarView;
import com.veltenor.note.widget.EventTracker;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CalendarBillActivity extends BaseActivity {
  /**
   * Shown in place of the list when the chosen day has no entries.
   */
  private LinearLayout llEmpty;
  /**
   * Holds the shown month as "yyyy.MM"; loadMonthRecords compares against it, and the header date
   * and the new-entry time are built from it.
   */
  private TextView tvTime;
  private TextView tvDate;
  private TextView tvIncome;
  private TextView tvExpend;

  /**
   * Day of month whose entries the list shows; the new-entry button also sends it.
   */
  private int selectedDay = 1;
  private CalendarView calendarView;
  /**
   * One entry per day that has records, with that day's totals; order does not matter because
   * refreshRecordList finds the day by value.
   */
  private List<CalendarRecord> calendarRecords = new ArrayList<>();
  /**
   * Entries of the chosen day; list positions index into it, so the click handler reads entries
   * from here.
   */
  private List<ReportRecordType> reportRecords = new ArrayList<>();
  private String currencySymbol;
  private View headerView;
  private CalendarRecordAdapter adapter;
  private CalendarRecordGuideDialog guideDialog;
  /**
   * Message of the error raised for a month with no records, so an empty month ends in onError.
   */
  public static final String EMPTY_LIST_ERROR = "error_list_empty";

  /**
   * When isFirst is true the chosen day is reset: today's date if tvTime shows the current month,
   * otherwise day 1. Reloads from events pass false and keep the chosen day. dayMap is local to
   * each call, so loads that run at the same time never share groups.
   */
  private void loadMonthRecords(String time, boolean isFirst) {
    if (isFirst) {
      if (TextUtils.equals(DateUtils.format(System.currentTimeMillis(), "yyyy.MM"),
          tvTime.getText().toString())) {
        selectedDay = Calendar.getInstance().get(Calendar.DATE);
      } else {
        selectedDay = 1;
      }
    }
    // Both bounds come from the month text; the query is limited to records between them.
    long startTime = DateUtils.getMonthTime(time, 1);
    long endTime = DateUtils.getMonthTime(time, 2);
    Map<Integer, CalendarRecord> dayMap = new HashMap<>();
    ManagerHolder.getRecordRepository()
        .getRecordsBetween(UserSession.getUserId(),
            startTime, endTime)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .flatMap(new Function<List<Record>, ObservableSource<Record>>() {
          @Override
          public ObservableSource<Record> apply(List<Record> records) throws Exception {
            // an empty month goes through onError, which clears the calendar
            if (records.size() == 0) {
              return Observable.error(new Throwable(EMPTY_LIST_ERROR));
            }

            return Observable.fromIterable(records);
          }
        })
        .observeOn(Schedulers.io())
        .map(new Function<Record, ReportRecordType>() {
          @Override
          public ReportRecordType apply(Record record) throws Exception {
            ReportRecordType reportRecord = new ReportRecordType();

            reportRecord.setRateMoney(record.getRate_money());
            reportRecord.setIncome(record.getIncome());
            reportRecord.setNote(record.getContent());
            reportRecord.setRecordTypeId(record.getRecord_type());
            reportRecord.setUuid(record.getUuid());
            reportRecord.setRecordCurrency(record.getRecord_currency());
            reportRecord.setMoney(record.getRecord_money());
            reportRecord.setDay(TimeUtils.getDayOfMonth(record.rtime));
            return reportRecord;
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<ReportRecordType>() {
          @Override
          public void onSubscribe(Disposable disposable) {
            // Hands the subscription to the base class's addDisposable.
            addDisposable(disposable);
          }

          @Override
          public void onNext(ReportRecordType reportRecord) {
            // onNext runs on the main thread, so the map is filled one entry at a time; the first
            // record of a day creates that day's CalendarRecord.
            if (dayMap.containsKey(reportRecord.getDay())) {
              dayMap.get(reportRecord.getDay()).getList().add(reportRecord);
            } else {
              List<ReportRecordType> records = new ArrayList<>();
              records.add(reportRecord);

              CalendarRecord record = new CalendarRecord();
              record.setDay(reportRecord.getDay());
              record.setList(records);
              dayMap.put(reportRecord.getDay(), record);
            }
          }

          @Override
          public void onError(Throwable throwable) {
            // Drops the result if the user has already moved to another month, so a slow older
            // load cannot overwrite the newer month.
            if (!TextUtils.equals(time, tvTime.getText().toString())) {
              return;
            }
            calendarRecords.clear();
            calendarView.setData(calendarRecords);
            refreshRecordList();
          }

          @Override
          public void onComplete() {
            if (!TextUtils.equals(time, tvTime.getText().toString())) {
              return;
            }
            calendarRecords.clear();
            // Totals each day: income == 1 counts toward income and any other value toward
            // spending, using the rate-converted amount. Each sum is passed through formatMoney
            // and parsed back, so the stored totals keep only the precision formatMoney prints.
            for (Map.Entry<Integer, CalendarRecord> entry : dayMap.entrySet()) {
              CalendarRecord record = entry.getValue();
              List<ReportRecordType> list = entry.getValue().getList();
              double income = 0;
              double expenditure = 0;
              for (int i = 0; i < list.size(); i++) {
                ReportRecordType reportRecord = list.get(i);
                if (reportRecord.getIncome() == 1) {
                  income += reportRecord.getRateMoney();
                } else {
                  expenditure += reportRecord.getRateMoney();
                }
              }
              record.setIncome(Double.parseDouble(
                  NumberUtils.formatMoney(income)));
              record.setExpenditure(Double.parseDouble(
                  NumberUtils.formatMoney(expenditure)));
              calendarRecords.add(record);
            }
            calendarView.setData(calendarRecords);
            refreshRecordList();
          }
        });
  }

  private void initCalendar() {
    calendarView = findViewById(R.id.calendar_view);
    calendarView.setOnUpdateTimeListener(new CalendarView.OnTimeUpdateListener() {
      @Override
      public void onTimeUpdate(String time) {
        tvTime.setText(time);

        loadMonthRecords(time, true);
      }
    });
    calendarView.setOnItemClickListener(new CalendarView.OnItemClickListener() {
      @Override
      public void onItemSelected(int day) {
        selectedDay = day;
        refreshRecordList();
      }
    });
    calendarView.setOnBudgetClickListener(new CalendarView.OnBudgetClickListener() {
      @Override
      public void onBudgetClick() {
        // Users who are not logged in are sent to login instead of budget settings.
        if (!UserSession.isLoggedIn()) {
          LoginNavigator.getInstance().openLogin(CalendarBillActivity.this);
          return;
        }

        BudgetSettingActivity.start(CalendarBillActivity.this);
      }
    });
  }

  private void initRecyclerView() {
    RecyclerView rv = findViewById(R.id.rv);
    rv.setLayoutManager(new LinearLayoutManager(this));
    adapter = new CalendarRecordAdapter();
    rv.setAdapter(adapter);
    // The header shows the chosen day's date and totals; it is added and removed by
    // refreshRecordList instead of being always present.
    headerView = LayoutInflater.from(this)
        .inflate(R.layout.header_rv_calendar_record, rv, false);

    tvDate = headerView.findViewById(R.id.tv_date);
    tvIncome = headerView.findViewById(R.id.tv_income);
    tvExpend = headerView.findViewById(R.id.tv_expend);
    adapter.setHeaderView(headerView);

    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes reportRecords, the list handed to the adapter. The full record is read
        // from the repository by uuid and passed to the detail screen under "record".
        String recordUuid = reportRecords.get(position).getUuid();
        Record record = ManagerHolder.getRecordRepository()
            .getRecord(UserSession.getUserId(), recordUuid);
        Intent intent = new Intent(CalendarBillActivity.this, BillDetailActivity.class);
        intent.putExtra("record", record);
        startActivity(intent);
      }
    });
  }

  private void onBackClick(View view) {
    finish();
  }

  /**
   * If no day in calendarRecords matches selectedDay, the date and total labels keep their old
   * text, but the header is removed.
   */
  private void refreshRecordList() {
    reportRecords.clear();
    for (CalendarRecord record : calendarRecords) {
      if (record.getDay() == selectedDay) {
        reportRecords.addAll(record.getList());
        // Pads the day to two digits: day 5 gives ".05" and day 12 gives ".12".
        if (selectedDay < 10) {
          tvDate.setText(tvTime.getText().toString() + ".0" + selectedDay);
        } else {
          tvDate.setText(tvTime.getText().toString() + "." + selectedDay);
        }
        tvIncome.setText("收入：" + currencySymbol
            + NumberUtils.formatAmount(Double.valueOf(record.getIncome())));
        tvExpend.setText("支出：" + currencySymbol
            + NumberUtils.formatAmount(Double.valueOf(record.getExpenditure())));
      }
    }
    // setNewData is used while the adapter is empty, and replaceData otherwise.
    if (adapter.getData().size() == 0) {
      adapter.setNewData(reportRecords);
    } else {
      adapter.replaceData(reportRecords);
    }
    if (reportRecords.size() == 0) {
      llEmpty.setVisibility(View.VISIBLE);
      adapter.removeHeaderView(headerView);
    } else {
      // All headers are removed before the header is added back, so it appears only once however
      // often this runs.
      adapter.removeAllHeaderView();
      llEmpty.setVisibility(View.GONE);
      adapter.addHeaderView(headerView);
    }
  }

  public static void start(Context context) {
    context.startActivity(new Intent(context, CalendarBillActivity.class));
  }

  @Override
  protected void initView() {
    // Looked up once per screen from the current user's currency; refreshRecordList puts it in
    // front of both daily totals.
    currencySymbol = ManagerHolder.getCurrencyRepository()
        .getCurrencySymbolByKey(UserSession.getCurrentUser()
            .getCurrent_currency());

    llEmpty = findViewById(R.id.ll_empty);

    tvTime = findViewById(R.id.tv_time);
    // Starts on the current month; the "yyyy.MM" format must match the checks in loadMonthRecords.
    tvTime.setText(DateUtils.format(System.currentTimeMillis(), "yyyy.MM"));

    findViewById(R.id.tv_back).setOnClickListener(this::onBackClick);
    findViewById(R.id.tv_time_left).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The calendar reports the new month through onTimeUpdate, which reloads the data.
        calendarView.showPreviousMonth();
      }
    });
    findViewById(R.id.tv_time_right).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        calendarView.showNextMonth();
      }
    });

    findViewById(R.id.tv_record).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        EventTracker.track(23);
        // The day is not zero-padded here, so day 5 gives "yyyy.MM.5" parsed with the "yyyy.MM.dd"
        // pattern. The result goes to the new-entry screen under "time_millions".
        long timeMillis =
            DateUtils.parse(tvTime.getText().toString() + "." + selectedDay, "yyyy.MM.dd");

        Intent recordIntent = new Intent(CalendarBillActivity.this, RecordNoteActivity.class);
        recordIntent.putExtra("time_millions", timeMillis);
        startActivity(recordIntent);
      }
    });
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_calendar;
  }

  @Override
  protected void initListener() {
    EventBus.getDefault().register(this);
    // The recycler view is set up before the calendar and the first load, because
    // refreshRecordList needs the adapter and the header text views.
    initRecyclerView();
    initCalendar();

    loadMonthRecords(tvTime.getText().toString(), true);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void updateRecordEvent(RecordEvent event) {
    // The reload runs asynchronously, so the refreshRecordList right after it redraws from the
    // current calendarRecords. The reload redraws again when it finishes. The same pattern is used
    // by the other three handlers.
    loadMonthRecords(tvTime.getText().toString(), false);
    refreshRecordList();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void updateRecordTypeEvent(RecordTypeEvent event) {
    loadMonthRecords(tvTime.getText().toString(), false);
    refreshRecordList();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void deleteRecordEvent(RecordSelectEvent event) {
    loadMonthRecords(tvTime.getText().toString(), false);
    refreshRecordList();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void addRecordEvent(RecordEditEvent event) {
    loadMonthRecords(tvTime.getText().toString(), false);
    refreshRecordList();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBusHelper.removeStickyEvent(this);
  }
}
