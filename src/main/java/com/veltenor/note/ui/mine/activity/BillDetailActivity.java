/*
 * Shows one bookkeeping record from the launch intent and lets the user change its amount and
 * currency, its converted amounts, account, date, remark and image, and record type, or delete it.
 * Each edit changes the shared Record in place, usually stamps mtime, and hands the record to the
 * presenter. Presenter callbacks such as showRecordResult, showAccount, showRecordType,
 * showCategories and showRecordDeleted then redraw the views. initView reads the record and wires
 * the record-type panel, and initListener then fills the screen from it, so both depend on the
 * intent extra being present. EventBus subscribers reload the record-type columns when types
 * change elsewhere, and successful updates and deletion are posted as events.
 */
package com.veltenor.note.ui.mine.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.veltenor.note.R;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.event.IndexNameEvent;
import com.veltenor.note.event.RecordEvent;
import com.veltenor.note.event.RecordSelectEvent;
import com.veltenor.note.event.RecordTypeChangeEvent;
import com.veltenor.note.event.RecordTypeEvent;
import com.veltenor.note.event.ScrollEvent;
import com.veltenor.note.event.SelectIndexEvent;
import com.veltenor.note.event.TypeEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RecordTypeIconLoader;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Category;
import com.veltenor.note.table.Currency;
import com.veltenor.note.table.Interaction;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordImage;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.ui.common.TakePhotoActivity;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.contract.BillDetailContract;
import com.veltenor.note.ui.mine.dialog.AccountPickerDialog;
import com.veltenor.note.ui.mine.dialog.CalendarDialog;
import com.veltenor.note.ui.mine.dialog.KeyboardDialog;
import com.veltenor.note.ui.mine.presenter.BillDetailPresenter;
import com.veltenor.note.ui.record.activity.CollectRecordTypeActivity;
import com.veltenor.note.ui.record.activity.RecordTypeEditActivity;
import com.veltenor.note.ui.record.bean.AddColumn;
import com.veltenor.note.ui.record.bean.ISecondColumn;
import com.veltenor.note.ui.record.bean.RecordTypeParser;
import com.veltenor.note.ui.record.bean.SecondColumn;
import com.veltenor.note.ui.record.dialog.EditDialog;
import com.veltenor.note.ui.record.helper.RecordMoneyUtil;
import com.veltenor.note.ui.record.widget.remark.RemarkDialog;
import com.veltenor.note.ui.record.widget.recordtype.QnRecordTypeView;
import com.veltenor.note.utils.AmountValidator;
import com.veltenor.note.utils.IdUtils;
import com.veltenor.note.utils.KeyboardUtils;
import com.veltenor.note.utils.TimeUtils;
import com.veltenor.note.widget.DecimalInputFilter;
import com.veltenor.note.widget.EventTracker;
import com.veltenor.note.widget.transform.GlideRoundTransform;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账单详情
 */
public class BillDetailActivity extends TakePhotoActivity<BillDetailPresenter> implements BillDetailContract.BillDetailView {

    /**
     * Sliding panel of categories and record types, opened from the type name and closed by
     * tapping the empty area or choosing a type; rl_record_type_view is its container and is shown
     * and hidden together with it.
     */
    @BindView(R.id.record_type_view)
    QnRecordTypeView record_type_view;
    @BindView(R.id.rl_record_type_view)
    RelativeLayout rl_record_type_view;
    @BindView(R.id.iv_image_remarks)
    ImageView iv_image_remarks;
    /**
     * Placeholder shown in the remark area only when the record has neither remark text nor an
     * image; updateRemarkImage switches it.
     */
    @BindView(R.id.iv_image)
    ImageView ivImage;


    /**
     * Amount in the record currency, prefixed with "+" for income; tapping it opens the keyboard
     * dialog unless flow is 3.
     */
    @BindView(R.id.tv_money)
    TextView tvMoney;
    /**
     * The standard-currency and account-currency rows below are shown only when the user has
     * currency support and the three currencies of the record are not all equal.
     */
    @BindView(R.id.tv_standard_currency_money)
    TextView tvStandardCurrencyMoney;
    @BindView(R.id.tv_standard_rate)
    TextView tvStandardRate;
    @BindView(R.id.standardRateView)
    RelativeLayout standardRateView;
    @BindView(R.id.standardMoneyView)
    RelativeLayout standardMoneyView;
    @BindView(R.id.tv_account_currency_money)
    TextView tvAccountCurrencyMoney;
    @BindView(R.id.tv_account_rate)
    TextView tvAccountRate;
    @BindView(R.id.accountRateView)
    RelativeLayout accountRateView;
    @BindView(R.id.accountMoneyView)
    RelativeLayout accountMoneyView;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_delete)
    TextView tvDelete;

    /**
     * Created on first use and reused; deleteRemarkImage also dereferences it to clear the image.
     */
    private RemarkDialog remarkDialog;
    /**
     * Holds the remark image picked in this session (path and key) and is sent with the record
     * when the remark is saved; it is created only when a record was passed in.
     */
    private RecordImage recordImage;
    private KeyboardDialog currencyDialog;
    private Record record;
    /**
     * The three names below are cached in updateCurrencyViews and used as suffixes on the amount
     * labels; recordCurrencyName is also replaced when a currency is picked in the keyboard
     * dialog, before any save.
     */
    private String rateCurrencyName;
    private String accountCurrencyName;
    private String recordCurrencyName;
    private Unbinder unbinder;

    /**
     * Deletion only stamps the record: dtime and mtime get the same seconds value, and the
     * presenter gets the record to persist. Nothing is removed from the screen here;
     * showRecordDeleted closes the page.
     */
    private void deleteRecord() {
        record.dtime = TimeUtils.currentSeconds();
        record.mtime = record.dtime;
        presenter.deleteRecord(record);
    }

    /**
     * True once a digit has been typed in the keyboard dialog since it was opened or confirmed.
     */
    private boolean userEditedAmount;
    private AccountPickerDialog accountDialog;

    /**
     * Slides the type panel up from 280dp below its resting place to 0 over 500ms, and returns at
     * once when it is already visible so a second tap does not restart the animation.
     */
    private void showRecordTypeView() {
        if (record_type_view.getVisibility() == View.VISIBLE) {
            return;
        }
        record_type_view.setVisibility(View.VISIBLE);
        rl_record_type_view.setVisibility(View.VISIBLE);
        ObjectAnimator animation = ObjectAnimator.ofFloat(record_type_view, "translationY", DensityUtils.dpToPx(this, 280), 0f);
        animation.setDuration(500);
        animation.start();
    }

    /**
     * Runs the reverse slide and hides both views only when the animation ends, so the panel stays
     * visible while it moves out; there is no visibility check here.
     */
    private void hideRecordTypeView() {
        ObjectAnimator animation = ObjectAnimator.ofFloat(record_type_view, "translationY", 0f, DensityUtils.dpToPx(this, 280));
        animation.setDuration(500);
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                record_type_view.setVisibility(View.GONE);
                rl_record_type_view.setVisibility(View.GONE);
            }
        });
        animation.start();
    }

    /**
     * Passes the record under the "record" key, which initView reads back with
     * getSerializableExtra.
     */
    public static void launch(Context context, Record record) {
        Intent intent = new Intent(context, BillDetailActivity.class);
        intent.putExtra("record", record);
        context.startActivity(intent);
    }

    /**
     * Redraws the amount, converted amounts, rates, time and remark from the record. record_money
     * is parsed with Double.valueOf; if that throws NumberFormatException the rest of the method
     * is skipped, so the time and remark are left as they were.
     */
    private void updateCurrencyViews() {
        try {
            rateCurrencyName = ManagerHolder.getCurrencyRepository().getCurrencyNameByKey(record.getRate_currency());
            accountCurrencyName = ManagerHolder.getCurrencyRepository().getCurrencyNameByKey(record.getAccount_currency());
            recordCurrencyName = ManagerHolder.getCurrencyRepository().getCurrencyNameByKey(record.getRecord_currency());
            showMoney(NumberUtils.formatMoney(Double.valueOf(record.record_money)), recordCurrencyName);
            // The edit arrow is set on a converted amount only when that currency differs from the
            // record currency; onClick uses the same checks to decide whether the row's amount can
            // be edited.
            if (UserSession.getCurrentUser().hasCurrency()) {
                if (RecordMoneyUtil.allEqual(record.getRecord_currency(), record.getAccount_currency(), record.getRate_currency())) {
                    standardRateView.setVisibility(View.GONE);
                    standardMoneyView.setVisibility(View.GONE);
                    accountMoneyView.setVisibility(View.GONE);
                    accountRateView.setVisibility(View.GONE);
                } else {
                    standardMoneyView.setVisibility(View.VISIBLE);
                    standardRateView.setVisibility(View.VISIBLE);
                    accountMoneyView.setVisibility(View.VISIBLE);
                    accountRateView.setVisibility(View.VISIBLE);
                    if (Objects.equals(record.getRecord_currency(), record.getRate_currency())) {
                        tvStandardCurrencyMoney.setCompoundDrawables(null, null, null, null);
                    } else {
                        Drawable drawableRight = getResources().getDrawable(R.drawable.wallet_next);
                        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                        tvStandardCurrencyMoney.setCompoundDrawables(null, null, drawableRight, null);
                    }
                    if (Objects.equals(record.getRecord_currency(), record.getAccount_currency())) {
                        tvAccountCurrencyMoney.setCompoundDrawables(null, null, null, null);
                    } else {
                        Drawable drawableRight = getResources().getDrawable(R.drawable.wallet_next);
                        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                        tvAccountCurrencyMoney.setCompoundDrawables(null, null, drawableRight, null);
                    }

                    tvStandardCurrencyMoney.setText(String.format("%s%s", NumberUtils.formatMoney(record.getRate_money().doubleValue()), rateCurrencyName));
                    // Rate shown to four decimals as one unit of the record currency, e.g. a rate
                    // of 7.2 becomes "1X=7.2000Y" where X and Y are the currency names.
                    tvStandardRate.setText(String.format("1%s=%s%s", recordCurrencyName, NumberUtils.format(record.getRate().doubleValue(), "0.0000"), rateCurrencyName));
                    tvAccountCurrencyMoney.setText(String.format("%s%s", NumberUtils.formatMoney(record.getAccount_money().doubleValue()), accountCurrencyName));
                    tvAccountRate.setText(String.format("1%s=%s%s", recordCurrencyName, NumberUtils.format(record.getAccount_exchange_rate().doubleValue(), "0.0000"), accountCurrencyName));
                }
            } else {
                standardRateView.setVisibility(View.GONE);
                standardMoneyView.setVisibility(View.GONE);
                accountMoneyView.setVisibility(View.GONE);
                accountRateView.setVisibility(View.GONE);
            }

            // Records with flow 3 lose every edit arrow here, in line with onClick returning early
            // for them on the amount, both converted amounts and the account.
            if (record.getFlow() == 3) {
                tvAccount.setCompoundDrawables(null, null, null, null);
                tvStandardCurrencyMoney.setCompoundDrawables(null, null, null, null);
                tvAccountCurrencyMoney.setCompoundDrawables(null, null, null, null);
            }
            tvTime.setText(TimeUtils.formatDate(record.rtime));
            tvRemark.setText(record.content);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the type up for the current user; when none is found an empty RecordType is used so
     * the parser still runs, and a parser image id of 0 falls back to the placeholder drawable.
     */
    private void showRecordTypeIcon(String recordTypeId) {
        RecordType recordType = ManagerHolder.getRecordTypeRepository().findRecordType(UserSession.getUserId(), recordTypeId);
        if (recordType == null) {
            recordType = new RecordType();
        }
        RecordTypeParser recordTypeParser = RecordTypeIconLoader.getRecordTypeParser(this, recordType.img_id);
        if (recordTypeParser.imgNameId == 0) {
            recordTypeParser.imgNameId = R.drawable.place_holder;
        }
        Drawable drawable = getResources().getDrawable(recordTypeParser.imgNameId);
        tvName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Shortens names longer than 7 characters to their first 7 plus "...", e.g. "ABCDEFGHIJ"
     * becomes "ABCDEFG..."; a name of exactly 7 characters, empty or null, is shown unchanged.
     */
    private void showRecordTypeName(String recordTypeName) {
        String recordType;
        if (!TextUtils.isEmpty(recordTypeName) && recordTypeName.length() > 7) {
            recordType = recordTypeName.substring(0, 7) + "...";
        } else {
            recordType = recordTypeName;
        }
        tvName.setText(recordType);
    }

    /**
     * Opens an input dialog to correct the amount in the account currency; the record is changed
     * only after the input passes validation.
     */
    private void editAccountCurrencyMoney() {
        EditDialog editDialog = new EditDialog();
        editDialog.setTitle("更正金额");
        editDialog.setHint("输入金额");
        editDialog.setFilter(new DecimalInputFilter(8, Integer.MAX_VALUE, Integer.MAX_VALUE));
        editDialog.setPositiveButton("确定", true);
        editDialog.setNegativeButton("取消", true);
        editDialog.setInputListener(new EditDialog.InputListener() {
            @Override
            public void onInput(String value) {
                if (TextUtils.isEmpty(value)) {
                    ToastUtils.show("请输入金额");
                    return;
                }
                // More than 13 characters is rejected before parsing. Text that fails to parse
                // leaves the amount at 0.0, so it is rejected by the positive check below along
                // with "0".
                if (value.length() > 13) {
                    ToastUtils.show("数字太大，不得超过13位");
                    return;
                }
                double accountAmount = 0.0;
                try {
                    accountAmount = Double.valueOf(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (accountAmount <= 1e-12) {
                    ToastUtils.show("金额必须大于0");
                    return;
                }
                setAccountAmount(record, accountAmount);
                // When the standard and account currencies are the same, the standard amount is
                // set to the same value so both rows agree before the presenter refreshes the
                // record.
                if (Objects.equals(record.getRate_currency(), record.getAccount_currency())) {
                    setStandardAmount(record, accountAmount);
                }
                presenter.refreshRecord(record, false);
            }
        });
        editDialog.show(getSupportFragmentManager(), "account_currency_edit");
    }

    /**
     * Mirror of editAccountCurrencyMoney for the standard-currency amount, with the same
     * validation and the same syncing of the other amount when both currencies match.
     */
    private void editStandardCurrencyMoney() {
        EditDialog editDialog = new EditDialog();
        editDialog.setTitle("更正金额");
        editDialog.setHint("输入金额");
        editDialog.setFilter(new DecimalInputFilter(8, Integer.MAX_VALUE, Integer.MAX_VALUE));
        editDialog.setPositiveButton("确定", true);
        editDialog.setNegativeButton("取消", true);
        editDialog.setInputListener(new EditDialog.InputListener() {
            @Override
            public void onInput(String value) {
                if (TextUtils.isEmpty(value)) {
                    ToastUtils.show("请输入金额");
                    return;
                }
                if (value.length() > 13) {
                    ToastUtils.show("数字太大，不得超过13位");
                    return;
                }
                double standardAmount = 0.0;
                try {
                    standardAmount = Double.valueOf(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (standardAmount <= 1e-12) {
                    ToastUtils.show("金额必须大于0");
                    return;
                }
                setStandardAmount(record, standardAmount);
                if (Objects.equals(record.getRate_currency(), record.getAccount_currency())) {
                    setAccountAmount(record, standardAmount);
                }
                presenter.refreshRecord(record, false);
            }
        });
        editDialog.show(getSupportFragmentManager(), "standard_currency_edit");
    }


    /**
     * @param amount 账户货币的金额
     */
    private void setAccountAmount(Record record, double amount) {
        // The new rate is the entered amount divided by the record amount, rounded to four
        // decimals through a formatted string; e.g. record money 50 and amount 350 give 7.0000. If
        // parsing fails the rate stays 0.
        double ace = 0.0d;
        try {
            double tmp = (Float.valueOf(record.getRecord_money()));
            ace = (Float.valueOf(NumberUtils.format(amount / tmp, "0.0000"))).floatValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the record fields and labels change here; the caller passes the record to the
        // presenter.
        record.setAccount_money(amount);
        record.setAccount_exchange_rate(ace);
        record.mtime = TimeUtils.currentSeconds();

        tvAccountCurrencyMoney.setText(String.format("%s%s", NumberUtils.formatMoney(amount), accountCurrencyName));
        tvAccountRate.setText(String.format("1%s=%s%s", recordCurrencyName, NumberUtils.format(ace, "0.0000"), accountCurrencyName));
    }


    /**
     * The picker is created once and reused; each opening preselects the record's current account.
     */
    private void showAccountPicker() {
        if (accountDialog == null) {
            accountDialog = new AccountPickerDialog(this);
        }
        accountDialog.setSelectedUuid(record.account_id);
        accountDialog.setOnAccountSelectListener(new AccountPickerDialog.AccountSelectListener() {
            @Override
            public void onAccountSelected(Account account) {
                // The label is updated before the presenter moves the record, and the dialog is
                // dismissed right away.
                tvAccount.setText(account.name);
                presenter.moveRecordToAccount(account, record);
                accountDialog.dismiss();
            }
        });
        accountDialog.show();
    }

    /**
     * @param money 记账货币
     */
    public void showMoney(String money, String currencyName) {
        // Only income records get a "+" sign; other amounts are shown without a sign before the
        // currency name.
        tvMoney.setText(String.format("%s%s%s", record.isIncome() ? "+" : "", money, currencyName));
    }

    /**
     * 计价货币弹窗；编辑金额
     */
    private void showCurrencyDialog() {
        // Reused across openings; each opening resets the currency keys, prefills the formatted
        // record amount and clears userEditedAmount.
        if (currencyDialog == null) {
            currencyDialog = new KeyboardDialog(this);
        }
        currencyDialog.setCurrencyEnabled(true);
        currencyDialog.setCurrencyKeys(record.getRecord_currency(), record.getAccount_currency());
        currencyDialog.setResult(NumberUtils.formatMoney(Double.valueOf(record.record_money)));
        userEditedAmount = false;
        currencyDialog.setOnKeyboardResultListener(new KeyboardDialog.KeyboardResultListener() {

            @Override
            public void onCurrencySelected(String currencyKey) {
                // Switching currency reuses the amount already on screen: for a label "+12.50X"
                // with current name X, the "+" and the suffix are stripped to "12.50", which is
                // shown again with the new name.
                if (!Objects.equals(ManagerHolder.getCurrencyRepository().getCurrencyNameByKey(currencyKey), recordCurrencyName)) {
                    String money = tvMoney.getText().toString().trim().replace("+", "");
                    String recordMoney = money.endsWith(recordCurrencyName) ? money.substring(0, money.length() - recordCurrencyName.length()) : money;
                    recordCurrencyName = ManagerHolder.getCurrencyRepository().getCurrencyNameByKey(currencyKey);
                    showMoney(recordMoney, recordCurrencyName);
                }
            }

            @Override
            public void onKeyboardResult(String result, String number, String currencyKey) {
                showMoney(number, recordCurrencyName);
            }

            @Override
            public void onKeyboardConfirm(String price, String currencyKey) {
                // Invalid input or a record without an account returns before the presenter call,
                // so the dialog stays open for correction.
                userEditedAmount = false;
                showMoney(price, recordCurrencyName);
                if (!AmountValidator.isValidInput(price)) {
                    return;
                }
                if (TextUtils.isEmpty(record.getAccount_id())) {
                    ToastUtils.show("请先设置账户");
                    return;
                }
                presenter.updateRecordMoney(record, price, currencyKey, false);
                currencyDialog.dismiss();
            }
        });
        currencyDialog.setOnNumberClickListener(new KeyboardDialog.NumberClickListener() {
            @Override
            public void onNumberClick(String number) {
                // The first digit pressed clears the prefilled amount. Later digits go through
                // normally until confirm or the next open resets the flag.
                if (!userEditedAmount) {
                    currencyDialog.clearInput();
                    currencyDialog.setResult(number);
                    userEditedAmount = true;
                }
            }
        });
        currencyDialog.show();
    }

    /**
     * 编辑备注
     */
    private void editRemark() {
        // The dialog is filled from the record's current remark text and image each time it opens.
        if (remarkDialog == null) {
            remarkDialog = new RemarkDialog(this);
        }
        remarkDialog.setContent(record.content);
        remarkDialog.setImage(record.image);
        remarkDialog.setOnRemarkChangeListener(new RemarkDialog.OnRemarkChangeListener() {

            @Override
            public void onPickImage() {
                // Image selection goes through TakePhotoActivity; the result comes back in
                // onImagesPicked, which pushes it into this dialog.
                pickImage();
            }

            @Override
            public void onRemarkSaved(String content, String imageUrl) {
                // The visible text is set at once; the image thumbnail is redrawn only after the
                // presenter answers through showRecordResult.
                tvRemark.setText(content);
                record.image = imageUrl;
                record.content = content;
                record.mtime = TimeUtils.currentSeconds();
                //备注编辑完成后，更新record
                presenter.updateRecordWithImage(record, recordImage);
            }
        });
        remarkDialog.show();
    }

    /**
     * 记录日期选择
     */
    private CalendarDialog calendarDialog;

    /**
     * rtime is stored in seconds, so it is multiplied by 1000 for the calendar and converted back
     * to seconds after selection.
     */
    private void pickRecordDate() {
        if (calendarDialog == null) {
            calendarDialog = new CalendarDialog(this);
        }
        calendarDialog.setSelectedDate(record.rtime * 1000L);
        calendarDialog.setOnDateSelectListener(new CalendarDialog.DateSelectListener() {

            @Override
            public void onDateSelected(Calendar calendar, boolean byToday) {
                LogUtils.debug("BillDetailActivity", "onRecordCalendarClick :" + calendar.getTimeInMillis());
                int year = calendar.get(Calendar.YEAR);
                // Calendar months start at 0, so 1 is added, and the month and day are padded to
                // two digits, e.g. month index 2 and day 5 give "03" and "05".
                int month = calendar.get(Calendar.MONTH) + 1;
                String monthStr = month < 10 ? "0" + month : String.valueOf(month);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                String dayStr = day < 10 ? "0" + day : String.valueOf(day);
                tvTime.setText(String.format(Locale.CHINA, "%d-%s-%s", year, monthStr, dayStr));
                record.rtime = TimeUtils.toSeconds(calendar.getTimeInMillis());
                //将日期更改，刷新
                record.mtime = TimeUtils.currentSeconds();
                presenter.updateRecord(record, false);
                calendarDialog.dismiss();
            }

        });
        calendarDialog.show();
    }

    /**
     * 收支账目修改
     */

    private void showRecordTypeSelector() {
        // The panel opens before the null check, so it still slides in when no record was passed;
        // categories are loaded only for a real record.
        showRecordTypeView();
        if (record == null) {
            return;
        }
        presenter.loadCategories();
    }


    @Override
    protected void initView() {
        // Views are bound and the activity is registered for events before the record check, so
        // both happen even when the intent carries no record.
        unbinder = ButterKnife.bind(this);
        EventBusHelper.registerIfAbsent(this);

        // A missing record ends setup early; initListener repeats this check and leaves the screen
        // unfilled.
        record = (Record) getIntent().getSerializableExtra("record");
        if (record == null) {
            return;
        }
        recordImage = new RecordImage();   //用来保存备注图片信息
        recordImage.record_id = record.uuid;
        recordImage.tableName = "record";
        recordImage.userId = record.user_id;
        record_type_view.setSecondRecordTypeAdapter(getSupportFragmentManager());
        // Handles taps in the type panel: an add entry opens a screen to create types, and a
        // RecordType entry becomes the record's new type.
        record_type_view.setOnAccountItemClickListener(new QnRecordTypeView.SecondColumnListener() {
            @Override
            public void onSecondColumnSelected(ISecondColumn data) {
                if (data == null) {
                    return;
                }
                if (data.isAdd()) {
                    AddColumn addColumn = (AddColumn) data;
                    Intent intent;
                    // Add entries in the common column open the collection screen with the
                    // category id; others load that category and open the type editor with it.
                    if (addColumn.isCommon()) {
                        intent = new Intent(BillDetailActivity.this, CollectRecordTypeActivity.class);
                        intent.putExtra(AppConstants.categoryPosition, addColumn.getCateId());
                    } else {
                        Category category = ManagerHolder.getCategoryRepository().queryCategory(addColumn.getCateId());
                        intent = new Intent(BillDetailActivity.this, RecordTypeEditActivity.class);
                        intent.putExtra("category", category);
                    }
                    startActivity(intent);
                } else if (data instanceof RecordType) {
                    RecordType recordType = (RecordType) data;
                    // The record takes the type's category and uuid, and its income flag follows
                    // the category only when that category is found.
                    record.category_id = recordType.getCategory_id();
                    record.record_type = recordType.uuid;
                    record.mtime = TimeUtils.currentSeconds();
                    Category category = ManagerHolder.getCategoryRepository().queryCategory(recordType.getCategory_id());
                    if (category != null) {
                        record.income = category.income;
                    }
                    showRecordTypeName(recordType.content);
                    showRecordTypeIcon(recordType.uuid);
                    // The panel is hidden right after the presenter call, without waiting for the
                    // result.
                    presenter.updateRecord(record, false);
                    hideRecordTypeView();
                }

            }


        });
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public void onImagesPicked(List<String> pathList) {
        if (pathList == null || pathList.isEmpty()) {
            return;
        }
        // Only the first picked path is used; its key is derived from the path and both are kept
        // in recordImage until the remark is saved.
        String path = pathList.get(0);
        recordImage.imagePath = path;
        recordImage.imageKey = IdUtils.createKey(path);
        // The dialog is updated only if it was opened before, which is the case when the image was
        // picked from it.
        if (remarkDialog != null) {
            remarkDialog.setImage(path);
            remarkDialog.loadImage(path);
        }

    }

    @Override
    protected void initListener() {
        if (record == null) {
            return;
        }
        updateCurrencyViews();

        // Runs after updateCurrencyViews so the remark text is already known when the image layout
        // is chosen.
        updateRemarkImage(record.image);

        presenter.loadAccount(record.account_id);
        // Flow 1 shows the record type's icon and loads its name; flows 2 and 3 use fixed icons
        // and labels; any other value leaves the name view unchanged.
        switch (record.flow) {
            case 1:
                showRecordTypeIcon(record.record_type);
                presenter.loadRecordType(record.record_type);
                break;
            case 2:
                Drawable drawable = getResources().getDrawable(R.drawable.zhuanzhang);
                tvName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                tvName.setText("转账");
                break;
            case 3:
                Drawable drawable2 = getResources().getDrawable(R.drawable.pingzhang);
                tvName.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
                tvName.setText("余额变更");
                break;
        }
    }

    @Override
    public void showRecordDeleted(Record record) {
        // Posts the deleted record before closing so other screens can react to the change.
        EventBusHelper.post(new RecordSelectEvent(record));
        finish();
    }

    @Override
    public void showSecondColumns(int cateID, List<List<ISecondColumn>> list) {
        // The common column is updated through updateSecondColumns, while every other category has
        // its columns replaced.
        if (cateID == SecondColumn.COMMON_CATE_ID) {
            record_type_view.updateSecondColumns(cateID, list);
        } else {
            record_type_view.replaceSecondColumns(cateID, list);
        }
    }


    @Override
    public void showInteraction(Interaction data) {

    }

    @Override
    public void showRecordResult(Record record, boolean isImageUpdate) {
        // The presenter's record replaces the local one, so later edits start from the saved
        // state.
        this.record = record;
        if (isImageUpdate) {
            //没有新选择的图片时显示记录原有的图片
            if (TextUtils.isEmpty(recordImage.imagePath)) {
                updateRemarkImage(record.image);
            } else {
                updateRemarkImage(recordImage.imagePath);
            }
        }
        updateCurrencyViews();
        ToastUtils.showToast("账单更新成功！", true);
        // After the views are redrawn, a scroll event and the updated record are posted for other
        // screens.
        EventBusHelper.post(new ScrollEvent());
        EventBusHelper.post(new RecordEvent(record));
    }

    @Override
    public void showCurrencyRatesUpdated() {

    }

    @Override
    public void showAccounts(List<Account> accountList) {

    }

    @Override
    public void showCategories(List<Category> categories) {
        // The list is passed on even when null or empty; the first category is selected only when
        // at least one exists.
        record_type_view.setCategories(categories);
        if (categories == null) return;
        if (categories.size() == 0) return;
        record_type_view.setSelectCategory(0);
    }

    @Override
    public void showAccountSaved(boolean isSyncWithServer) {

    }

    @Override
    public void showCurrencies(List<Currency> currencies) {

    }

    @Override
    public void showRecord(Record record) {

    }

    @Override
    public void showRecordTypes(List<List<List<ISecondColumn>>> lists) {
        record_type_view.setSecondColumns(lists);
    }

    @Override
    public void showAccount(Account account) {
        if (account == null) {
            return;
        }
        // A null account leaves the label as it was.
        tvAccount.setText(account.name);
    }

    @Override
    public void showRecordType(RecordType recordType) {
        if (recordType == null) {
            return;
        }
        showRecordTypeName(recordType.content);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bill_detail;
    }

    @OnClick({R.id.tv_back, R.id.tv_delete, R.id.tv_money, R.id.tv_standard_currency_money, R.id.tv_account_currency_money, R.id.tv_name, R.id.ll_remarks, R.id.record_type_empty_view, R.id.tv_time, R.id.tv_account})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // The delete runs only from the dialog's confirm button; the listener is set after
            // show, before any tap can reach it.
            case R.id.tv_delete:
                EventTracker.onEvent(56);
                TipDialog deleteDialog = new TipDialog();
                deleteDialog.setTitle("提示");
                deleteDialog.setMessage(
                        "确定要删除这笔记录吗？");
                deleteDialog.setNegativeButton("取消", true);
                deleteDialog.setPositiveButton("确定", true);
                deleteDialog.show(getSupportFragmentManager(), TipDialog.class.getName());
                deleteDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
                    @Override
                    public void onClick(String dialogResult) {
                        deleteRecord();
                    }
                });

                break;
            case R.id.tv_money:
                //余额变更的记录不可修改金额
                if (record.getFlow() == 3) {
                    return;
                }
                EventTracker.onEvent(52);
                showCurrencyDialog();
                break;
            case R.id.tv_standard_currency_money:
                if (record.getFlow() == 3) {
                    return;
                }
                // When the standard currency equals the record currency nothing happens; the
                // editor opens only for a different currency.
                if (Objects.equals(record.getRecord_currency(), record.getRate_currency())) {
                } else {
                    editStandardCurrencyMoney();
                }
                break;
            case R.id.tv_account_currency_money:
                if (record.getFlow() == 3) {
                    return;
                }

                if (Objects.equals(record.getRecord_currency(), record.getAccount_currency())) {
                } else {
                    editAccountCurrencyMoney();
                }
                break;
            case R.id.tv_name:
                // The type panel opens only for flow 1 records.
                if (record.flow == 1) {
                    showRecordTypeSelector();
                }

                break;
            case R.id.ll_remarks:
                EventTracker.onEvent(54);
                editRemark();
                break;
            case R.id.record_type_empty_view:
                hideRecordTypeView();
                break;
            case R.id.tv_time:
                EventTracker.onEvent(55);
                pickRecordDate();
                break;
            case R.id.tv_account:
                if (record.getFlow() == 3) {
                    return;
                }
                showAccountPicker();
                break;
        }
    }

    @Override
    public BillDetailPresenter createPresenter() {
        return new BillDetailPresenter();
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in initView.
        unbinder.unbind();
        EventBusHelper.removeStickyEvent(this);
    }

    private void updateRemarkImage(String url) {
        // The placeholder is hidden whenever there is an image URL or remark text; with neither it
        // is shown.
        if (recordImage != null && (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(record.content))) {
            ivImage.setVisibility(View.GONE);
        } else {
            ivImage.setVisibility(View.VISIBLE);
        }
        // The thumbnail is loaded with rounded corners and the remark drawable as placeholder and
        // error image, and is hidden when there is no URL.
        if (recordImage != null && !TextUtils.isEmpty(url)) {
            iv_image_remarks.setVisibility(View.VISIBLE);
            ImageLoaderManager.with(BillDetailActivity.this).load(url).placeholder(R.drawable.remarks).error(R.drawable.remarks).centerCrop().transform(new GlideRoundTransform(8)).into(iv_image_remarks);
        } else {
            iv_image_remarks.setVisibility(View.GONE);
        }
        // The thumbnail is an 84dp square aligned to the right with a 20dp top margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = DensityUtils.dpToPxInt(84);
        layoutParams.height = DensityUtils.dpToPxInt(84);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = DensityUtils.dpToPxInt(20);

        // With an image but no remark text the thumbnail sits below the divider; in every other
        // case it sits below the remark text.
        if (TextUtils.isEmpty(record.content) && recordImage != null && !TextUtils.isEmpty(url)) {
            layoutParams.addRule(RelativeLayout.BELOW, R.id.divider);
        } else {
            layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_remark);
        }

        iv_image_remarks.setLayoutParams(layoutParams);
    }

    /**
     * @param amount 本位币的金额
     */
    private void setStandardAmount(Record record, double amount) {
        // Same derivation as setAccountAmount for the standard rate, e.g. amount 3 over record
        // money 20 gives 0.1500; a parse failure leaves the rate at 0.
        double rate = 0.0f;
        try {
            double tmp = (Double.valueOf(record.getRecord_money()));
            rate = Double.valueOf(NumberUtils.format(amount / tmp, "0.0000"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        record.setRate_money(amount);
        record.setRate(rate);
        record.mtime = TimeUtils.currentSeconds();

        tvStandardCurrencyMoney.setText(String.format("%s%s", NumberUtils.formatMoney(amount), rateCurrencyName));
        tvStandardRate.setText(String.format("1%s=%s%s", recordCurrencyName, NumberUtils.format(rate, "0.0000"), rateCurrencyName));
    }


    /**
     * Runs on the main thread and reloads the record's type name, the columns of the event's
     * category and the common column.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateRecordTypeEvent(RecordTypeEvent event) {
        LogUtils.debug("BillDetailActivity", "updateRecordTypeEvent");
        presenter.loadRecordType(record.record_type);
        presenter.loadSecondColumns(event.type.category_id);
        presenter.loadSecondColumns(SecondColumn.COMMON_CATE_ID);
    }

    @Subscribe
    public void updateRecordTypeEvent(SelectIndexEvent event) {
        presenter.loadSecondColumns(event.index);
    }

    @Subscribe
    public void addRecordTypeEvent(RecordTypeChangeEvent event) {
        LogUtils.debug("BillDetailActivity", "AddRecordTypeEvent");
        // Reloads only the columns of the category the changed type belongs to.
        presenter.loadSecondColumns(event.type.category_id);
    }

    @Subscribe
    public void deleteRecordTypeEvent(TypeEvent event) {
        // Reloads the columns for the position carried by the event.
        presenter.loadSecondColumns(event.position);
    }

    @Subscribe
    public void deleteRemarkImage(IndexNameEvent event) {
        // Clears both the newly picked image and the record's stored image, then empties the
        // dialog's image; the record is not sent to the presenter here.
        recordImage.imageKey = null;
        recordImage.imagePath = null;
        record.image = null;
        remarkDialog.clearImage();
    }
}
