/*
 * Screen that records a money transfer between two of the user's accounts. Taps on the out or in
 * row set isFromOut and open a shared account panel whose pick fills that side. An amount is typed
 * on a custom keyboard, and its confirm key runs the checks in clickTransferAccount before the
 * presenter receives the record, both accounts, the remark image and the amount. The lower area
 * shows one of four panels at a time (accounts, keyboard, calendar, currencies), each sliding up
 * when shown. The draft record, image, both accounts and the side flag survive recreation through
 * the saved instance state.
 */
package com.veltenor.note.ui.mine.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.event.IndexNameEvent;
import com.veltenor.note.helper.AccountImageResolver;
import com.veltenor.note.helper.AccountTypeLoader;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Currency;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordImage;
import com.veltenor.note.ui.common.TakePhotoActivity;
import com.veltenor.note.ui.mine.bean.AccountTypeEntity;
import com.veltenor.note.ui.mine.contract.TransferAccountContract;
import com.veltenor.note.ui.mine.presenter.TransferAccountPresenter;
import com.veltenor.note.ui.record.helper.RecordMoneyUtil;
import com.veltenor.note.ui.record.widget.account.QnAccountView;
import com.veltenor.note.ui.record.widget.calendar.QnCalendarView;
import com.veltenor.note.ui.record.widget.currency.QnCurrencyView;
import com.veltenor.note.ui.record.widget.remark.RemarkDialog;
import com.veltenor.note.ui.record.widget.keyboard.QnKeyboardView;
import com.veltenor.note.utils.AmountValidator;
import com.veltenor.note.utils.IdUtils;
import com.veltenor.note.utils.KeyboardUtils;
import com.veltenor.note.utils.TimeUtils;
import com.veltenor.note.widget.autotextview.AutoTextViewUtils;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.Subscribe;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The presenter reports back through the contract methods showAccounts, showCurrencies,
 * showTransferResult and onRatesUpdated, which fill the panels or close the screen.
 */
public class TransferAccountActivity extends TakePhotoActivity<TransferAccountPresenter> implements TransferAccountContract.TransferAccountView {
    private TextView outNameView, inNameView;
    private TextView outMoneyView, inMoneyView;
    private ImageView outIcon, inIcon;
    private TextView dateView;
    private TextView remarksView;
    /**
     * Remark image for the draft, tied to the record's uuid by initRecord; it is passed to the
     * presenter even when no image was picked.
     */
    private RecordImage recordImage;
    private Record record;
    private LinearLayout recordView;
    private LinearLayout conditionLayout;
    private QnKeyboardView keyboardView;
    private QnCalendarView calendarView;
    private QnAccountView accountView;
    private QnCurrencyView currencyView;
    /**
     * Both accounts stay null until the user picks them, and clickTransferAccount refuses to run
     * while either is null.
     */
    private Account accountOut;
    private Account accountIn;
    /**
     * Decides which side the next account-panel pick fills; the out and in row taps set it before
     * opening the panel.
     */
    private boolean isFromOut = true;
    private RemarkDialog remarkDialog;
    private TextView outDescView;
    private TextView inDescView;

    public static void start(Context context) {
        Intent intent = new Intent(context, TransferAccountActivity.class);
        context.startActivity(intent);
    }

    /**
     * 点击转账按钮后的操作
     */
    private void clickTransferAccount() {
        // The amount is read from the in side, which the keyboard callbacks always write with the
        // same text as the out side. The symbol of the record's currency is stripped first, so
        // "$12.50" becomes "12.50".
        String money = inMoneyView.getText().toString();
        final String currency = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(record.getRecord_currency());
        if (money.startsWith(currency)) {
            money = money.substring(currency.length());
        }
        // An empty amount or the exact text "0.00" stops here with a toast.
        if ("0.00".equals(money) || TextUtils.isEmpty(money)) {
            ToastUtils.showToast("要选择转账金额啊~", false);
            return;
        }
        if (accountOut == null) {
            ToastUtils.showToast("要选择转账账户啊~", false);
            return;
        }
        if (accountIn == null) {
            ToastUtils.showToast("要选择转账账户啊~", false);
            return;
        }
        // Accounts are compared by uuid, not by reference, so a restored copy of the same account
        // still counts as the same. The presenter takes the in account before the out account; the
        // panel slides away at once and the outcome comes back through showTransferResult.
        if (!accountIn.uuid.equals(accountOut.uuid)) {
            presenter.transferAccount(record, accountIn, accountOut, recordImage, money);
            hideConditionPanel();
        } else {
            ToastUtils.showToast("转入账户不能和转出账户相同", false);
        }
    }

    /**
     * Slides the input area 300dp down over 300ms; the condition layout is hidden only in
     * onAnimationEnd, so it stays visible while the slide plays.
     */
    private void hideConditionPanel() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(recordView, "translationY", 0f, DensityUtils.dp2px(this, 300.0F));
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                conditionLayout.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * One listener serves both sides, and isFromOut chooses whether the pick becomes the out or
     * the in account.
     */
    private void setupAccountPicker() {
        accountView.setSelectedPos(-1);
        accountView.setOnAccountItemClickListener(new QnAccountView.AccountItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Account account = (Account) adapter.getData().get(position);
                String currency = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(account.getCurrency());
                if (isFromOut) {
                    // The previous out account's currency key is kept so its prefix can be
                    // stripped from the typed amount before the new symbol is applied.
                    String tempCurrency = accountOut == null ? "" : accountOut.getCurrency();
                    accountOut = account;
                    // The record's currency follows the out account, which is also the currency
                    // clickTransferAccount uses to strip the amount's symbol.
                    record.setRecord_currency(accountOut.currency);
                    outNameView.setText(account.name);
                    loadAccountIcon(outIcon, account);
                    outDescView.setVisibility(View.VISIBLE);
                    outDescView.setText(String.format("余额  %s", RecordMoneyUtil.formatMoneyWithSymbol(account.money, currency)));
                    // On the first out pick there is no previous currency, so the new account's
                    // own key is used for stripping.
                    if (TextUtils.isEmpty(tempCurrency)) {
                        tempCurrency = accountOut.getCurrency();
                    }
                    String money = outMoneyView.getText().toString();
                    money = RecordMoneyUtil.stripCurrencyPrefix(money, tempCurrency);
                    // Both sides are rewritten with the new account's symbol, so a typed amount
                    // carries over when the out account changes and only its prefix changes.
                    outMoneyView.setText(String.format("%s%s", currency, money));
                    inMoneyView.setText(String.format("%s%s", currency, money));
                } else {
                    accountIn = account;
                    inNameView.setText(account.name);
                    loadAccountIcon(inIcon, account);
                    inDescView.setVisibility(View.VISIBLE);
                    inDescView.setText(String.format("余额  %s", RecordMoneyUtil.formatMoneyWithSymbol(account.money, currency)));
                }
                // Every pick returns to the keyboard. Once an out account exists, the keyboard's
                // currency is set to that account's currency.
                showKeyboardPanel();
                if (accountOut != null) {
                    keyboardView.setCurrencyEnabled(true);
                    keyboardView.setCurrency(accountOut.getCurrency());
                }
            }
        });
    }

    /**
     * After the rates are refreshed, the currency list is requested again.
     */
    @Override
    public void onRatesUpdated() {
        presenter.loadCurrencies();
    }

    /**
     * The date defaults to today. Calendar.MONTH counts from zero, hence the +1, and month and day
     * are zero-padded into "MM.dd", so March 7 shows "03.07". record.rtime is set from the same
     * instant as the label.
     */
    private void setupDatePicker() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        String monthStr;
        if (month < 10) {
            monthStr = "0" + month;
        } else {
            monthStr = String.valueOf(month);
        }
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String dayStr;
        if (day < 10) {
            dayStr = "0" + day;
        } else {
            dayStr = String.valueOf(day);
        }
        dateView.setText(String.format(Locale.CHINA, "%s.%s", monthStr, dayStr));
        record.rtime = TimeUtils.toRecordTime(calendar.getTimeInMillis());
        calendarView.setSelectedDate(calendar.getTimeInMillis());
        // Taps are throttled to one per second and ignored while the calendar is already showing,
        // so its slide-in animation does not restart.
        addDisposable(RxView.clicks(dateView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (calendarView.getVisibility() == View.VISIBLE) {
                    return;
                }
                accountView.setVisibility(View.GONE);
                currencyView.setVisibility(View.GONE);
                keyboardView.setVisibility(View.GONE);
                calendarView.setVisibility(View.VISIBLE);
                showAnimationView(calendarView);
            }
        }));
        calendarView.setOnDateSelectedListener(new QnCalendarView.DateSelectedListener() {
            @Override
            public void onDateSelected(Calendar calendar, boolean isClick) {
                int month = calendar.get(Calendar.MONTH) + 1;
                String monthStr;
                if (month < 10) {
                    monthStr = "0" + month;
                } else {
                    monthStr = String.valueOf(month);
                }
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                String dayStr;
                if (day < 10) {
                    dayStr = "0" + day;
                } else {
                    dayStr = String.valueOf(day);
                }
                dateView.setText(String.format("%s.%s", monthStr, dayStr));
                record.rtime = TimeUtils.toRecordTime(calendar.getTimeInMillis());
                // Only when isClick is true is the date chip highlighted and the keyboard brought
                // back; otherwise just the label and rtime change.
                if (isClick) {
                    dateView.setBackgroundResource(R.drawable.radius_15_select_bg);
                    showKeyboardPanel();
                }
            }
        });
    }

    /**
     * A picked currency becomes both the record's currency and the keyboard's, then the keyboard
     * returns; a rate refresh request goes to the presenter.
     */
    private void setupCurrencyPicker() {
        currencyView.setOnCurrencyItemClickListener(new QnCurrencyView.CurrencyItemClickListener() {
            @Override
            public void onRateRefresh() {
                presenter.updateCurrencyRate();
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Currency currency = (Currency) adapter.getData().get(position);
                record.setRecord_currency(currency.key);
                keyboardView.setCurrency(currency.key);
                showKeyboardPanel();
            }
        });
    }

    /**
     * On confirm, the amount is written to both sides with the out account's symbol, or with no
     * symbol before an out account is chosen. It is shown even when it fails validation, but only
     * valid input goes on to clickTransferAccount.
     */
    private void setupKeyboard() {
        keyboardView.setOnConfirmClickListener(new QnKeyboardView.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String money) {
                String symbol = "";
                if (accountOut != null) {
                    symbol = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(accountOut.getCurrency());
                }
                outMoneyView.setText(String.format("%s%s", symbol, money));
                inMoneyView.setText(String.format("%s%s", symbol, money));
                if (!AmountValidator.isValidInput(money)) {
                    return;
                }
                clickTransferAccount();
            }
        });
        // onResult mirrors the live keyboard input on both sides with the same symbol rule as
        // confirm.
        keyboardView.setOnResultCallBackListener(new QnKeyboardView.OnResultCallBackListener() {
            @Override
            public void onResult(String currencyKey, String input) {
                String symbol = "";
                if (accountOut != null) {
                    symbol = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(accountOut.getCurrency());
                }
                outMoneyView.setText(String.format("%s%s", symbol, input));
                inMoneyView.setText(String.format("%s%s", symbol, input));
            }

            @Override
            public void onCancel() {
                // Cancel only explains, by toast, that a transfer must use the out account's
                // currency.
                ToastUtils.show("转账仅支持使用转出账户的货币哦！");
            }
        });
    }

    /**
     * The keys must match those written in onSaveInstanceState. getBoolean falls back to false, so
     * a bundle without the flag makes the next pick fill the in side.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        recordImage = (RecordImage) savedInstanceState.getSerializable("recordImage");
        record = (Record) savedInstanceState.getSerializable("recordTmp");
        accountOut = (Account) savedInstanceState.getSerializable("accountOut");
        accountIn = (Account) savedInstanceState.getSerializable("accountIn");
        isFromOut = savedInstanceState.getBoolean("isFromOut");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("recordImage", recordImage);
        outState.putSerializable("recordTmp", record);
        outState.putSerializable("accountOut", accountOut);
        outState.putSerializable("accountIn", accountIn);
        outState.putBoolean("isFromOut", isFromOut);
    }

    /**
     * The dialog is created on first use and reused. Each open reloads the record's current text
     * and image and sets a new listener, so the dialog always edits the present draft.
     */
    private void setupRemarkDialog() {
        addDisposable(RxView.clicks(remarksView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (remarkDialog == null) {
                    remarkDialog = new RemarkDialog(TransferAccountActivity.this);
                }
                remarkDialog.setContent(record.content);
                remarkDialog.setImage(record.image);
                remarkDialog.setOnRemarkChangeListener(new RemarkDialog.OnRemarkChangeListener() {
                    @Override
                    public void onPickImage() {
                        pickImage();
                    }

                    @Override
                    public void onRemarkSaved(String remark, String imagePath) {
                        // An empty remark restores the placeholder text. The left icon reflects
                        // only whether an image path is set, and both values are written back into
                        // the record.
                        if (TextUtils.isEmpty(remark)) {
                            remarksView.setText("添加备注");
                        } else {
                            remarksView.setText(remark);
                        }
                        Drawable right;
                        if (TextUtils.isEmpty(imagePath)) {
                            right = getResources().getDrawable(R.drawable.icon_unremarks);
                        } else {
                            right = getResources().getDrawable(R.drawable.icon_remarks);
                        }
                        remarksView.setCompoundDrawablesWithIntrinsicBounds(right, null, null, null);
                        record.content = remark;
                        record.image = imagePath;
                    }
                });
                remarkDialog.show();
            }
        }));

    }

    /**
     * Builds a fresh draft with a new uuid for the current user. The image row points at it
     * through record_id and the "record" table name, so the two stay linked.
     */
    private void initRecord() {
        record = new Record();
        record.uuid = IdUtils.createUuid();
        record.user_id = UserSession.getUserId();
        // No remark typed is an empty remark, so the transfer's text gets no "null" after its prefix.
        record.content = "";
        recordImage = new RecordImage();
        recordImage.record_id = record.uuid;
        recordImage.tableName = "record";
        recordImage.userId = record.user_id;
    }

    /**
     * An account type that cannot be found shows a placeholder. Otherwise the type's image id is
     * resolved to a resource id and loaded into the view.
     */
    private void loadAccountIcon(ImageView iv, Account account) {
        AccountTypeEntity accountTypeEntity = AccountTypeLoader.findAccountType(this, account.getAccount_type());
        if (accountTypeEntity == null) {
            iv.setImageResource(R.drawable.place_holder);
            return;
        }
        int assetsImagePath = AccountImageResolver.resolveAccountIcon(this, accountTypeEntity.getImage_id());
        ImageLoaderManager.with(this).load(assetsImagePath).into(iv);
    }

    @Override
    public void showCurrencies(List<Currency> currencies) {
        currencyView.setNewData(currencies);
    }

    /**
     * Returns early when the account panel is already up, so repeated taps do not replay the
     * slide. Otherwise it hides the other three panels before showing this one.
     */
    private void showAccountPanel() {
        if (recordView.getVisibility() == View.VISIBLE && accountView.getVisibility() == View.VISIBLE) {
            return;
        }
        keyboardView.setVisibility(View.GONE);
        calendarView.setVisibility(View.GONE);
        currencyView.setVisibility(View.GONE);
        accountView.setVisibility(View.VISIBLE);
        recordView.setVisibility(View.VISIBLE);
        showAnimationView(accountView);
    }

    /**
     * Same pattern as showAccountPanel but for the keyboard; most flows end here after a pick or a
     * date tap.
     */
    private void showKeyboardPanel() {
        if (recordView.getVisibility() == View.VISIBLE && keyboardView.getVisibility() == View.VISIBLE) {
            return;
        }
        accountView.setVisibility(View.GONE);
        calendarView.setVisibility(View.GONE);
        currencyView.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);
        recordView.setVisibility(View.VISIBLE);
        showAnimationView(keyboardView);
    }

    /**
     * initRecord must run before the setup calls, because setupDatePicker writes record.rtime at
     * once and every listener reads or writes record. Registration with the event bus lets
     * deleteRemarkImage receive its events.
     */
    @Override
    protected void initView() {
        outNameView = (TextView) findViewById(R.id.tv_name_out);
        inNameView = (TextView) findViewById(R.id.tv_name_in);
        outMoneyView = (TextView) findViewById(R.id.tv_money_out);
        inMoneyView = (TextView) findViewById(R.id.tv_money_in);
        outIcon = (ImageView) findViewById(R.id.iv_icon_out);
        inIcon = (ImageView) findViewById(R.id.iv_icon_in);
        dateView = (TextView) findViewById(R.id.tv_date);
        remarksView = (TextView) findViewById(R.id.tv_remarks);
        recordView = (LinearLayout) findViewById(R.id.record_view);
        conditionLayout = (LinearLayout) findViewById(R.id.ll_condition);
        keyboardView = (QnKeyboardView) findViewById(R.id.keyboardView);
        calendarView = (QnCalendarView) findViewById(R.id.calendarView);
        accountView = (QnAccountView) findViewById(R.id.accountView);
        currencyView = (QnCurrencyView) findViewById(R.id.currency_view);
        outDescView = (TextView) findViewById(R.id.tv_desc_out);
        inDescView = (TextView) findViewById(R.id.tv_desc_in);
        View outClickView = findViewById(R.id.cl_out);
        View inClickView = findViewById(R.id.cl_in);
        AutoTextViewUtils.setAutoTextSize(outMoneyView);
        AutoTextViewUtils.setAutoTextSize(inMoneyView);
        //记录模型初始化
        initRecord();
        // 账户弹框
        setupAccountPicker();
        // 键盘
        setupKeyboard();
        // 日期
        setupDatePicker();
        // 备注
        setupRemarkDialog();
        // 币制
        setupCurrencyPicker();
        // Row and amount taps are throttled to one per 1000ms. The row taps set isFromOut before
        // opening the account panel so the pick lands on the tapped side.
        addDisposable(RxView.clicks(outClickView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                isFromOut = true;
                showAccountPanel();
            }
        }));
        addDisposable(RxView.clicks(inClickView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                isFromOut = false;
                showAccountPanel();
            }
        }));
        addDisposable(RxView.clicks(outMoneyView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                showKeyboardPanel();
            }
        }));
        addDisposable(RxView.clicks(inMoneyView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                showKeyboardPanel();
            }
        }));
        findViewById(R.id.v_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        KeyboardUtils.hideSoftInput(this);
        EventBusHelper.registerIfAbsent(this);
    }

    /**
     * Only the first picked path is used; its image key is derived from that path. The open
     * dialog, if any, is updated so it shows the new image without reopening.
     */
    @Override
    public void onImagesPicked(List<String> imagePathList) {
        if (imagePathList != null && !imagePathList.isEmpty()) {
            String targetPath = imagePathList.get(0);
            recordImage.imagePath = targetPath;
            recordImage.imageKey = IdUtils.createImageKey(targetPath);
            if (remarkDialog != null) {
                remarkDialog.setImage(recordImage.imagePath);
                remarkDialog.loadImage(recordImage.imagePath);
            }
        }
    }

    /**
     * Requests the current user's accounts and the currency list that fill the account and
     * currency panels.
     */
    @Override
    protected void initListener() {
        presenter.loadAccounts(UserSession.getUserId());
        presenter.loadCurrencies();
    }

    /**
     * Any IndexNameEvent clears the remark image; the event's contents are not read. Both key and
     * path are cleared, so the transfer is sent without an image.
     */
    @Subscribe
    public void deleteRemarkImage(IndexNameEvent event) {
        recordImage.imageKey = null;
        recordImage.imagePath = null;
        if (remarkDialog != null) {
            remarkDialog.clearImage();
        }
    }

    @Override
    public void showAccounts(List<Account> accounts) {
        accountView.setNewData(accounts);
    }

    /**
     * Shows success and closes the screen; the result flag is not read.
     */
    @Override
    public void showTransferResult(boolean result) {
        ToastUtils.showToast("转账成功", true);
        finish();
    }

    @Override
    public TransferAccountPresenter createPresenter() {
        return new TransferAccountPresenter();
    }

    /**
     * Slides the given panel up from 250dp below into place over 500ms.
     */
    public void showAnimationView(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", DensityUtils.dp2px(this, 250.0F), 0);
        animator.setDuration(500);
        animator.start();
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer_account;
    }

    /**
     * Drops the draft and image references and removes this screen's sticky event from the bus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        record = null;
        recordImage = null;
        EventBusHelper.removeStickyEvent(this);
    }
}
