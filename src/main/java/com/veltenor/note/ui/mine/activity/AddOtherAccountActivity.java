/*
 * Screen that either creates a new account from an account type picked earlier (page type 1) or
 * edits or deletes an existing account (page type 2), chosen by the page_type extra that start
 * writes. initListener reads the extras once, fills the shared fields currency, money, account and
 * accountTypeEntity, and seeds the header views. Later clicks change those fields: the amount
 * keyboard writes money and the currency picker result writes currency. Save turns the fields into
 * an Account that the presenter adds or edits. The presenter answers through the AddAccountView
 * callbacks, which show a toast, post an event bus message and close this screen, and after an add
 * or a delete also close a screen beneath it in the activity stack.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Context;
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
import com.veltenor.note.ui.mine.contract.AddAccountContract;
import com.veltenor.note.ui.mine.presenter.AddAccountPresenter;
import com.veltenor.note.ui.record.helper.RecordMoneyUtil;
import com.veltenor.note.utils.IdUtils;
import com.veltenor.note.utils.TimeUtils;

import java.util.Objects;

public class AddOtherAccountActivity extends AccountBaseActivity<AddAccountPresenter> implements AddAccountContract.AddAccountView {

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_save)
    TextView tvSave;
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

    /**
     * 1 means create and 2 means edit; it is read from the page_type extra with 1 as the default,
     * and it picks the save path and whether delete is shown.
     */
    private int currentPageType;
    /**
     * Key of the currency being edited; onActivityResult replaces it only after the amount has
     * been reformatted with the old key.
     */
    private String currency;
    /**
     * Amount as text, "0.00" for a new account; the amount keyboard callback overwrites it and
     * both save paths read it.
     */
    private String money;
    /**
     * Existing account in edit mode; it stays null when creating, so the getOriginal helpers
     * return empty strings.
     */
    private Account account;
    /**
     * Type passed in create mode; it supplies the new account's type, image id, title and gradient
     * colors.
     */
    private AccountTypeEntity accountTypeEntity;


    /**
     * Builds a new Account from the chosen type and the current fields and hands it to the
     * presenter, whose answer arrives in onAccountSaved or onSaveFailed; without a type it returns
     * silently and nothing is saved.
     */
    private void saveNewAccount() {
        if (accountTypeEntity == null) {
            return;
        }

        Account account = new Account();
        account.setUuid(IdUtils.generateId());
        account.setUser_id(UserSession.getUserId());
        account.setSort(0);

        account.setAccount_type(accountTypeEntity.getAccount_type());

        account.setName(etAccountName.getText().toString().trim());
        account.setCurrency(currency);

        // The description is the type name followed by the balance suffix.
        account.setContent(accountTypeEntity.getName() + "余额");

        account.setMoney(money);

        account.setImg_id(Integer.valueOf(accountTypeEntity.getImage_id()));

        // Gradient colors are copied only when AccountTypeLoader finds the type; otherwise the new
        // account keeps whatever colors Account starts with.
        AccountTypeEntity entity = AccountTypeLoader.findAccountType(this, accountTypeEntity.getAccount_type());
        if (entity != null) {
            account.setFrom_color(entity.getFrom_color());
            account.setTo_color(entity.getTo_color());
        }

        account.setCtime(TimeUtils.now());
        // mtime is set to the same instant as ctime for a new row.
        account.setMtime(account.getCtime());

        presenter.addAccount(account);

    }

    /**
     * Refuses, with a toast, to delete an account of type 1 named with the cash label; for any
     * other account it shows a confirm dialog whose positive button calls deleteAccount.
     */
    private void showDeleteConfirm() {
        if (account.account_type == 1 && "现金".equals(account.name)) {
            ToastUtils.showToast("默认现金账户不可删除", false);
            return;
        }
        TipDialog dialog = new TipDialog();
        dialog.setTitle("再见!");
        dialog.setMessage("删除账户后将无法恢复,你已下定决心了吗？");
        dialog.setNegativeButton("取消", true);
        dialog.setPositiveButton("确定", true);
        dialog.show(getSupportFragmentManager(), TipDialog.class.getName());

        dialog.setPositiveListener(s -> deleteAccount(s));
    }

    /**
     * 账户当前余额
     */
    private String getOriginalMoney() {
        return account != null ? account.money : "";
    }


    private String getOriginalName() {

        return account != null ? account.name : "";
    }

    private String getOriginalCurrency() {

        return account != null ? account.getCurrency() : "";

    }

    /**
     * Create-mode title: "新建" plus the type name, with "账户" appended unless the type name is
     * "投资账户", which already ends with it. For example, a type named "储蓄" gives "新建储蓄账户". It
     * returns an empty string when no type was passed.
     */
    private String buildTitle() {
        String title = "";
        if (accountTypeEntity != null) {
            if ("投资账户".equals(accountTypeEntity.getName())) {
                title = "新建" + accountTypeEntity.getName();
            } else {

                title = "新建" + accountTypeEntity.getName() + "账户";
            }
        }
        return title;
    }

    /**
     * The dialog's text argument is not used; the presenter reports the outcome through
     * onDeleteResult.
     */
    private void deleteAccount(String text) {
        presenter.deleteAccount(account);
    }

    /**
     * Create mode shows the passed type's name; edit mode looks up the type by the account's
     * account_type and shows an empty label when no type matches.
     */
    private void updateAccountTypeText() {

        if (currentPageType == 1) {
            if (accountTypeEntity != null) {
                tv_account_type.setText(accountTypeEntity.getName());
            }

        } else {

            if (account != null) {
                AccountTypeEntity accountType = AccountTypeLoader.findAccountType(this, account.account_type);
                String name = accountType == null ? "" : accountType.getName();

                tv_account_type.setText(name);
            }
        }
    }

    private void updateCurrencyDrawable() {

        // Removes the compound drawables from the currency text whenever
        // hasNoForeignCurrencyRecords returns false for this account.
        if (!presenter.hasNoForeignCurrencyRecords(account)) {
            tv_currency.setCompoundDrawables(null, null, null, null);
        }

    }

    /**
     * Writes the page type into the caller's Bundle, so extras must be non-null and the caller's
     * object is changed. Type 1 expects account_type_entity in it, and type 2 expects
     * account_entity.
     */
    public static void start(Context context, int currentPageType, Bundle extras) {
        Intent intent = new Intent(context, AddOtherAccountActivity.class);
        extras.putInt("page_type", currentPageType);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * Changes the existing account in place. originalMoney is read before money overwrites it, and
     * isCurrencyDirty is computed before currency is assigned, so the presenter gets the balance
     * from before the edit. For example, a stored key of CNY with USD picked gives true.
     */
    private void updateAccount() {
        if (account == null) {
            return;
        }

        String originalMoney = account.getMoney();
        boolean isCurrencyDirty = !Objects.equals(account.currency, currency);

        account.name = etAccountName.getText().toString().trim();

        account.currency = currency;
        account.money = money;
        account.mtime = TimeUtils.now();

        presenter.editAccount(account, originalMoney, isCurrencyDirty);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);

    }

    /**
     * Does all setup from the intent extras; without extras the screen keeps its blank views. The
     * fields must be set before setHeaderInfo and updateAccountTypeText read them, which is why
     * the branches come first.
     */
    @Override
    protected void initListener() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }

        // 1: new account, 2: edit existing account
        currentPageType = extras.getInt("page_type", 1);
        if (currentPageType == 1) {

            accountTypeEntity = extras.getParcelable("account_type_entity");
            // A new account starts in the user's current currency with a zero balance.
            currency = UserSession.getCurrentUser().getCurrent_currency();
            money = "0.00";

            setHeaderInfo(buildTitle(), accountTypeEntity.getName(), money, currency);


        } else if (currentPageType == 2) {

            account = (Account) extras.getSerializable("account_entity");

            currency = account != null ? account.currency : null;

            money = account != null ? account.money : "0.00";
            // Edit mode titles the screen as settings and shows the stored name, balance and
            // currency.
            setHeaderInfo("设置", getOriginalName(), getOriginalMoney(), getOriginalCurrency());

        }

        setCurrencyViewVisible(rl_currency);

        updateAccountTypeText();

        // The delete button is visible only in edit mode.
        setVisibilityByType(tvDelete, currentPageType);

        updateCurrencyDrawable();

    }

    /**
     * On success it posts AccountChangeEvent and closes the type selection screen and then this
     * one; on failure the screen stays open so the user can try again.
     */
    @Override
    public void onAccountSaved(boolean success, Account account) {
        if (success) {
            ToastUtils.showToast("新建账户成功", true);
        } else {
            ToastUtils.showToast("新建账户失败", false);
        }
        if (success) {
            EventBusHelper.post(new AccountChangeEvent(account));
            ActivityStack.getInstance().finishActivity(SelectAccountTypeActivity.class);
            finish();
        }
    }

    /**
     * Opens the currency list with the current key preselected; the choice comes back through
     * onActivityResult under REQUEST_CODE_EDIT.
     */
    @Override
    public void openCurrencyPicker() {
        Intent intent = new Intent(this, SelectCurrencyActivity.class);
        intent.putExtra("intent_is_add_account", true);
        intent.putExtra("intent_select_currency_key", currency);
        startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    @Override
    public void onSaveFailed() {
        ToastUtils.show("该账户名已经存在");
    }

    @Override
    public void onEditResult(boolean success, Account account) {

        if (success) {
            ToastUtils.showToast("账户更新成功", true);
        } else {
            ToastUtils.showToast("账户更新失败", false);
        }
        if (success) {
            EventBusHelper.post(new AccountSelectEvent(account));
            finish();
        }
    }

    @Override
    public void setVisibilityByType(View view, int type) {

        if (type == 2) {
            view.setVisibility(View.VISIBLE);

        } else {

            view.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCheckResult(boolean success, String message) {
        if (success) {
            Intent intent = new Intent(this, SelectCurrencyActivity.class);
            intent.putExtra("intent_is_add_account", true);
            intent.putExtra("intent_select_currency_key", currency);
            startActivityForResult(intent, REQUEST_CODE_EDIT);
        } else {
            if (!TextUtils.isEmpty(message)) {
                TipDialog dialog = new TipDialog();
                dialog.setTitle("提示");
                dialog.setMessage(message);
                dialog.setPositiveButton("解除", true);
                dialog.setNegativeButton("取消", true);
                dialog.show(getSupportFragmentManager(), "checkIsLoginOtherDevice");
                dialog.setPositiveListener(new TipDialog.PositiveClickListener() {
                    @Override
                    public void onClick(String lockId) {
                        presenter.releaseOtherDeviceLogin();
                    }
                });
            }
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
            EventBusHelper.post(new AccountPickEvent(account));
            ActivityStack.getInstance().finishActivity(AccountDetailActivity.class);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_EDIT) {
            Currency currencyObj = (Currency) data.getSerializableExtra("intent_currency");

            if (currencyObj != null) {
                // The row shows the picked currency's name at once, while the stored key changes
                // only after the amount below is reformatted.
                tv_currency.setText(currencyObj.name);

                // formatted with the previous currency before it is replaced
                tvMoney.setText(formatAmountText(money, currency, currencyObj.symbol));

                currency = currencyObj.key;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_other_account;
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }


    @OnClick({R.id.tv_back, R.id.tv_save, R.id.tv_delete, R.id.rl_currency, R.id.rl_account_money})
    public void onClick(View view) {
        String symbol = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(currency);
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_save:

                if (currentPageType == 2) {

                    updateAccount();


                } else {

                    saveNewAccount();

                }

                break;
            case R.id.tv_delete:
                showDeleteConfirm();
                break;
            case R.id.rl_currency:
                presenter.checkCurrencyEditable(account);

                break;
            case R.id.rl_account_money:

                // The keyboard shows the typed amount in tvMoney, and its callback stores the same
                // text in money for saving.
                AmountKeyboardDialog.showKeyboard(this, tvTitle, tvMoney, symbol, money,
                        false, text -> money = text);

                break;
            default:
                break;
        }
    }

    @Override
    public AddAccountPresenter createPresenter() {
        return new AddAccountPresenter();
    }

    @Override
    public void showEmptyNameWarning() {
        ToastUtils.show("账户名不能为空");

    }

    /**
     * Fills the title, the name and the amount formatted with the symbol of the currency looked up
     * by key. The cursor is moved to the end of the name, and any exception from setSelection is
     * caught and printed so the rest of the setup still runs.
     */
    public void setHeaderInfo(String title, String name, String money, String currency) {
        tvTitle.setText(title);
        etAccountName.setText(name);

        try {
            etAccountName.setSelection(etAccountName.getText().length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Currency currencyObj = ManagerHolder.getCurrencyRepository().getCurrencyByKey(currency);

        tv_currency.setText(currencyObj.name);
        tvMoney.setText(RecordMoneyUtil.formatMoneyWithSymbol(money, currencyObj.symbol));
    }
}
