/*
 * Shows one account's detail screen: a header with balance or credit figures and a year picker,
 * above a list of month groups and their records. initListener reads the Account extra, picks the
 * starting year, styles the header and asks the AccountDetailContract presenter for all records,
 * the year's range and the month list. It relies on the header views and the adapter that initView
 * creates. The view callbacks showAccount, showAccountMoney, showTotalMoney and showMonthList fill
 * the header and the list. The year buttons repeat the range and month requests for a new year,
 * and EventBus events about records or accounts reload through refreshRecords. The items list is
 * shared by the adapter, the click listener and the scroll listener.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.veltenor.note.R;
import com.veltenor.note.bean.AccountMoney;
import com.veltenor.note.event.AccountEvent;
import com.veltenor.note.event.AccountPickEvent;
import com.veltenor.note.event.RecordCompareEvent;
import com.veltenor.note.event.RecordDiffEvent;
import com.veltenor.note.event.RecordEvent;
import com.veltenor.note.event.RecordPairEvent;
import com.veltenor.note.event.RecordSelectEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Record;
import com.veltenor.note.ui.mine.adapter.PacketRecordAdapter;
import com.veltenor.note.ui.mine.bean.MonthBean;
import com.veltenor.note.ui.mine.contract.AccountDetailContract;
import com.veltenor.note.ui.mine.presenter.AccountDetailPresenter;
import com.veltenor.note.ui.record.helper.RecordMoneyUtil;
import com.veltenor.note.utils.TimeUtils;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//账户明细
public class AccountDetailActivity extends MvpBaseActivity<AccountDetailContract.IPresenter> implements AccountDetailContract.AccountDetailView {
    /**
     * Intent extra key: start stores the Account under it, and initListener reads it back.
     */
    public static final String ACCOUNT_KEY = "account";

    /**
     * Made visible by showMonthList when there are no months, and hidden otherwise.
     */
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.rv_record)
    RecyclerView rvRecord;

    //顶部的header
    private TextView tvEditAlreadyCredit;
    /**
     * The key labels are not bound by ButterKnife; initView finds them in the inflated header, and
     * updateHeaderStyle rewrites their text depending on whether the account is credit.
     */
    private TextView tvAlreadyCreditKey;
    private TextView tvResidualCreditKey;
    private TextView tvBillDayKey;
    /**
     * tvAlreadyCredit shows debt or balance from showTotalMoney. tvResidualCredit and tvBillDay
     * show the remaining limit and bill day for credit accounts, or outflow and inflow for other
     * accounts.
     */
    private TextView tvAlreadyCredit;
    private TextView tvResidualCredit;
    private TextView tvBillDay;
    /**
     * Header container; updateHeaderStyle gives it a rounded gradient background built from the
     * account's colors.
     */
    private ViewGroup accountTopBg;
    /**
     * Built in initView over items, with the header view added in front of the entries.
     */
    private PacketRecordAdapter recordAdapter;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    /**
     * Year label in the header; the year buttons parse its text, not the year field, to compute
     * the neighbouring year.
     */
    private TextView tvYear;
    /**
     * The account being shown: set from the intent extra in initListener and replaced by
     * showAccount. Several handlers return early while it is null.
     */
    private Account account;
    /**
     * Year currently displayed; when an account extra is present, initListener overwrites this
     * initial value with the computed base year before any load.
     */
    private int year = 2018;

    /**
     * Currency symbol looked up once in initListener; the scroll listener uses it in the per-month
     * inflow and outflow summary.
     */
    private String currency;


    /**
     * Backing list handed to PacketRecordAdapter; showMonthList replaces its contents in place, so
     * the adapter keeps seeing the same list object.
     */
    private List<MultiItemEntity> items = new ArrayList<>();

    /**
     * The account travels as a serializable extra under ACCOUNT_KEY.
     */
    public static void start(Context context, Account account) {
        Intent intent = new Intent(context, AccountDetailActivity.class);
        intent.putExtra(ACCOUNT_KEY, account);
        context.startActivity(intent);
    }

    /**
     * End of the calendar year, converted by TimeUtils.toTimestamp; used as the upper bound of
     * loadRecordsInRange.
     */
    private long getYearEndTime(int year) {
        return TimeUtils.toTimestamp(TimeUtils.getYearEndMillis(year));
    }

    /**
     * For a credit account, returns 23:59:59 on the bill day in December of the given year; for
     * other accounts, returns the plain year end. Example: bill_day 15 and year 2024 give December
     * 15, 2024 at 23:59:59 local time.
     */
    private long getEndTimeByYear(Account account, int year) {
        if (account.isCredit()) {
            int dayInMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            Calendar instance = Calendar.getInstance();
            // clear() resets every field, so the current time of day and the milliseconds do not
            // leak into the result.
            instance.clear();
            instance.set(Calendar.YEAR, year);
            instance.set(Calendar.MONTH, Calendar.DECEMBER);
            int bill_day = account.bill_day;
            // bill_day 0 and 29 are special values: 0 selects the month's first day, and 29
            // selects its last day (31 in December). Any other value is used as the day directly.
            if (bill_day == 0) {
                instance.set(Calendar.DAY_OF_MONTH, instance.getActualMinimum(Calendar.DAY_OF_MONTH));
            } else if (bill_day == 29) {
                instance.set(Calendar.DAY_OF_MONTH, instance.getActualMaximum(Calendar.DAY_OF_MONTH));
            } else {
                instance.set(Calendar.DAY_OF_MONTH, bill_day);
            }
            // Pushes the time to the last second of the day, so the whole bill day falls before
            // the end.
            instance.set(Calendar.HOUR_OF_DAY, instance.getActualMaximum(Calendar.HOUR_OF_DAY));
            instance.set(Calendar.MINUTE, instance.getActualMaximum(Calendar.MINUTE));
            instance.set(Calendar.SECOND, instance.getActualMaximum(Calendar.SECOND));
            LogUtils.d("AccountDetailPresenter", "getEndTimeByYear0 :" + instance.getTimeInMillis());
            return instance.getTimeInMillis();

        } else {
            LogUtils.d("AccountDetailPresenter", "getEndTimeByYear1 :" + TimeUtils.getYearEndMillis(year));
            return TimeUtils.getYearEndMillis(year);
        }
    }

    /**
     * Start of the calendar year, converted by TimeUtils.toTimestamp; used as the lower bound of
     * loadRecordsInRange.
     */
    private long getYearStartTime(int year) {
        return TimeUtils.toTimestamp(TimeUtils.getYearStartMillis(year));
    }

    /**
     * Sets the title to name followed by content. When the name is neither of the two card labels,
     * account_type 2 appends the deposit-card label and type 3 the credit-card label; the type
     * always comes from the account field. A null or empty name leaves the title unchanged.
     */
    private void setTitleText(String name, String content) {
        if (name == null || TextUtils.isEmpty(name)) {
            return;
        }
        if (TextUtils.equals(name, "储蓄卡") || TextUtils.equals(name, "信用卡")) {
            tvTitle.setText(String.format("%s%s", name, content));
        } else {
            int account_type = account.account_type;
            if (account_type == 2) {
                tvTitle.setText(String.format("%s%s", name + "储蓄卡", content));
            } else if (account_type == 3) {
                tvTitle.setText(String.format("%s%s", name + "信用卡", content));
            } else {
                tvTitle.setText(String.format("%s%s", name, content));
            }
        }

    }

    @Override
    public void showAccount(Account account) {
        // Null input is ignored; otherwise the account is replaced, and all records, the current
        // year's range and that year's month list are requested again.
        if (account == null) {
            return;
        }
        this.account = account;
        presenter.loadRecords(UserSession.getUserId(), account.uuid, account.isCredit());
        presenter.loadRecordsInRange(UserSession.getUserId(), account.uuid, account.isCredit(), getYearStartTime(year), getYearEndTime(year));
        presenter.loadMonthList(account, year);
    }

    @Override
    public void showAccountMoney(AccountMoney accountMoney) {
        if (account == null) {
            return;
        }
        // The symbol comes from the account field, so this method returns early while no account
        // is set.
        String primer = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(account.getCurrency());
        // Credit accounts show only the bill day number here. Other accounts show outflow in
        // tvResidualCredit and inflow in tvBillDay.
        if (accountMoney.isCredit) {
            tvBillDay.setText(String.valueOf(account.bill_day));
        } else {
            tvResidualCredit.setText(RecordMoneyUtil.formatMoneyWithSymbol(NumberUtils.formatNumber(accountMoney.expand), primer));
            tvBillDay.setText(RecordMoneyUtil.formatMoneyWithSymbol(NumberUtils.formatNumber(accountMoney.income), primer));
        }

    }

    @Override
    public void showTotalMoney(AccountMoney accountMoney) {
        String primer = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(account.getCurrency());
        // Credit: debt is expand minus income, and the remaining limit is credit_limit minus that
        // debt. For example, a limit of 5000 with 1200 spent and 200 repaid gives a debt of 1000
        // and 4000 remaining. Other accounts show a balance of income minus expand.
        if (accountMoney.isCredit) {
            double firstPrice = accountMoney.expand - accountMoney.income;
            tvAlreadyCredit.setText(RecordMoneyUtil.formatMoneyWithSymbol(NumberUtils.formatNumber(firstPrice), primer));
            tvResidualCredit.setText(RecordMoneyUtil.formatMoneyWithSymbol(NumberUtils.formatNumber(Double.valueOf(account.credit_limit) - firstPrice), primer));
        } else {
            double firstPrice = accountMoney.income - accountMoney.expand;
            tvAlreadyCredit.setText(RecordMoneyUtil.formatMoneyWithSymbol(NumberUtils.formatNumber(firstPrice), primer));
        }
    }

    @Override
    public void showMonthList(List<MonthBean> months) {
        recordAdapter.notifyDataSetChanged();
        // Descending by month number, so month 12 lists before month 1.
        Collections.sort(months, new Comparator<MonthBean>() {
            @Override
            public int compare(MonthBean o1, MonthBean o2) {
                return o2.month - o1.month;
            }
        });
        // The list is refilled in place because the adapter holds this same list object.
        items.clear();
        items.addAll(months);
        if (items.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.GONE);
        }
        if (account == null) {
            return;
        }
        // The base year moves to next year once the current time is past this year's December end
        // from getEndTimeByYear. For example, a credit account with bill_day 15 viewed on December
        // 20 starts on next year. Only the base year auto-expands its entry at adapter position 1,
        // which sits right after the single header, so the newest month opens.
        int baseYear = System.currentTimeMillis() > getEndTimeByYear(account, TimeUtils.getCurrentYear()) ? TimeUtils.getCurrentYear() + 1 : TimeUtils.getCurrentYear();
        if (year == baseYear && items.size() > 0) {
            recordAdapter.expand(1);
        }
        // Refreshes again after the sort, the refill and the expansion, so the list shows the
        // final state.
        recordAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    protected void initView() {
        // Bind must come first, because the lines below use rvRecord.
        ButterKnife.bind(this);
        StatusBarUtil.setLightMode(this);
        // 设置RecyclerView 布局
        rvRecord.setLayoutManager(new LinearLayoutManager(this));
        // Inflated with the RecyclerView's parent for layout params but not attached, since the
        // adapter adds it as a header view.
        View header = LayoutInflater.from(this).inflate(R.layout.header_credit_account, (ViewGroup) rvRecord.getParent(), false);
        tvEditAlreadyCredit = header.findViewById(R.id.tv_edit_already_credit);
        tvAlreadyCreditKey = header.findViewById(R.id.tv_already_credit_key);
        tvResidualCreditKey = header.findViewById(R.id.tv_residual_credit_key);
        tvBillDayKey = header.findViewById(R.id.tv_bill_day_key);
        tvAlreadyCredit = header.findViewById(R.id.tv_already_credit);
        tvResidualCredit = header.findViewById(R.id.tv_residual_credit);
        accountTopBg = header.findViewById(R.id.account_top_bg);
        tvBillDay = header.findViewById(R.id.tv_bill_day);
        TextView pre = header.findViewById(R.id.tv_pre_year);
        TextView next = header.findViewById(R.id.tv_next_year);
        tvYear = header.findViewById(R.id.tv_year);
        recordAdapter = new PacketRecordAdapter(items);
        recordAdapter.addHeaderView(header);
        rvRecord.setAdapter(recordAdapter);
        // Records with flow 2 open the transfer detail screen, and any other record opens the bill
        // detail screen; the record goes along under the "record" key. Month entries and positions
        // past the end of items do nothing.
        recordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position >= items.size()) {
                    return;
                }
                MultiItemEntity multiItemEntity = items.get(position);
                if (multiItemEntity instanceof Record) {
                    Record record = (Record) multiItemEntity;
                    Intent intent;
                    if (record.flow == 2) {
                        intent = new Intent(AccountDetailActivity.this, TransferBillDetailActivity.class);
                    } else {
                        intent = new Intent(AccountDetailActivity.this, BillDetailActivity.class);
                    }
                    intent.putExtra("record", record);
                    startActivity(intent);
                }
            }
        });
        // Keeps the top bar in step with the list. While the header (position 0) is the first
        // visible row, only the account name shows. Otherwise firstPosition - 1 skips the header
        // to index items: for example, first visible position 3 reads items[2].
        rvRecord.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) rvRecord.getLayoutManager();
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstPosition == 0) {
                    if (account != null) {
                        setTitleText(account.name, "");
                        tvContent.setVisibility(View.GONE);
                    }
                } else {
                    MultiItemEntity multiItemEntity = items.get(firstPosition - 1);
                    int itemType = multiItemEntity.getItemType();
                    // Item type 0 is a month entry. The title becomes the name plus the month, and
                    // the subtitle shows the month's bill for credit accounts, or inflow/outflow
                    // with the currency symbol for others.
                    if (itemType == 0) {
                        MonthBean monthBean = (MonthBean) multiItemEntity;
                        setTitleText(account.name, monthBean.month + "月");
                        tvContent.setVisibility(View.VISIBLE);
                        if (account.isCredit()) {
                            tvContent.setText(String.format("本月账单%s", NumberUtils.formatNumber(monthBean.outflow)));
                        } else {
                            tvContent.setText(String.format("收%s/支%s",
                                    RecordMoneyUtil.formatMoneyWithSymbol(NumberUtils.formatNumber(monthBean.inflow), currency),
                                    RecordMoneyUtil.formatMoneyWithSymbol(NumberUtils.formatNumber(monthBean.outflow), currency)));
                        }
                    }
                }
            }
        });
        pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker stops at 1970. Each step sets both the field and the label, then
                // reloads the range and the month list for the new year.
                if (year > 1970) {
                    String s = tvYear.getText().toString();
                    year = Integer.valueOf(s) - 1;
                    tvYear.setText(String.valueOf(year));
                    presenter.loadRecordsInRange(UserSession.getUserId(), account.uuid, account.isCredit(), getYearStartTime(year), getYearEndTime(year));
                    presenter.loadMonthList(account, year);
                }
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper limit of the picker is 2118; otherwise this mirrors the previous-year
                // button.
                if (year < 2118) {
                    String s = tvYear.getText().toString();
                    year = Integer.valueOf(s) + 1;
                    tvYear.setText(String.valueOf(year));
                    presenter.loadRecordsInRange(UserSession.getUserId(), account.uuid, account.isCredit(), getYearStartTime(year), getYearEndTime(year));
                    presenter.loadMonthList(account, year);
                }
            }
        });
        // Opens the money-editing screen with the current account under
        // EditAccountMoneyActivity.ACCOUNT_EXTRA.
        tvEditAlreadyCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountDetailActivity.this, EditAccountMoneyActivity.class);
                intent.putExtra(EditAccountMoneyActivity.ACCOUNT_EXTRA, account);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void initListener() {
        // Registration happens before the null check, so the screen receives events even without
        // an account extra.
        EventBusHelper.registerIfAbsent(this);
        account = (Account) getIntent().getSerializableExtra(ACCOUNT_KEY);
        if (account == null) {
            return;
        }
        currency = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(account.getCurrency());
        // Summary mode is on only for credit accounts.
        recordAdapter.setSummaryMode(account.isCredit());
        updateHeaderStyle();


        // Same base-year rule as in showMonthList, so the year shown on first load is the one
        // whose newest month gets expanded.
        int baseYear = System.currentTimeMillis() > getEndTimeByYear(account, TimeUtils.getCurrentYear()) ? TimeUtils.getCurrentYear() + 1 : TimeUtils.getCurrentYear();
        year = baseYear;
        tvYear.setText(String.valueOf(baseYear));
        presenter.loadRecords(UserSession.getUserId(), account.uuid, account.isCredit());
        presenter.loadRecordsInRange(UserSession.getUserId(), account.uuid, account.isCredit(), getYearStartTime(year), getYearEndTime(year));
        presenter.loadMonthList(account, baseYear);
    }

    /**
     * Each subscriber below runs on the main thread and reloads through refreshRecords, because it
     * touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTransferRecordEvent(RecordPairEvent event) {
        refreshRecords();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addTransferRecordEvent(RecordCompareEvent event) {
        refreshRecords();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRecordEvent(RecordEvent event) {
        refreshRecords();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAccountEvent(AccountPickEvent event) {
        // The account-pick event also scrolls back to the header and resets the title to the
        // picked account's name.
        refreshRecords();
        rvRecord.scrollToPosition(0);
        setTitleText(event.account.name, "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAccountMoneyEvent(AccountEvent event) {
        refreshRecords();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteRecordEvent(RecordSelectEvent event) {
        refreshRecords();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteTransferRecordEvent(RecordDiffEvent event) {
        refreshRecords();
    }

    /**
     * Asks the presenter to reload the whole account detail; does nothing while no account is set.
     */
    public void refreshRecords() {
        if (account == null) {
            return;
        }
        presenter.loadAccountDetail(UserSession.getUserId(), account.uuid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.removeStickyEvent(this);
    }

    @Override
    public AccountDetailContract.IPresenter createPresenter() {
        return new AccountDetailPresenter();
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    /**
     * Credit accounts get the labels current debt, remaining limit and bill day; other accounts
     * get balance, outflow and inflow.
     */
    private void updateHeaderStyle() {
        if (account.isCredit()) {
            tvAlreadyCreditKey.setText("当前欠款");
            tvResidualCreditKey.setText("剩余额度");
            tvBillDayKey.setText("账单日");
        } else {
            tvAlreadyCreditKey.setText("账户余额");
            tvResidualCreditKey.setText("流出");
            tvBillDayKey.setText("流入");
        }
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            gradientDrawable.setCornerRadius(DensityUtils.dp2px(12f));
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            // The colors are stored as hex without '#'. A parse failure is caught and printed, and
            // the header then keeps its layout background.
            gradientDrawable.setColors(new int[]{Color.parseColor("#" + account.getFrom_color()), Color.parseColor("#" + account.getTo_color())});
            accountTopBg.setBackground(gradientDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @OnClick({R.id.tv_back, R.id.tv_setting})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_setting:
                Bundle bundle;
                Intent intent;
                // Setting opens the edit form chosen by account_type: 2 opens
                // AddDepositAccountActivity, 3 opens AddCreditAccountActivity, 7 and 8 share one
                // screen, and any other value opens AddOtherAccountActivity. Each receives the
                // account under account_entity and page_type 2.
                switch (account.account_type) {
                    case 2:
                        bundle = new Bundle();
                        bundle.putSerializable("account_entity", account);
                        bundle.putInt("page_type", 2);
                        intent = new Intent(AccountDetailActivity.this, AddDepositAccountActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 3:
                        bundle = new Bundle();
                        bundle.putSerializable("account_entity", account);
                        bundle.putInt("page_type", 2);
                        intent = new Intent(AccountDetailActivity.this, AddCreditAccountActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 7:
                    case 8:
                        bundle = new Bundle();
                        bundle.putSerializable("account_entity", account);
                        bundle.putInt("page_type", 2);
                        intent = new Intent(AccountDetailActivity.this, AddMaYiHuaBeiAccountActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    default:
                        bundle = new Bundle();
                        bundle.putSerializable("account_entity", account);
                        bundle.putInt("page_type", 2);
                        intent = new Intent(AccountDetailActivity.this, AddOtherAccountActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                }
                break;
            default:
                break;
        }
    }

}
