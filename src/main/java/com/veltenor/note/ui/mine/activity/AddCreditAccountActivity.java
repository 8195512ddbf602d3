/*
 * Creates or edits a credit card account. initListener reads page_type from the intent extras.
 * Type 1 starts a new account from a passed bank entity, type 2 edits a passed Account, and any
 * other value starts a custom new account. The amount keyboards, date dialog, bank picker and
 * currency picker write working values into the money, creditLimit, currency and imgId fields and
 * into the views. Save copies those values into an Account and hands it to the presenter. The
 * presenter replies through onAccountSaved, onEditResult or onDeleteResult, which post an event
 * bus message and close screens on success. With no extras at all, nothing is filled and pageType
 * stays 0, so save takes the new-account path.
 */
package com.veltenor.note.ui.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltenor.note.R;
import com.veltenor.note.event.AccountSelectEvent;
import com.veltenor.note.event.AccountChangeEvent;
import com.veltenor.note.event.AccountPickEvent;
import com.veltenor.note.helper.AccountTypeLoader;
import com.veltenor.note.helper.AmountKeyboardDialog;
import com.veltenor.note.helper.DateDialogHelper;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.ActivityStack;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Currency;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.bean.AccountTypeEntity;
import com.veltenor.note.ui.mine.bean.BankEntity;
import com.veltenor.note.ui.mine.contract.AddAccountContract;
import com.veltenor.note.ui.mine.dialog.SimpleDateDialog;
import com.veltenor.note.ui.mine.presenter.AddAccountPresenter;
import com.veltenor.note.ui.record.helper.RecordMoneyUtil;
import com.veltenor.note.utils.IdUtils;
import com.veltenor.note.utils.TimeUtils;

import java.util.Objects;

/**
 * 功能：新建、编辑信用卡账户
 */
public class AddCreditAccountActivity extends AccountBaseActivity<AddAccountPresenter> implements SimpleDateDialog
        .OnDateSelectListener, AddAccountContract.AddAccountView {
    @BindView(R.id.rl_currency)
    RelativeLayout rl_currency;
    @BindView(R.id.tv_account_type)
    TextView tv_account_type;
    @BindView(R.id.tv_currency)
    TextView tv_currency;
    @BindView(R.id.tv_credit_money)
    TextView tvCreditMoney;
    @BindView(R.id.tv_debt_money)
    TextView tvDebtMoney;
    @BindView(R.id.tv_bill_day)
    TextView tvBillDay;
    @BindView(R.id.tv_pay_day)
    TextView tvPayDay;

    private String money;
    private String currency;
    private String creditLimit;
    /**
     * Icon id as a digit string, kept unless a bank entity or an edited account replaces it. Both
     * save paths parse it with Integer.valueOf, so it must stay numeric or the save throws
     * NumberFormatException.
     */
    private String imgId = "43";
    @BindView(R.id.rl_account_type)
    RelativeLayout rl_account_type;
    @BindView(R.id.tv_bank_name)
    TextView tvBankName;
    @BindView(R.id.et_account_name)
    EditText etAccountName;
    /**
     * Only 2 makes save update the existing account; 1, 0 or any other value creates a new one.
     */
    private int pageType;
    private Account account;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_back)
    TextView tvBack;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_credit_account;
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        tvTitle.setText("新建信用卡账户");
    }


    @Override
    protected void initListener() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        //  页面类型，1：新增，2：编辑
        pageType = bundle.getInt("page_type", 1);
        if (pageType == 1) {
            BankEntity bankEntity = bundle.getParcelable("bank_entity");
            if (bankEntity != null) {
                imgId = bankEntity.getImg_id();
            }
            currency = UserSession.getCurrentUser().getCurrent_currency();
            creditLimit = "0.00";
            money = "0.00";
            // The bank name fills both the bank label and the editable account name. Without a
            // bank entity both are empty.
            fillViews("新建信用卡账户", getBankName(bankEntity), getBankName(bankEntity), creditLimit, money,
                    currency, "月末", "");
        } else if (pageType == 2) {
            account = (Account) bundle.getSerializable("account_entity");
            if (account != null) {
                imgId = String.valueOf(account.getImg_id());
            }
            // The working values come from the account, or default to a null currency and "0.00"
            // amounts when the extra is missing. The views, however, are filled from the
            // getOriginal helpers, which give "" in that case.
            currency = account == null ? null : account.currency;
            creditLimit = account == null ? "0.00" : account.credit_limit;
            money = account == null ? "0.00" : account.money;
            fillViews("设置", getOriginalBankName(), getOriginalName(), getOriginalCreditLimit(),
                    getOriginalMoney(), getOriginalCurrency(), formatDayOfMonth(account == null ? 0 :
                            account.bill_day), formatDayForDisplay(account == null ? 0 : account.return_day));
        } else {
            currency = UserSession.getCurrentUser().getCurrent_currency();
            creditLimit = "0.00";
            money = "0.00";
            // Any other page type starts a custom account with the fixed bank label "自定义" and an
            // empty name.
            fillViews("新建信用卡账户", "自定义", "", "0.00",
                    "0.00", currency, "月末", "");
        }
        setCurrencyViewVisible(rl_currency);
        showCreditCardType();
        // pageType is passed to the base helper, which decides whether the delete button is shown.
        setVisibilityByType(tvDelete, pageType);
        updateCurrencyDrawable();
    }

    /**
     * This and the following getters read the edited account and return "" when there is none, so
     * fillViews never gets a null from them.
     */
    private String getOriginalMoney() {
        return account != null ? account.money : "";
    }

    private String getOriginalName() {
        return account != null ? account.getName() : "";
    }

    private String getOriginalBankName() {
        return account != null ? account.getBank_name() : "";
    }

    private String getOriginalCreditLimit() {
        return account != null ? account.credit_limit : "";
    }

    private String getOriginalCurrency() {
        return account != null ? account.getCurrency() : "";
    }

    private String getBankName(BankEntity bankEntity) {
        return bankEntity != null ? bankEntity.getName() : "";
    }


    @Override
    public void onDaySelected(DialogFragment dialog, String day, int type) {
        if ("月末".equals(day)) {
            if (type == 0) {
                tvBillDay.setText(day);
            } else {
                tvPayDay.setText(day);
            }
        } else {
            if (type == 0) {
                tvBillDay.setText(String.format("%s", day));
            } else {
                tvPayDay.setText(String.format("%s", day));
            }
        }
    }

    /**
     * Returns without doing anything when no account was passed in for editing.
     */
    private void updateAccount() {
        if (account == null) {
            return;
        }
        // The old money and the currency comparison are taken before the fields are overwritten.
        // Otherwise the presenter would get the new amount and would always see currencyChanged as
        // false. Objects.equals treats two null currencies as equal.
        String oldMoney = account.getMoney();
        boolean currencyChanged = !Objects.equals(account.currency, currency);
        account.bank_name = tvBankName.getText().toString().trim();
        account.currency = currency;
        account.name = etAccountName.getText().toString().trim();
        account.img_id = Integer.valueOf(imgId);
        account.credit_limit = creditLimit;
        account.money = money;
        account.bill_day = parseDayOfMonth(tvBillDay.getText().toString());
        account.return_day = parseDayOfMonth(tvPayDay.getText().toString());
        // Only the exact string "0.00" counts as no limit. A value such as "0" gets the
        // remaining-limit label.
        if ("0.00".equals(account.credit_limit)) {
            account.setContent("未设置信用额度");
        } else {
            account.setContent("剩余额度");
        }
        presenter.editAccount(account, oldMoney, currencyChanged);
    }

    /**
     * 显示账户信息
     */

    private void fillViews(String title, String bankName, String accountName, String creditLimit, String money,
                           String currency, String billDay, String payDay) {
        tvTitle.setText(title);
        tvBankName.setText(bankName);
        etAccountName.setText(accountName);
        // Moves the cursor to the end of the pre-filled name.
        etAccountName.setSelection(etAccountName.getText().length());
        // The bean's name and symbol are read directly, so the lookup has to return an entry for
        // the currency key passed in.
        Currency currencyBean = ManagerHolder.getCurrencyRepository().getCurrencyByKey(currency);
        tv_currency.setText(currencyBean.name);
        tvCreditMoney.setText(RecordMoneyUtil.formatMoneyWithSymbol(creditLimit, currencyBean.symbol));

        // Only the debt amount is guarded. If it fails to format, the error is logged and
        // tvDebtMoney keeps its previous text; the credit limit line above has no such guard.
        try {
            tvDebtMoney.setText(RecordMoneyUtil.formatMoneyWithSymbol(money, currencyBean.symbol));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        tvBillDay.setText(billDay);
        tvPayDay.setText(payDay);
    }

    private void showCreditCardType() {
        tv_account_type.setText("信用卡");
    }

    @Override
    public void onAccountSaved(boolean result, Account account) {
        String message = result ? "新建账户成功" : "新建账户失败";
        if (result) {
            ToastUtils.showToast(message, true);
        } else {
            ToastUtils.showToast(message, false);
        }

        if (result) {
            EventBusHelper.post(new AccountChangeEvent(account));
        }
        if (result) {
            ActivityStack.getInstance().finishActivity(SelectAccountTypeActivity.class);
            finish();
        }
    }

    @Override
    public void openCurrencyPicker() {
        Intent intent = new Intent(this, SelectCurrencyActivity.class);
        intent.putExtra("intent_is_add_account", true);
        intent.putExtra("intent_select_currency_key", currency);
        startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    @Override
    public void showEmptyNameWarning() {
        ToastUtils.showWarning("账户名不能为空");
    }

    @Override
    public void onCheckResult(boolean isUnique, String errorMessage) {
        // A unique result goes to the currency picker. Otherwise a non-empty message offers "解除",
        // which calls releaseOtherDeviceLogin, and an empty message does nothing.
        if (isUnique) {
            Intent intent = new Intent(this, SelectCurrencyActivity.class);
            intent.putExtra("intent_is_add_account", true);
            intent.putExtra("intent_select_currency_key", currency);
            startActivityForResult(intent, REQUEST_CODE_EDIT);
        } else if (!TextUtils.isEmpty(errorMessage)) {
            TipDialog dialog = new TipDialog();
            dialog.setTitle("提示");
            dialog.setMessage(errorMessage);
            dialog.setPositiveButton("解除", true);
            dialog.setNegativeButton("取消", true);
            dialog.show(getSupportFragmentManager(), "checkIsLoginOtherDevice");
            dialog.setPositiveListener(new TipDialog.PositiveClickListener() {
                @Override
                public void onClick(String message) {
                    presenter.releaseOtherDeviceLogin();
                }
            });
        }
    }

    @Override
    public void onEditResult(boolean result, Account account) {
        String message = result ? "账户更新成功" : "账户更新失败";
        if (result) {
            ToastUtils.showToast(message, true);
        } else {
            ToastUtils.showToast(message, false);
        }

        if (result) {
            EventBusHelper.post(new AccountPickEvent(account));
        }

        if (result) {
            finish();
        }
    }

    @Override
    public void onSaveFailed() {
        ToastUtils.showWarning("该账户名已经存在");
    }

    @Override
    public void onDeleteResult(boolean result, Account account) {
        String message = result ? "账户删除成功" : "账户删除失败";
        if (result) {
            ToastUtils.showToast(message, true);
        } else {
            ToastUtils.showToast(message, false);
        }
        if (result) {
            EventBusHelper.post(new AccountSelectEvent(account));
        }
        if (result) {
            ActivityStack.getInstance().finishActivity(AccountDetailActivity.class);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read without a null check, so every OK result is expected to carry an intent.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD) {
                String bankName = data.getStringExtra(BANK_NAME_KEY);
                tvBankName.setText(bankName);
                // Picking a bank also replaces any name typed so far with the bank name.
                etAccountName.setText(bankName);
                BankEntity bankEntity = data.getParcelableExtra("bank_entity");
                if (bankEntity != null) {
                    imgId = bankEntity.getImg_id();
                }
            } else if (requestCode == REQUEST_CODE_EDIT) {
                Currency currencyBean = (Currency) data.getSerializableExtra("intent_currency");
                if (currencyBean != null) {
                    tv_currency.setText(currencyBean.name);
                    // The amounts are reformatted with the old currency key and the new symbol,
                    // because currency is only reassigned afterwards. Moving the assignment up
                    // would pass the new key twice.
                    tvCreditMoney.setText(formatAmountText(creditLimit, currency, currencyBean.symbol));
                    tvDebtMoney.setText(formatAmountText(money, currency, currencyBean.symbol));
                    currency = currencyBean.key;
                }
            }
        }
    }

    @OnClick({R.id.tv_back, R.id.rl_credit_money, R.id.rl_debt_money, R.id.rl_bill_day, R.id.rl_currency, R.id
            .rl_pay_day, R.id.tv_delete, R.id.tv_save, R.id.tv_bank_name})
    public void onClick(View view) {
        // The symbol is looked up from the current currency on every click and is used only by the
        // two amount keyboards.
        String symbol = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(currency);
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_credit_money:
                AmountKeyboardDialog.showKeyboard(this, tvBillDay, tvCreditMoney, symbol, creditLimit, false, new
                        AmountKeyboardDialog.OnAmountConfirmListener() {
                    @Override
                    public void onAmountConfirm(String value) {
                        // The confirmed value is stored as the raw working string that save later
                        // writes to the account.
                        creditLimit = value;
                    }
                });
                break;
            case R.id.rl_debt_money:
                AmountKeyboardDialog.showKeyboard(this, tvBillDay, tvDebtMoney, symbol, money, true, new
                        AmountKeyboardDialog.OnAmountConfirmListener() {
                    @Override
                    public void onAmountConfirm(String value) {
                        money = value;
                    }
                });
                break;
            case R.id.rl_bill_day:
                DateDialogHelper.show(getSupportFragmentManager(), 0, tvBillDay.getText().toString());
                break;
            case R.id.rl_pay_day:
                DateDialogHelper.show(getSupportFragmentManager(), 1, tvPayDay.getText().toString());
                break;
            case R.id.rl_currency:
                // On a new-account page account is null, so the presenter gets null here.
                presenter.checkCurrencyEditable(account);
                break;
            case R.id.tv_delete:
                showDeleteConfirm();
                break;
            case R.id.tv_save:
                if (pageType == 2) {
                    updateAccount();
                } else {
                    saveNewAccount();
                }
                break;
            case R.id.tv_bank_name:
                //进入选择发卡银行页面
                Intent intent = new Intent(this, SelectIssuingBankActivity.class);
                // card_type 2 is passed to the bank picker, whose REQUEST_CODE_ADD result updates
                // bank name, account name and imgId.
                intent.putExtra("card_type", 2);
                startActivityForResult(intent, REQUEST_CODE_ADD);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh account from the view text and working fields. Each save call makes a new
     * uuid, so saving twice would submit two separate accounts.
     */
    private void saveNewAccount() {
        Account account = new Account();
        account.setUuid(IdUtils.generateUuid());
        account.setUser_id(UserSession.getUserId());
        account.setSort(0);
        // Account type 3 is also the key used below to look up the gradient colours. If that
        // lookup finds nothing, the colours stay unset.
        account.setAccount_type(3);
        account.setBank_name(tvBankName.getText().toString().trim());
        account.setCurrency(currency);
        account.setName(etAccountName.getText().toString().trim());
        account.setCredit_limit(creditLimit);
        if ("0.00".equals(creditLimit)) {
            account.setContent("未设置信用额度");
        } else {
            account.setContent("剩余额度");
        }
        account.setMoney(money);
        account.setImg_id(Integer.valueOf(imgId));
        account.setBill_day(parseDayOfMonth(tvBillDay.getText().toString().trim()));
        account.setReturn_day(parseDayOfMonth(tvPayDay.getText().toString().trim()));
        AccountTypeEntity entity = AccountTypeLoader.findAccountType(this, 3);
        if (entity != null) {
            account.setFrom_color(entity.getFrom_color());
            account.setTo_color(entity.getTo_color());
        }
        account.setCtime(TimeUtils.getCurrentTime());
        // The modified time copies the creation time, so a new account starts with both equal.
        account.setMtime(account.getCtime());
        presenter.addAccount(account);
    }

    private void showDeleteConfirm() {
        TipDialog dialog = new TipDialog();
        dialog.setTitle("再见!");
        dialog.setMessage("删除账户后将无法恢复,你已下定决心了吗？");
        dialog.setNegativeButton("取消", true);
        dialog.setPositiveButton("确定", true);
        dialog.show(getSupportFragmentManager(), TipDialog.class.getName());
        // The dialog passes a string to the listener, but deleteAccount ignores it and deletes the
        // account field; on a new-account page that field is null.
        dialog.setPositiveListener(name -> deleteAccount(name));
    }

    private void deleteAccount(String name) {
        presenter.deleteAccount(account);
    }

    @Override
    public AddAccountPresenter createPresenter() {
        return new AddAccountPresenter();
    }

    private void updateCurrencyDrawable() {
        // When the presenter reports foreign-currency records, the drawables on the currency label
        // are removed; otherwise the label is left unchanged.
        boolean hasNoForeignRecords = presenter.hasNoForeignCurrencyRecords(account);
        if (hasNoForeignRecords == false) {
            tv_currency.setCompoundDrawables(null, null, null, null);
        }
    }
}
