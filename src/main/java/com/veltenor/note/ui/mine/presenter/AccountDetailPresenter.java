/*
 * Loads one account's data from local repositories and hands it to an attached view: the account
 * itself, overall totals, totals within a range, and a list of billing months for a year. Each
 * load subscribes with ioToMain, keeps its Disposable through addDisposable, only logs failures,
 * and drops results when no view is attached. For the month list, loadMonthList queries the year's
 * records between getYearStartTime and getYearEndTime, and buildMonthBeans splits them into cycles
 * from getCycleStartSeconds and getCycleEndSeconds and totals each one. A credit cycle runs from
 * the day after one bill day to the next bill day; other accounts use calendar months.
 */
package com.veltenor.note.ui.mine.presenter;

import com.veltenor.note.bean.AccountMoney;
import com.veltenor.note.helper.AccountRepository;
import com.veltenor.note.helper.RecordRepository;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.DateUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Record;
import com.veltenor.note.ui.mine.bean.EmptyBean;
import com.veltenor.note.ui.mine.bean.MonthBean;
import com.veltenor.note.ui.mine.bean.RecordCycle;
import com.veltenor.note.ui.mine.contract.AccountDetailContract;
import com.veltenor.note.utils.TimeUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AccountDetailPresenter extends MvpBasePresenter<AccountDetailContract.AccountDetailView>
        implements AccountDetailContract.IPresenter {
    /**
     * Both repositories are taken once per presenter from ManagerHolder.
     */
    private final AccountRepository accountRepository = ManagerHolder.getAccountRepository();
    private final RecordRepository recordRepository = ManagerHolder.getRecordRepository();


    public AccountDetailPresenter() {
        init();
    }

    private void init() {
    }

    @Override
    public void loadAccountDetail(int userId, String accountId) {
        accountRepository
                .findAccountOrError(userId, accountId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new LocalResultObserver<Account>() {
                    @Override
                    protected void onFailure(String msg) {
                        LogUtils.debug("AccountDetailPresenter", "updateFromAccountMoney onFailure:" + msg);
                    }

                    @Override
                    protected void onSuccess(Account t) {
                        if (isViewAttached()) {
                            getView().showAccount(t);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }


    /**
     * Turns one year's records into month beans, each holding its cycle bounds, a date label, its
     * records or an EmptyBean, and inflow and outflow sums. Months here count from 1 and are
     * converted to Calendar's 0-based MONTH with nowMonth - 1. The range starts at the earliest
     * record's cycle and ends at the current month for the current year, or at 12 for any other
     * year; records outside every cycle are dropped.
     */
    private List<MonthBean> buildMonthBeans(Account account, List<Record> recordList, int year) {
        // An empty input returns an empty list before any date work.
        if (recordList.size() <= 0) return new ArrayList<>();
        int toMonth;
        // Both account types get the same upper bound here; credit accounts may raise it by one
        // further down.
        if (account.isCredit()) {
            if (year == TimeUtils.currentYear()) {
                toMonth = TimeUtils.currentMonth();
            } else {
                toMonth = 12;
            }
        } else {
            if (year == TimeUtils.currentYear()) {
                toMonth = TimeUtils.currentMonth();
            } else {
                toMonth = 12;
            }
        }
        // Both are seeded from the first record and become the earliest and latest record times.
        long first = recordList.get(0).rtime;
        long end = recordList.get(0).rtime;

        for (Record record : recordList) {
            end = Math.max(record.rtime, end);
            first = Math.min(record.rtime, first);
        }
        int startYear = TimeUtils.yearOf(first);
        // monthOf plus one gives the 1-based month of the earliest record.
        int startMonth = TimeUtils.monthOf(first) + 1;
        if (account.isCredit()) {
            int month = startMonth;
            int day = TimeUtils.dayOf(first);
            int nowDay = TimeUtils.dayOf(end);

            // bill day 0 means the first and 29 the last day of the month
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.clear();
            nowCalendar.set(Calendar.YEAR, startYear);
            nowCalendar.set(Calendar.MONTH, month - 1);
            if (account.bill_day == 0) {
                nowCalendar.set(Calendar.DAY_OF_MONTH, nowCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            } else if (account.bill_day == 29) {
                nowCalendar.set(Calendar.DAY_OF_MONTH, nowCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            } else {
                nowCalendar.set(Calendar.DAY_OF_MONTH, account.bill_day);
            }
            int maxDay = nowCalendar.get(Calendar.DAY_OF_MONTH);

            // A first record from an earlier year belongs to January's cycle, which starts in the
            // previous December. Otherwise a first record after the bill day falls into the next
            // cycle: with bill day 10 and a first record on day 15 of month 3, startMonth becomes
            // 4, whose cycle runs from day 11 of month 3 to day 10 of month 4.
            if (startYear < year) {
                startMonth = 1;
            } else {
                if (day > maxDay) {
                    startMonth = month + 1;
                } else {
                    startMonth = month;
                }
            }
            // Once today is past the bill day, one more cycle is shown. The bill day compared here
            // is the one in the current month.
            Calendar todayCalendar = Calendar.getInstance();
            int todayBillDay = account.bill_day == 0 ? todayCalendar.getActualMinimum(Calendar.DAY_OF_MONTH)
                    : account.bill_day == 29 ? todayCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) : account.bill_day;
            if (TimeUtils.today() > todayBillDay) {
                toMonth += 1;
            }
        }
        // Clamp after the extra credit cycle: for a past year toMonth starts at 12, the extra
        // cycle can make it 13, and it is brought back to 12; a later year gets 1.
        if (toMonth > 12) {
            if (year > TimeUtils.currentYear()) {
                toMonth = 1;
            } else {
                toMonth = 12;
            }
        }

        LogUtils.info("TAG", "minMonth = " + startMonth + " maxMonth = " + toMonth);

        // One bucket per month from startMonth to toMonth inclusive; if startMonth is above
        // toMonth, no bucket is made and an empty list is returned.
        Map<MonthBean, List<Record>> map = new HashMap<>();
        for (int nowMonth = startMonth; nowMonth <= toMonth; nowMonth++) {
            MonthBean monthBean = new MonthBean();
            monthBean.month = nowMonth;
            monthBean.currency = account.getCurrency();
            monthBean.billDay = account.isCredit() ? account.bill_day : 0;
            monthBean.startTime = getCycleStartSeconds(account, year, nowMonth - 1);
            monthBean.endTime = getCycleEndSeconds(account, year, nowMonth - 1);
            // Times are seconds, hence the factor 1000; endTime is inclusive, so a bill-day-10
            // cycle for April reads 03.11-04.10.
            monthBean.dateRange = DateUtils.format(monthBean.startTime * 1000L, "MM.dd") + "-" + DateUtils.format(monthBean.endTime * 1000L, "MM.dd");
            map.put(monthBean, new ArrayList<>());
        }
        // Each record goes into every cycle whose inclusive range holds its rtime, compared in
        // seconds; consecutive cycles meet at 23:59:59 and 00:00:00 without overlap, so a record
        // lands in one bucket or none.
        for (Record record : recordList) {
            ArrayList<MonthBean> keys = new ArrayList<>(map.keySet());
            for (MonthBean nowBean : keys) {
                LogUtils.debug("AccountDetailPresenter", "getRecordCycle nowMonth:" + nowBean.month + "--" + nowBean.startTime + "--" + nowBean.endTime + "--record:" + record.rtime);
                if (record.rtime >= nowBean.startTime && record.rtime <= nowBean.endTime) {
                    List<Record> recordList1 = map.get(nowBean);
                    recordList1.add(record);
                }
            }
        }
        LogUtils.info("TAG", "1 = " + map.toString());

        Set<Map.Entry<MonthBean, List<Record>>> list = map.entrySet();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Map.Entry<MonthBean, List<Record>> entry = (Map.Entry) iterator.next();
            List<Record> nowRecords = entry.getValue();
            MonthBean nowMonthBean = entry.getKey();
            // A cycle with no records gets a single EmptyBean sub item, and its inflow and outflow
            // are not set here.
            if (nowRecords.size() == 0) {
                nowMonthBean.addSubItem(new EmptyBean());
            } else {
                double total1 = 0, total2 = 0;
                for (Record record : nowRecords) {
                    nowMonthBean.addSubItem(record);
                    // Only income == 1 counts as inflow; every other value counts as outflow. A
                    // non-numeric account_money throws NumberFormatException, which inside the map
                    // in loadMonthList ends the stream in onFailure.
                    if (record.income == 1) {
                        total1 += Double.valueOf(record.account_money);
                    } else {
                        total2 += Double.valueOf(record.account_money);
                    }
                }
                nowMonthBean.inflow = total1;
                nowMonthBean.outflow = total2;
            }
        }

        // The list comes back in HashMap iteration order, which this method does not sort by
        // month.
        return new ArrayList<>(map.keySet());
    }

    /**
     * Here month is already 0-based and goes straight into Calendar.MONTH.
     */
    private RecordCycle buildRecordCycle(Account account, int year, int month) {
        RecordCycle recordCycle = new RecordCycle();
        recordCycle.startTime = getCycleStartSeconds(account, year, month);
        recordCycle.endTime = getCycleEndSeconds(account, year, month);

        return recordCycle;
    }


    /**
     * Returns the last second of a cycle in epoch seconds, with nowMonth 0-based: 23:59:59 on the
     * bill day of nowMonth for credit accounts, and on the month's last day for others. clear()
     * first zeroes every field, so milliseconds are 0 and no part of the current time carries
     * over.
     */
    private long getCycleEndSeconds(Account account, int year, int nowMonth) {
        Calendar otherCalendar = Calendar.getInstance();
        otherCalendar.clear();
        if (account.isCredit()) {
            int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            otherCalendar.set(Calendar.YEAR, year);
            otherCalendar.set(Calendar.MONTH, nowMonth);

            // With bill day 29 the end follows each month's length: February ends on day 29 in a
            // leap year and on day 28 otherwise, and April ends on day 30.
            if (account.bill_day == 0) {
                otherCalendar.set(Calendar.DAY_OF_MONTH, otherCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            } else if (account.bill_day == 29) {
                otherCalendar.set(Calendar.DAY_OF_MONTH, otherCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            } else {
                otherCalendar.set(Calendar.DAY_OF_MONTH, account.bill_day);
            }

        } else {
            otherCalendar.set(Calendar.YEAR, year);
            otherCalendar.set(Calendar.MONTH, nowMonth);
            otherCalendar.set(Calendar.DAY_OF_MONTH, otherCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        }

        otherCalendar.set(Calendar.HOUR_OF_DAY, otherCalendar.getActualMaximum(Calendar.HOUR_OF_DAY));
        otherCalendar.set(Calendar.MINUTE, otherCalendar.getActualMaximum(Calendar.MINUTE));
        otherCalendar.set(Calendar.SECOND, otherCalendar.getActualMaximum(Calendar.SECOND));
        LogUtils.debug("AccountDetailPresenter", "getRecycleEnd nowMonth:" + nowMonth + "--" + otherCalendar.getTimeInMillis() / 1000);
        return otherCalendar.getTimeInMillis() / 1000;

    }

    /**
     * Returns the first second of a cycle in epoch seconds. A credit cycle starts the day after
     * the previous month's bill day: for nowMonth 2 (March) and bill day 0, day 1 of February plus
     * one day gives day 2 of February at 00:00:00; with bill day 29 the result is day 1 of March,
     * so cycles match calendar months.
     */
    private long getCycleStartSeconds(Account account, int year, int nowMonth) {
        Calendar otherCalendar = Calendar.getInstance();
        otherCalendar.clear();
        if (account.isCredit()) {
            int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            otherCalendar.set(Calendar.YEAR, year);
            otherCalendar.set(Calendar.MONTH, nowMonth);
            // Stepping back one month before the day is set rolls January back to December of the
            // previous year.
            otherCalendar.add(Calendar.MONTH, -1);

            if (account.bill_day == 0) {
                otherCalendar.set(Calendar.DAY_OF_MONTH, otherCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            } else if (account.bill_day == 29) {
                otherCalendar.set(Calendar.DAY_OF_MONTH, otherCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            } else {
                otherCalendar.set(Calendar.DAY_OF_MONTH, account.bill_day);
            }
            // Adding a day rather than setting bill_day + 1 carries across month ends, e.g. day 31
            // of January becomes day 1 of February.
            otherCalendar.add(Calendar.DAY_OF_MONTH, 1);
        } else {
            otherCalendar.set(Calendar.YEAR, year);
            otherCalendar.set(Calendar.MONTH, nowMonth);
            otherCalendar.set(Calendar.DAY_OF_MONTH, otherCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));

        }

        otherCalendar.set(Calendar.HOUR_OF_DAY, otherCalendar.getActualMinimum(Calendar.HOUR_OF_DAY));
        otherCalendar.set(Calendar.MINUTE, otherCalendar.getActualMinimum(Calendar.MINUTE));
        otherCalendar.set(Calendar.SECOND, otherCalendar.getActualMinimum(Calendar.SECOND));
        LogUtils.debug("AccountDetailPresenter", "getRecycleStart nowMonth:" + nowMonth + "--" + otherCalendar.getTimeInMillis() / 1000);
        return otherCalendar.getTimeInMillis() / 1000;
    }

    /**
     * Start of the year's query range. For credit accounts it is the start of January's cycle, the
     * day after the previous December's bill day, returned as epoch milliseconds; with bill day 10
     * that is day 11 of the previous December at 00:00:00. Other accounts use
     * TimeUtils.yearStart(year).
     */
    private long getYearStartTime(Account account, int year) {
        int startMonth = 1;

        if (account.isCredit()) {
            int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            Calendar otherCalendar = Calendar.getInstance();
            otherCalendar.clear();
            otherCalendar.set(Calendar.YEAR, year);
            otherCalendar.set(Calendar.MONTH, startMonth - 1);
            otherCalendar.add(Calendar.MONTH, -1);
            if (account.bill_day == 0) {
                otherCalendar.set(Calendar.DAY_OF_MONTH, otherCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            } else if (account.bill_day == 29) {
                otherCalendar.set(Calendar.DAY_OF_MONTH, otherCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            } else {
                otherCalendar.set(Calendar.DAY_OF_MONTH, account.bill_day);
            }
            otherCalendar.add(Calendar.DAY_OF_MONTH, 1);

            otherCalendar.set(Calendar.HOUR_OF_DAY, otherCalendar.getActualMinimum(Calendar.HOUR_OF_DAY));
            otherCalendar.set(Calendar.MINUTE, otherCalendar.getActualMinimum(Calendar.MINUTE));
            otherCalendar.set(Calendar.SECOND, otherCalendar.getActualMinimum(Calendar.SECOND));
            LogUtils.debug("AccountDetailPresenter", "getStartTimeByYear0 :" + otherCalendar.getTimeInMillis());
            return otherCalendar.getTimeInMillis();
        } else {
            LogUtils.debug("AccountDetailPresenter", "getStartTimeByYear1 :" + TimeUtils.yearStart(year));
            return TimeUtils.yearStart(year);
        }
    }

    /**
     * End of the year's query range. For credit accounts it is 23:59:59 on December's bill day, as
     * epoch milliseconds, so records after that day fall into the next year's January cycle. Other
     * accounts use TimeUtils.yearEnd(year).
     */
    private long getYearEndTime(Account account, int year) {
        if (account.isCredit()) {
            int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

            Calendar otherCalendar = Calendar.getInstance();
            otherCalendar.clear();
            otherCalendar.set(Calendar.YEAR, year);
            otherCalendar.set(Calendar.MONTH, 11);
            if (account.bill_day == 0) {
                otherCalendar.set(Calendar.DAY_OF_MONTH, otherCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            } else if (account.bill_day == 29) {
                otherCalendar.set(Calendar.DAY_OF_MONTH, otherCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            } else {
                otherCalendar.set(Calendar.DAY_OF_MONTH, account.bill_day);
            }
            otherCalendar.set(Calendar.HOUR_OF_DAY, otherCalendar.getActualMaximum(Calendar.HOUR_OF_DAY));
            otherCalendar.set(Calendar.MINUTE, otherCalendar.getActualMaximum(Calendar.MINUTE));
            otherCalendar.set(Calendar.SECOND, otherCalendar.getActualMaximum(Calendar.SECOND));
            LogUtils.debug("AccountDetailPresenter", "getEndTimeByYear0 :" + otherCalendar.getTimeInMillis());
            return otherCalendar.getTimeInMillis();
        } else {
            LogUtils.debug("AccountDetailPresenter", "getEndTimeByYear1 :" + TimeUtils.yearEnd(year));
            return TimeUtils.yearEnd(year);
        }
    }


    @Override
    public void loadMonthList(Account account, final int year) {
        long startTime = getYearStartTime(account, year);
        long endTime = getYearEndTime(account, year);
        recordRepository
                .getRecordsByAccountId(UserSession.getUserId(), account.uuid, startTime, endTime, account.isCredit())
                .map(new Function<List<Record>, List<MonthBean>>() {
                    @Override
                    public List<MonthBean> apply(List<Record> recordList) throws Exception {
                        return buildMonthBeans(account, recordList, year);
                    }
                })
                .compose(RxSchedulers.<List<MonthBean>>ioToMain())
                .subscribe(new LocalResultObserver<List<MonthBean>>() {
                    @Override
                    protected void onFailure(String msg) {
                        LogUtils.debug("AccountDetailPresenter", "getRecordsByAccountId onFailure:" + msg);
                    }

                    @Override
                    protected void onSuccess(List<MonthBean> t) {
                        if (isViewAttached()) {
                            getView().showMonthList(t);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }


    @Override
    public void loadRecords(int userId, String accountId, boolean isCredit) {
        recordRepository
                .getAccountOutAndIn(userId, accountId, isCredit)
                .compose(RxSchedulers.<AccountMoney>ioToMain())
                .subscribe(new LocalResultObserver<AccountMoney>() {
                    @Override
                    protected void onFailure(String msg) {
                        LogUtils.debug("AccountDetailPresenter", "getAccountOutAndIn onFailure:" + msg);
                    }

                    @Override
                    protected void onSuccess(AccountMoney t) {
                        if (isViewAttached()) {
                            getView().showTotalMoney(t);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void loadRecordsInRange(int userId, String accountId, boolean isCredit, long start, long end) {
        recordRepository
                .getAccountOutAndInRange(userId, accountId, isCredit, start, end)
                .compose(RxSchedulers.<AccountMoney>ioToMain())
                .subscribe(new LocalResultObserver<AccountMoney>() {
                    @Override
                    protected void onFailure(String msg) {
                        LogUtils.debug("AccountDetailPresenter", "getAccountOutAndIn onFailure:" + msg);
                    }

                    @Override
                    protected void onSuccess(AccountMoney t) {
                        if (isViewAttached()) {
                            getView().showAccountMoney(t);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });

    }
}
