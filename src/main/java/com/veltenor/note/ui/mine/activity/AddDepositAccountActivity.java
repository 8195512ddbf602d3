/*
 * Screen for creating or editing a deposit-card account. initListener reads the launch extras and
 * picks a mode from page_type, filling pageType, money, currency, imgId and account; later clicks
 * and picker results update those fields. Save either builds a new Account or overwrites the
 * loaded one and hands it to the presenter. The presenter answers through the AddAccountView
 * callbacks, which show a toast and, on success, post an event and close this and related screens.
 * Currency changes pass through the presenter's checkCurrencyEditable before the picker opens, and
 * the bank and currency pickers report back through onActivityResult.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltenor.note.R;
import com.veltenor.note.event.AccountChangeEvent;
import com.veltenor.note.event.AccountPickEvent;
import com.veltenor.note.event.AccountSelectEvent;
import com.veltenor.note.helper.AccountTypeLoader;
import com.veltenor.note.helper.AmountKeyboardDialog;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.ActivityStack;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Currency;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.bean.AccountTypeEntity;
import com.veltenor.note.ui.mine.bean.BankEntity;
import com.veltenor.note.ui.mine.contract.AddAccountContract;
import com.veltenor.note.ui.mine.presenter.AddAccountPresenter;
import com.veltenor.note.ui.record.helper.RecordMoneyUtil;
import com.veltenor.note.utils.IdUtils;
import com.veltenor.note.utils.TimeUtils;

import java.util.Objects;

public class AddDepositAccountActivity extends AccountBaseActivity<AddAccountPresenter> implements AddAccountContract.AddAccountView {

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_delete)
    TextView tvDelete;


    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_bank_name)
    TextView tvBankName;
    @BindView(R.id.et_account_name)
    EditText etAccountName;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_account_type)
    TextView tv_account_type;
    @BindView(R.id.tv_currency)
    TextView tv_currency;
    @BindView(R.id.rl_currency)
    RelativeLayout rl_currency;
    @BindView(R.id.rl_account_type)
    RelativeLayout rl_account_type;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Mode from the page_type extra: 2 edits an existing account, 1 starts from a chosen bank, and
     * any other value is a custom new account. It stays 0 when there are no extras, which also
     * sends save down the create path.
     */
    private int pageType;
    /**
     * Amount as text, seeded by the mode and replaced by the keyboard dialog's confirmed value; it
     * is saved as is.
     */
    private String money;
    /**
     * Currency key, not its display name; it is used to look up the symbol and is stored on the
     * account.
     */
    private String currency;
    /**
     * Kept as text and parsed with Integer.valueOf on save, so a non-numeric value throws
     * NumberFormatException there.
     */
    private String imgId = "43";
    /**
     * Loaded account in edit mode and null otherwise; delete and the currency check both pass it
     * to the presenter.
     */
    private Account account;

    /**
     * 保存新建储蓄卡账户
     */
    private void saveNewAccount() {
        // A local Account shadows the field, so the field stays null in create mode.
        Account account = new Account();
        account.setUuid(IdUtils.newUuid());
        account.setUser_id(UserSession.getUserId());
        account.setSort(0);
        // The same type number 2 selects the gradient colours below; if no type entry is found,
        // the colours are left unset.
        account.setAccount_type(2);
        account.setContent("储蓄卡余额");
        account.setBank_name(tvBankName.getText().toString().trim());
        account.setCurrency(currency);
        account.setName(etAccountName.getText().toString().trim());
        account.setImg_id(Integer.valueOf(imgId));
        account.setCtime(TimeUtils.now());
        // The modified time copies the creation time, so a new account starts with both equal.
        account.setMtime(account.getCtime());
        account.setMoney(money);
        AccountTypeEntity accountType = AccountTypeLoader.findAccountType(AddDepositAccountActivity.this, 2);
        if (accountType != null) {
            account.setFrom_color(accountType.getFrom_color());
            account.setTo_color(accountType.getTo_color());
        }
        presenter.addAccount(account);
    }

    /**
     * 删除账户
     */
    private void showDeleteDialog() {
        TipDialog dialog = new TipDialog();
        dialog.setTitle("再见!");
        dialog.setMessage("删除账户后将无法恢复,你已下定决心了吗？");
        dialog.setNegativeButton("取消", true);
        dialog.setPositiveButton("确定", true);
        dialog.show(getSupportFragmentManager(), TipDialog.class.getName());
        // The listener is attached after show; the dialog's value is ignored and the current
        // account field is deleted.
        dialog.setPositiveListener(value -> onDeleteConfirmed(value));
    }

    /**
     * These getters return an empty string when no account is loaded, so the edit branch can call
     * fillViews without null checks.
     */
    private String getAccountMoney() {
        return account != null ? account.getMoney() : "";
    }

    private String getAccountName() {
        return account != null ? account.getName() : "";
    }

    private String getAccountBankName() {
        return account != null ? account.getBank_name() : "";
    }

    private String getAccountCurrency() {
        return account != null ? account.getCurrency() : "";
    }

    private String getBankEntityName(BankEntity bankEntity) {
        return bankEntity != null ? bankEntity.getName() : "";
    }

    private void onDeleteConfirmed(String value) {
        presenter.deleteAccount(account);
    }

    private void showAccountTypeText() {
        tv_account_type.setText("储蓄卡");
    }

    private void updateCurrencyDrawable() {
        // When the presenter reports foreign-currency records for the account, the currency row's
        // compound drawables are removed and only the name stays.
        boolean hasNoForeignRecords = presenter.hasNoForeignCurrencyRecords(this.account);
        if (!hasNoForeignRecords) {
            tv_currency.setCompoundDrawables(null, null, null, null);
        }
    }

    private void updateAccount() {
        if (account == null) {
            return;
        }
        // The old money and the currency comparison are taken before the fields are overwritten,
        // since afterwards both would match the new values. Example: stored currency A with chosen
        // currency B gives currencyChanged true.
        String oldMoney = account.getMoney();
        boolean currencyChanged = !Objects.equals(this.account.currency, currency);
        account.bank_name = tvBankName.getText().toString().trim();
        account.name = etAccountName.getText().toString().trim();
        account.money = money;
        account.img_id = Integer.valueOf(imgId);
        account.currency = currency;
        // The loaded object is edited in place, so the instance from the extras holds the new
        // values whatever the presenter reports.
        presenter.editAccount(account, oldMoney, currencyChanged);
    }

    private void fillViews(String title, String bankName, String accountNAme, String
            accountMoney, String accountCurrency) {
        try {
            tvTitle.setText(title);
            tvBankName.setText(bankName);
            etAccountName.setText(accountNAme);
            // Moves the cursor to the end of the prefilled name.
            etAccountName.setSelection(etAccountName.getText().length());
            // Looks up the currency by key to show its name and to prefix the amount with its
            // symbol. Only NumberFormatException is caught, so any other exception here
            // propagates.
            Currency currency = ManagerHolder.getCurrencyRepository().getCurrencyByKey(accountCurrency);
            tv_currency.setText(currency.name);
            tvMoney.setText(RecordMoneyUtil.formatMoneyWithSymbol(accountMoney, currency.symbol));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_deposit_card_account;
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        tvTitle.setText("新建储蓄卡账户");
    }

    @Override
    protected void initListener() {
        // Without extras, the method returns before mode setup, currency visibility, the account
        // type text, delete visibility and the currency icon update.
        Bundle args = getIntent().getExtras();
        if (args == null) {
            return;
        }
        pageType = args.getInt("page_type", 1);
        switch (pageType) {
            case 1:
                // Bank mode: the bank name fills both the bank and account-name fields, and money
                // starts at 0.00 in the user's current currency. The bank's image id is used when
                // a bank entity is present.
                BankEntity bankEntity = args.getParcelable("bank_entity");
                currency = UserSession.getCurrentUser().getCurrent_currency();
                money = "0.00";
                imgId = bankEntity != null ? bankEntity.getImg_id() : "43";
                fillViews("新建储蓄卡账户", getBankEntityName(bankEntity), getBankEntityName(bankEntity), money, currency);
                break;
            case 2:
                // Edit mode: values come from the serialized account, with fallbacks if it is
                // missing.
                account = (Account) args.getSerializable("account_entity");
                currency = account == null ? null : account.currency;
                money = account != null ? account.money : "0.00";
                imgId = account != null ? String.valueOf(account.getImg_id()) : "43";
                fillViews("设置", getAccountBankName(), getAccountName(), getAccountMoney(), getAccountCurrency());
                break;
            default:
                currency = UserSession.getCurrentUser().getCurrent_currency();
                money = "0.00";
                // Custom mode keeps the default imgId and shows a fixed bank label with an empty
                // name.
                fillViews("新建储蓄卡账户", "自定义", "", "0.00", currency);
                break;
        }
        setCurrencyViewVisible(rl_currency);
        // 显示账户类型
        showAccountTypeText();
        setVisibilityByType(tvDelete, pageType);
        // 设置图标
        updateCurrencyDrawable();
    }

    @Override
    public void onAccountSaved(boolean success, Account entity) {
        // Only success posts AccountChangeEvent and closes both the account-type picker and this
        // screen; on failure the form stays open.
        if (success) {
            ToastUtils.showToast("新建账户成功", true);
        } else {
            ToastUtils.showToast("新建账户失败", false);
        }
        if (success) {
            EventBusHelper.post(new AccountChangeEvent(entity));
            ActivityStack.getInstance().finishActivity(SelectAccountTypeActivity.class);
            finish();
        }
    }


    @Override
    public void openCurrencyPicker() {
        Intent intent = new Intent(this, SelectCurrencyActivity.class);
        intent.putExtra("intent_is_add_account", true);
        intent.putExtra("intent_select_currency_key", currency);
        startActivityForResult(intent, AccountBaseActivity.REQUEST_CODE_EDIT);
    }

    @Override
    public void onSaveFailed() {
        ToastUtils.showText("该账户名已经存在");
    }

    @Override
    public void onEditResult(boolean success, Account entity) {
        if (success) {
            ToastUtils.showToast("账户更新成功", true);
        } else {
            ToastUtils.showToast("账户更新失败", false);
        }
        if (success) {
            // On success, edit posts AccountPickEvent with the updated account and closes only
            // this screen.
            EventBusHelper.post(new AccountPickEvent(entity));
            finish();
        }
    }

    @Override
    public void onCheckResult(boolean isDefault, String checkRecoverTip) {
        // A default result opens the currency picker preset to the current key. Otherwise the tip,
        // if any, is shown, and confirming it calls releaseOtherDeviceLogin. An empty tip does nothing.
        if (isDefault) {
            Intent intent = new Intent(this, SelectCurrencyActivity.class);
            intent.putExtra("intent_is_add_account", true);
            intent.putExtra("intent_select_currency_key", currency);
            startActivityForResult(intent, AccountBaseActivity.REQUEST_CODE_EDIT);
        } else if (!TextUtils.isEmpty(checkRecoverTip)) {
            TipDialog dialog = new TipDialog();
            dialog.setTitle("提示");
            dialog.setMessage(checkRecoverTip);
            dialog.setPositiveButton("解除", true);
            dialog.setNegativeButton("取消", true);
            dialog.show(getSupportFragmentManager(), "checkIsLoginOtherDevice");
            dialog.setPositiveListener(new TipDialog.PositiveClickListener() {
                @Override
                public void onClick(String value) {
                    presenter.releaseOtherDeviceLogin();
                }
            });
        }
    }

    @Override
    public void onDeleteResult(boolean success, Account account) {
        if (success) {
            ToastUtils.showToast("账户删除成功", true);
        } else {
            ToastUtils.showToast("账户删除失败", false);
        }
        if (success) {
            // On success, delete posts AccountSelectEvent carrying the account the presenter
            // returned.
            EventBusHelper.post(new AccountSelectEvent(account));
            // 关闭账户详情Activity
            ActivityStack.getInstance().finishActivity(AccountDetailActivity.class);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, leave every field unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD) {
                // The picked bank name also replaces any account name the user typed. imgId keeps
                // its previous value when the result has no bank entity.
                String bankName = data.getStringExtra(BANK_NAME_KEY);
                tvBankName.setText(bankName);
                etAccountName.setText(bankName);
                BankEntity bankEntity = data.getParcelableExtra("bank_entity");
                imgId = bankEntity != null ? bankEntity.getImg_id() : imgId;
            } else if (requestCode == REQUEST_CODE_EDIT) {
                Currency newCurrency = (Currency) data.getSerializableExtra("intent_currency");
                if (newCurrency != null) {
                    tv_currency.setText(newCurrency.name);
                    // The text is formatted before currency is reassigned, so formatAmountText
                    // receives the previous key with the new symbol; money itself is unchanged.
                    tvMoney.setText(formatAmountText(money, currency, newCurrency.symbol));
                    currency = newCurrency.key;
                }
            }
        }
    }

    @OnClick({R.id.tv_back, R.id.rl_currency, R.id.tv_bank_name, R.id.tv_delete, R.id.tv_save, R.id.rl_account_money})
    public void onClick(View view) {
        // The symbol is looked up from the current key on every click; only the money row uses it.
        String currentSymbol = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(currency);
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_bank_name:
                Intent intent = new Intent(this, SelectIssuingBankActivity.class);
                intent.putExtra("card_type", 2);
                startActivityForResult(intent, REQUEST_CODE_ADD);
                break;
            case R.id.tv_delete:
                showDeleteDialog();
                break;
            case R.id.tv_save:
                // Only edit mode updates; every other mode, including the no-extras case, creates
                // a new account.
                if (pageType == 2) {
                    updateAccount();
                } else {
                    saveNewAccount();
                }
                break;
            case R.id.rl_currency:
                // This does not open the picker itself; the presenter answers through
                // onCheckResult.
                presenter.checkCurrencyEditable(account);
                break;
            case R.id.rl_account_money:
                // The confirm callback only stores the value in money. The display view and symbol
                // are handed to the dialog, and the new amount reaches the account on save.
                AmountKeyboardDialog.showKeyboard(this, tvTitle, tvMoney, currentSymbol, money, false, new AmountKeyboardDialog.OnAmountConfirmListener() {
                    @Override
                    public void onAmountConfirm(String value) {
                        money = value;
                    }
                });
                break;
        }
    }

    @Override
    public AddAccountPresenter createPresenter() {
        return new AddAccountPresenter();
    }

    @Override
    public void showEmptyNameWarning() {
        ToastUtils.showText("账户名不能为空");
    }
}
