/*
 * Shows and edits one money transfer, which is stored as two linked Record rows: the paying side
 * (income 2) and the receiving side (income 1). The row passed in the intent is bound first. Its
 * pair and both account names arrive later through presenter callbacks into showRecord and
 * showAccountName. The amount, date, account and remark dialogs each change the in-memory pair and
 * then hand both rows to the presenter. showUpdateResult rebinds the screen, and it and the delete
 * path post a RecordPairEvent so other screens can refresh.
 */
package com.veltenor.note.ui.mine.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.veltenor.note.R;
import com.veltenor.note.event.IndexNameEvent;
import com.veltenor.note.event.RecordPairEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordImage;
import com.veltenor.note.ui.common.TakePhotoActivity;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.contract.TransferBillDetailContract;
import com.veltenor.note.ui.mine.dialog.AccountPickerDialog;
import com.veltenor.note.ui.mine.dialog.CalendarDialog;
import com.veltenor.note.ui.mine.dialog.KeyboardDialog;
import com.veltenor.note.ui.mine.presenter.TransferBillDetailPresenter;
import com.veltenor.note.ui.record.widget.remark.RemarkDialog;
import com.veltenor.note.utils.AmountValidator;
import com.veltenor.note.utils.IdUtils;
import com.veltenor.note.utils.TimeUtils;
import com.veltenor.note.widget.transform.GlideRoundTransform;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handlers that read transferRecord (the pickers, the amount confirm, the date confirm and delete)
 * depend on showRecord having already delivered a non-null pair.
 */
public class TransferBillDetailActivity extends TakePhotoActivity<TransferBillDetailPresenter>
        implements TransferBillDetailContract.TransferBillDetailView {

    @BindView(R.id.tv_back) TextView tvBack;
    @BindView(R.id.tv_delete) TextView tvDelete;
    @BindView(R.id.tv_money) TextView tvMoney;
    @BindView(R.id.tv_time) TextView tvTime;
    @BindView(R.id.tv_transfer_out_account) TextView tvTransferOutAccount;
    @BindView(R.id.tv_transfer_in_account) TextView tvTransferInAccount;
    @BindView(R.id.tv_remark) TextView tvRemark;
    @BindView(R.id.iv_image) ImageView ivImage;
    @BindView(R.id.iv_image_remarks) ImageView iv_image_remarks;
    @BindView(R.id.tv_account_currency_money) TextView tvAccountCurrencyMoney;
    @BindView(R.id.tv_account_rate) TextView tvAccountRate;
    @BindView(R.id.accountMoneyView) RelativeLayout accountMoneyView;//外币金额
    @BindView(R.id.accountRateView) RelativeLayout accountRateView;//汇率
    private KeyboardDialog moneyDialog;

    private CalendarDialog timeDialog;
    private AccountPickerDialog accountDialog;
    private RemarkDialog remarkDialog;

    /**
     * The side opened from the intent; its income value decides which of the two labels (out or
     * in) its account belongs to.
     */
    private Record record;
    /**
     * Counterpart of record; it stays null until showRecord stores whatever the presenter returns.
     */
    private Record transferRecord;
    /**
     * True once a digit has been typed since the amount keyboard opened; the first digit replaces
     * the preset amount instead of being appended to it.
     */
    private boolean isMoneyEditing;
    private Unbinder unbinder;
    /**
     * This is a display symbol and not a key; it is the suffix that onCurrencySelected strips from
     * tvMoney by its length.
     */
    private String moneyCurrency;//账单货币
    private String accountCurrency;//账户货币
    /**
     * Stays null when the intent carries no record; updateRemarkImage then treats the remark as
     * having no image.
     */
    private RecordImage recordImage;

    @Override
    protected void initView() {
        unbinder = ButterKnife.bind(this);
        // A missing extra leaves record null, and initListener then returns before any binding or
        // loading.
        record = (Record) getIntent().getSerializableExtra("record");
        if (record != null) {
            recordImage = new RecordImage();
            recordImage.record_id = record.uuid;
            recordImage.tableName = "record";
            recordImage.userId = record.user_id;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transfer_bill_detail;
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    public TransferBillDetailPresenter createPresenter() {
        return new TransferBillDetailPresenter();
    }

    /**
     * This runs before the paired record is loaded and again from `showRecord` and
     * `showUpdateResult`. Only the receiver side, with its pair known, reaches the
     * foreign-currency rows.
     */
    private void bindRecordInfo() {
        // A NumberFormatException stops binding at the point it occurs, so the views after it keep
        // their earlier text.
        try {
            moneyCurrency = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(record.getRecord_currency());
            tvMoney.setText(String.format("%s%s", NumberUtils.formatMoney(Double.valueOf(record.record_money)), moneyCurrency));
            tvTime.setText(TimeUtils.formatDate(record.rtime));
            tvRemark.setText(record.content);

            // The paying side shows only amount, date and remark. The receiving side also needs
            // its pair before it can compare currencies.
            if (record.income == 2) {//付款方
                return;
            } else if (transferRecord == null) {
                return;
            }
            // This is the currency of the account that received the money, which can differ from
            // the currency the transfer was entered in.
            accountCurrency = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(record.getAccount_currency());

            if (UserSession.getCurrentUser().hasCurrency()) {
                //多币种
                boolean isSame = Objects.equals(record.getAccount_currency(), transferRecord.getAccount_currency());
                if (isSame) {
                    accountMoneyView.setVisibility(View.GONE);
                    accountRateView.setVisibility(View.GONE);
                } else {
                    //转出账户与转入账户不是同一个币种
                    accountMoneyView.setVisibility(View.VISIBLE);
                    accountRateView.setVisibility(View.VISIBLE);
                    tvAccountCurrencyMoney.setText(String.format("%s%s", NumberUtils.formatMoney
                            (Double.valueOf(record.getAccount_money().doubleValue())), accountCurrency));
                    // The rate is printed with four decimals. For example, a rate of 0.14 shows as
                    // "1" plus moneyCurrency, then "=0.1400", then accountCurrency.
                    tvAccountRate.setText(String.format("1%s=%s%s", moneyCurrency,
                            NumberUtils.formatNumber(Double.valueOf(record.getAccount_exchange_rate().doubleValue()), "0.0000"), accountCurrency));
                }
            } else {
                //单币种
                accountMoneyView.setVisibility(View.GONE);
                accountRateView.setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * type 2 edits the transfer-out account and type 1 the transfer-in account. The out account
     * lives on the paying row and the in account on the receiving row, so the preselection reads
     * whichever row holds that side.
     */
    private void showAccountPicker(int type) {
        if (accountDialog == null) {
            accountDialog = new AccountPickerDialog(this);
        }
        if (record.income == 2) {//付款方
            if (type == 2) {
                //转出账号
                accountDialog.setSelectedUuid(record.account_id);
            } else {
                accountDialog.setSelectedUuid(transferRecord.account_id);
            }
        } else {
            if (type == 2) {
                //转出账号
                accountDialog.setSelectedUuid(transferRecord.account_id);
            } else {
                accountDialog.setSelectedUuid(record.account_id);
            }
        }
        accountDialog.setOnAccountSelectListener(new AccountPickerDialog.AccountSelectListener() {
            @Override
            public void onAccountSelected(Account account) {

                // Accounts are compared by the name shown on the other label. A pick that matches
                // it shows a toast and keeps the dialog open.
                if (type == 2) {
                    //转出账号
                    if (TextUtils.equals(tvTransferInAccount.getText().toString(), account.name)) {
                        ToastUtils.showToast("转出账户不能和转入账户相同", false);
                        return;
                    }
                } else {
                    //转入账号
                    if (TextUtils.equals(tvTransferOutAccount.getText().toString(), account.name)) {
                        ToastUtils.showToast("转入账户不能和转出账户相同", false);
                        return;
                    }
                }
                // Holds the account being replaced, so that the presenter receives both the old id
                // and the new uuid.
                String otherAccountId;
                if (type == 2) {
                    //转出账号
                    tvTransferOutAccount.setText(account.name);

                    // When record is the paying side it owns the out account; otherwise the change
                    // goes to transferRecord.
                    if (record.income == 2) {
                        otherAccountId = record.account_id;
                        record.account_id = account.uuid;
                    } else {
                        otherAccountId = transferRecord.account_id;
                        transferRecord.account_id = account.uuid;
                    }
                } else {
                    //转入账号
                    tvTransferInAccount.setText(account.name);

                    // The in account is changed on whichever row is the receiving side.
                    if (record.income == 1) {
                        otherAccountId = record.account_id;
                        record.account_id = account.uuid;
                    } else {
                        otherAccountId = transferRecord.account_id;
                        transferRecord.account_id = account.uuid;
                    }
                }

                // 去掉备注前的 [..] 转账前缀
                String content = record.getContent();
                if (content.contains("] ")) {
                    if (content.split("] ").length > 1) {
                        content = content.split("] ")[1];
                    } else {
                        content = "";
                    }
                }

                // A new in account is named in the paying row's prefix, and a new out account is
                // named in the receiving row's prefix. tvRemark is refreshed only when the
                // rewritten row is the one on screen.
                if (type == 1) {
                    if (record.income == 1) {
                        transferRecord.content = "[转出到" + account.name + "] " + content;
                    } else {
                        record.content = "[转出到" + account.name + "] " + content;
                        tvRemark.setText(record.content);
                    }
                } else {
                    if (record.income == 1) {
                        record.content = "[" + account.name + "转入] " + content;
                        tvRemark.setText(record.content);
                    } else {
                        transferRecord.content = "[" + account.name + "转入] " + content;
                    }
                }

                presenter.saveTransfer(otherAccountId, account.uuid, record, transferRecord, type, false);
                // The dialog closes only after a pick is accepted.
                accountDialog.dismiss();
            }
        });
        accountDialog.show();
    }

    private void showMoneyDialog() {
        if (moneyDialog == null) {
            moneyDialog = new KeyboardDialog(this);
        }
        // The keyboard opens with the row's own currency and its current amount formatted as
        // money.
        moneyDialog.setCurrencyKey(record.getRecord_currency());
        moneyDialog.setResult(NumberUtils.formatMoney(Double.valueOf(record.record_money)));
        moneyDialog.setOnKeyboardResultListener(new KeyboardDialog.KeyboardResultListener() {
            @Override
            public void onCurrencySelected(String mainCurrency) {
                //选择了新的币种
                if (!Objects.equals(mainCurrency, record.getRecord_currency())) {
                    String money = tvMoney.getText().toString().trim();
                    if (money.endsWith(moneyCurrency)) {
                        money = money.substring(0, money.length() - moneyCurrency.length());
                    }
                    moneyCurrency = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(mainCurrency);
                    tvMoney.setText(String.format("%s%s", money, moneyCurrency));
                }
            }

            @Override
            public void onKeyboardResult(String result, String number, String currencyKey) {
                // Live preview of the number as typed; nothing is saved until confirm.
                tvMoney.setText(String.format("%s%s", number, moneyCurrency));
            }

            @Override
            public void onKeyboardConfirm(String result, String currencyKey) {
                // Clearing the flag means the next time the keyboard opens, the first digit again
                // replaces the preset amount.
                isMoneyEditing = false;
                moneyDialog.dismiss();
                tvMoney.setText(String.format("%s%s", result, moneyCurrency));
                // Invalid input stays on screen but is not saved.
                boolean isValid = AmountValidator.isValidInput(result);
                if (!isValid) {
                    return;
                }

                // Both rows need an account before the amount can be written to the pair.
                if (TextUtils.isEmpty(record.getAccount_id())) {
                    ToastUtils.showShort("请先设置转出账户");
                    return;
                }
                if (TextUtils.isEmpty(transferRecord.getAccount_id())) {
                    ToastUtils.showShort("请先设置转入账户");
                    return;
                }

                // The raw confirmed string and the currency key are passed on, and the presenter
                // updates both rows from them.
                presenter.updateTransferRecords(record, transferRecord, result, currencyKey, false);
            }
        });
        moneyDialog.setOnNumberClickListener(new KeyboardDialog.NumberClickListener() {
            @Override
            public void onNumberClick(String s) {
                // Without this reset, typing "3" over a preset "12.50" would extend the old amount
                // instead of starting a new one.
                if (!isMoneyEditing) {
                    moneyDialog.clearInput();
                    moneyDialog.setResult(s);
                    isMoneyEditing = true;
                }
            }
        });
        moneyDialog.show();
    }

    private void showRemarkDialog() {
        if (remarkDialog == null) {
            remarkDialog = new RemarkDialog(this);
        }
        remarkDialog.setContent(record.content);
        remarkDialog.setImage(record.image);
        remarkDialog.setOnRemarkChangeListener(new RemarkDialog.OnRemarkChangeListener() {
            @Override
            public void onRemarkSaved(String remark, String imagePath) {
                tvRemark.setText(remark);
                record.image = imagePath;
                record.content = remark;
                record.mtime = TimeUtils.getCurrentTime();
                // Only record gets the new text, image and mtime here; transferRecord and the
                // pending recordImage are passed along unchanged.
                presenter.updateRecordPairWithImage(record, transferRecord, recordImage);
            }

            @Override
            public void onPickImage() {
                pickImage();
            }
        });
        remarkDialog.show();
    }

    private void showTimePicker() {
        if (timeDialog == null) {
            timeDialog = new CalendarDialog(this);
        }
        // rtime is stored in seconds, and the calendar needs milliseconds.
        timeDialog.setSelectedDate(record.rtime * 1000L);
        timeDialog.setOnDateSelectListener(new CalendarDialog.DateSelectListener() {
            @Override
            public void onDateSelected(Calendar calendar, boolean isConfirm) {
                if (isConfirm) {
                    int year = calendar.get(Calendar.YEAR);
                    // Calendar.MONTH counts from 0, so 1 is added for display.
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                    // Month and day are not zero-padded, so single-digit values print with one
                    // digit.
                    tvTime.setText(String.format(Locale.CHINA, "%d-%s-%s", year, month, dayOfMonth));
                    record.rtime = TimeUtils.toSeconds(calendar.getTimeInMillis());
                    //收付款同时修改
                    transferRecord.rtime = record.rtime;
                    record.mtime = TimeUtils.getCurrentTime();
                    transferRecord.mtime = record.mtime;

                    presenter.updateRecordPair(record, transferRecord, false);
                    timeDialog.dismiss();
                }
            }
        });
        timeDialog.show();
    }

    /**
     * ivImage is shown only when there is neither an image nor remark text, or when no record was
     * loaded.
     */
    private void updateRemarkImage(String image) {
        if (recordImage == null || (TextUtils.isEmpty(image) && TextUtils.isEmpty(record.content))) {
            ivImage.setVisibility(View.VISIBLE);
        } else {
            ivImage.setVisibility(View.GONE);
        }
        if (recordImage == null || TextUtils.isEmpty(image)) {
            iv_image_remarks.setVisibility(View.GONE);
        } else {
            iv_image_remarks.setVisibility(View.VISIBLE);
            ImageLoaderManager
                    .with(this)
                    .load(image)
                    .placeholder(R.drawable.remarks)
                    .error(R.drawable.remarks)
                    .centerCrop()
                    .transform(new GlideRoundTransform(8))
                    .into(iv_image_remarks);
        }

        // The thumbnail is an 84dp square pinned to the right, with a 20dp top margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        int dp84 = DensityUtils.dp2px(84.0F);
        params.width = dp84;
        params.height = dp84;
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int dp20 = DensityUtils.dp2px(20.0F);
        params.topMargin = dp20;

        // With no remark text, the thumbnail hangs below the divider. Otherwise it sits below
        // tv_remark so that it does not cover the text.
        if (TextUtils.isEmpty(record.content)
                && recordImage != null && !TextUtils.isEmpty(image)) {
            params.addRule(RelativeLayout.BELOW, R.id.divider);
        } else {
            params.addRule(RelativeLayout.BELOW, R.id.tv_remark);
        }

        iv_image_remarks.setLayoutParams(params);
    }

    @Override
    public void onImagesPicked(List<String> result) {
        // Only the first picked path is used, and an empty or null result changes nothing.
        // record.image is set only when the remark dialog is saved.
        if (result != null && !result.isEmpty()) {
            recordImage.imagePath = result.get(0);
            recordImage.imageKey = IdUtils.generateImageKey(recordImage.imagePath);
            if (remarkDialog != null) {
                remarkDialog.setImage(recordImage.imagePath);
                remarkDialog.loadImage(recordImage.imagePath);
            }
        }
    }

    @Override
    protected void initListener() {
        // Registration happens before the null check, so the event subscriber is active even when
        // no record was passed.
        EventBusHelper.registerIfAbsent(this);
        if (record == null) {
            return;
        }
        String image = record.image;
        // A stored image is loaded into the thumbnail; otherwise a 15dp default icon fills it.
        // updateRemarkImage then sets visibility and position.
        if (image != null && !TextUtils.isEmpty(image)) {
            ImageLoaderManager
                    .with(this)
                    .load(record.image)
                    .placeholder(R.drawable.place_holder)
                    .error(R.drawable.place_holder)
                    .centerCrop()
                    .transform(new GlideRoundTransform())
                    .into(iv_image_remarks);
        } else {
            int width = DensityUtils.dp2px(15.0F);
            int height = DensityUtils.dp2px(15.0F);
            ImageLoaderManager
                    .with(this)
                    .load(R.drawable.remark_default)
                    .placeholder(R.drawable.place_holder)
                    .override(width, height)
                    .centerCrop()
                    .transform(new GlideRoundTransform())
                    .into(iv_image_remarks);
        }
        bindRecordInfo();
        updateRemarkImage(record.image);

        // The paired record arrives through `showRecord`. The account name for this side arrives
        // through `showAccountName`.
        presenter.loadTransferRecord(record.getFlow(), record.getUuid(), record.getTransfer_rid());
        presenter.loadAccount(record.account_id, record.income);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteRemarkImage(IndexNameEvent event) {
        recordImage.imageKey = null;
        recordImage.imagePath = null;
        record.image = null;
        transferRecord.image = null;
        remarkDialog.clearImage();
    }

    @OnClick({R.id.tv_back, R.id.tv_delete, R.id.tv_money, R.id.tv_time,
            R.id.tv_transfer_out_account, R.id.tv_transfer_in_account, R.id.rl_remarks})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_delete:
                // Deletion of the pair starts only from the positive button.
                final TipDialog dialog = new TipDialog();
                dialog.setTitle("提示");
                dialog.setMessage("确定要删除这笔记录吗？");
                dialog.setNegativeButton("取消", true);
                dialog.setPositiveButton("确定", true);
                dialog.show(getSupportFragmentManager(), TipDialog.class.getName());
                dialog.setPositiveListener(new TipDialog.PositiveClickListener() {
                    @Override
                    public void onClick(String result) {
                        presenter.deleteTransfer(record, transferRecord);
                    }
                });
                break;
            case R.id.tv_time:
                showTimePicker();
                break;
            case R.id.tv_money:
                showMoneyDialog();
                break;
            case R.id.tv_transfer_out_account:
                showAccountPicker(2);//转出账号
                break;
            case R.id.tv_transfer_in_account:
                // 1 selects the transfer-in account.
                showAccountPicker(1);
                break;
            case R.id.rl_remarks:
                showRemarkDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound views and their click listeners, so no view field may be used after
        // this.
        unbinder.unbind();
        EventBusHelper.removeStickyEvent(this);
    }

    @Override
    public void showRecord(Record record) {
        // A null pair is stored as it is; bindRecordInfo then returns early on the receiving side.
        transferRecord = record;
        if (record != null) {
            // Requests the counterpart's account name, so the second label is filled by a later
            // showAccountName call.
            presenter.loadAccount(record.account_id, record.income);
        }
        bindRecordInfo();
    }

    @Override
    public void showAccountName(Account account, int type) {
        if (account == null) {
            return;
        }
        // type 1 fills the in label; every other value fills the out label.
        if (type == 1) {//收款方
            tvTransferInAccount.setText(account.name);
        } else {
            tvTransferOutAccount.setText(account.name);
        }
    }

    @Override
    public void showSaveResult(boolean isSuccess) {

    }

    @Override
    public void showUpdateResult(boolean isSuccess) {
        // The remark image is refreshed only on success, while the rebind and the RecordPairEvent
        // happen in both cases.
        if (isSuccess) {
            updateRemarkImage(record.image);
        }
        bindRecordInfo();
        EventBusHelper.post(new RecordPairEvent(record, transferRecord));
        ToastUtils.showToast("账单更新成功", true);
    }

    @Override
    public void onTransferDeleted() {
        // The event carries both rows so that listeners can drop them before this screen closes.
        EventBusHelper.post(new RecordPairEvent(record, transferRecord));
        ToastUtils.showToast("账单删除成功", true);
        finish();
    }
}
