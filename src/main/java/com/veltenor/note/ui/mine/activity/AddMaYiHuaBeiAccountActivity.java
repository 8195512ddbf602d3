/*
 * Creates or edits one account of this credit type, chosen by the page_type extra: 1 builds a new
 * Account from a passed AccountTypeEntity, and 2 edits a passed serialized Account. initListener
 * reads the extras and seeds the fields creditLimit, money and currency. The amount keyboards, the
 * currency picker result and both save paths then read and overwrite those fields. Taps arrive in
 * onClick, which passes add, edit, delete and currency checks to the presenter. The presenter
 * answers through the AddAccountView callbacks, which toast, post an event bus event and close
 * screens. Day picks come back through onDaySelected as text in the day views, and saving parses
 * that text again.
 */
package com.veltenor.note.ui.mine.activity;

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
import com.veltenor.note.ui.mine.dialog.SimpleDateDialog;
import com.veltenor.note.ui.mine.presenter.AddAccountPresenter;
import com.veltenor.note.ui.record.helper.RecordMoneyUtil;
import com.veltenor.note.utils.IdUtils;
import com.veltenor.note.utils.TimeUtils;

import java.util.Objects;

/**
 * 新建或编辑蚂蚁花呗账户
 *
 * @see AccountBaseActivity
 */
public class AddMaYiHuaBeiAccountActivity extends AccountBaseActivity<AddAccountPresenter> implements SimpleDateDialog.OnDateSelectListener, AddAccountContract.AddAccountView {

    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_account_name)
    EditText etAccountName;
    @BindView(R.id.tv_credit_money)
    TextView tvCreditMoney;
    @BindView(R.id.tv_debt_money)
    TextView tvDebtMoney;
    @BindView(R.id.tv_bill_day)
    TextView tvBillDay;
    @BindView(R.id.tv_pay_day)
    TextView tvPayDay;

    @BindView(R.id.tv_account_type)
    TextView tv_account_type;
    @BindView(R.id.tv_currency)
    TextView tv_currency;
    @BindView(R.id.rl_currency)
    RelativeLayout rl_currency;
    @BindView(R.id.rl_account_type)
    RelativeLayout rl_account_type;
    //页面的类型(1 新建，2 编辑账户)
    private int pageType;
    //编辑的账户
    private Account account;
    //账户类型
    private AccountTypeEntity accountType;
    /**
     * Working values shared by the keyboards, the currency picker result and both save paths.
     * currency holds a currency key, not a display name, and the two amounts stay strings such as
     * "0.00".
     */
    private String creditLimit, currency, money;
    //账户图片id
    private String imageId;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_mayihuabei_account;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected void initListener() {
        //获取参数
        final Bundle bundle = getIntent().getExtras();
        // Without extras, pageType stays 0 and no view is filled. A later save then goes to
        // saveNewAccount, which returns at once because accountType is null.
        if (bundle == null) {
            return;
        }
        //1: 新建， 2：编辑账户
        pageType = bundle.getInt("page_type", 1);
        //新建账户
        if (pageType == 1) {
            //新建账户传递进来的账户类型实体类
            accountType = (AccountTypeEntity) bundle.getParcelable("account_type_entity");
            //设置默认货币
            currency = UserSession.getCurrentUser().getCurrent_currency();
            //设置默认初始额度
            creditLimit = "0.00";
            //设置默认负债金额
            money = "0.00";
            tv_account_type.setText(getAccountTypeName());
            // getTitleText also copies the type's image id into imageId, which saveNewAccount
            // later passes to Integer.valueOf, so this call has to run before a new account is
            // saved. The bill day starts as "月末" and the pay day as empty text.
            fillViews(getTitleText(), getAccountTypeName(), creditLimit, money, "月末", "", currency);
        } else if (pageType == 2) {
            //编辑账户传递进来的实体类
            account = (Account) bundle.getSerializable("account_entity");
            //账户的币种
            currency = account == null ? null : account.currency;
            // A missing account gives "0.00" for both amounts, while currency was set to null
            // above.
            creditLimit = account == null ? "0.00" : account.credit_limit;
            money = account == null ? "0.00" : account.money;
            tv_account_type.setText(account == null ? "蚂蚁花呗" : account.name);
            //填充相关控件
            final String accountName = getAccountName();
            // These locals shadow the fields of the same name and only feed fillViews. For a null
            // account they are empty strings, while the fields set above keep "0.00" for saving.
            final String creditLimit = getAccountCreditLimit();
            final String money = getAccountMoney();
            // Bill day and pay day go through two different base-class helpers for display.
            // updateAccount reads both back from the views with parseDayOfMonth.
            final String billDay = formatDayOfMonth(account == null ? 0 : account.bill_day);
            final String payDay = formatDayForDisplay(account == null ? 0 : account.return_day);
            final String currency = getAccountCurrency();
            fillViews("设置", accountName, creditLimit, money, billDay, payDay, currency);
        }
        //设置币种控件的可见性
        setCurrencyViewVisible(rl_currency);
        //设置删除按钮的可见性
        setVisibilityByType(tvDelete, pageType);
        //更新首次编辑币种的图标
        updateCurrencyIcon();
    }


    /**
     * 设置时间的回调
     *
     * @param day  出账日期或者是还款日期
     * @param type 出账日期:  0, 还款日期: 1
     */
    @Override
    public void onDaySelected(DialogFragment dialog, String day, int type) {
        // "月末" is shown unchanged and any other day is wrapped, so a pick of "15" becomes "每月15".
        // The view text is the only record of the choice, because saving parses it back.
        if ("月末".equals(day)) {
            if (type == 0) {
                tvBillDay.setText(day);
            } else {
                tvPayDay.setText(day);
            }
        } else {
            if (type == 0) {
                tvBillDay.setText(String.format("每月%s", day));
            } else {
                tvPayDay.setText(String.format("每月%s", day));
            }
        }
    }

    @Override
    public void onAccountSaved(boolean success, Account account) {
        // Called after presenter.addAccount. On success, the new account is posted before
        // ActivityStack is asked to finish the type selection screen, and then this one.
        if (success) {
            ToastUtils.showToast("新建账户成功", true);
        } else {
            ToastUtils.showToast("新建账户失败", false);
        }
        if (success) {
            //更新account信息
            EventBusHelper.post(new AccountChangeEvent(account));
            //关闭选择账户类型页面
            ActivityStack.getInstance().finishActivity(SelectAccountTypeActivity.class);
            //完成当前页面
            finish();
        }
    }

    /**
     * 打开币种选择页面
     */
    @Override
    public void openCurrencyPicker() {
        // The current key goes in as intent_select_currency_key, and the chosen currency returns
        // to onActivityResult under REQUEST_CODE_EDIT.
        final Intent intent = new Intent(this, SelectCurrencyActivity.class);
        intent.putExtra("intent_is_add_account", true);
        intent.putExtra("intent_select_currency_key", currency);
        startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    /**
     * 账户名已存在的提示
     */
    @Override
    public void onSaveFailed() {
        ToastUtils.showToast("该账户名已经存在");
    }

    @Override
    public void onEditResult(boolean success, Account account) {
        // On success, posts AccountPickEvent with the edited account and closes only this screen,
        // whereas a delete also closes the detail screen.
        if (success) {
            ToastUtils.showToast("账户更新成功", true);
        } else {
            ToastUtils.showToast("账户更新失败", false);
        }
        if (success) {
            EventBusHelper.post(new AccountPickEvent(account));
            finish();
        }
    }

    @Override
    public void onCheckResult(boolean success, String message) {
        // A positive check opens the same picker as openCurrencyPicker(). A negative check with an empty
        // message shows nothing at all.
        if (success) {
            final Intent intent = new Intent(this, SelectCurrencyActivity.class);
            intent.putExtra("intent_is_add_account", true);
            intent.putExtra("intent_select_currency_key", currency);
            startActivityForResult(intent, REQUEST_CODE_EDIT);
        } else {
            //有提示信息时弹出弹窗进行解除
            if (!TextUtils.isEmpty(message)) {
                // Shown under the tag checkIsLoginOtherDevice, and the positive listener is
                // attached after show.
                TipDialog dialog = new TipDialog();
                dialog.setTitle("提示");
                dialog.setMessage(message);
                dialog.setPositiveButton("解除", true);
                dialog.setNegativeButton("取消", true);
                dialog.show(getSupportFragmentManager(), "checkIsLoginOtherDevice");
                //解除受限
                dialog.setPositiveListener(new TipDialog.PositiveClickListener() {
                    @Override
                    public void onClick(String s) {
                        // Choosing "解除" calls releaseOtherDeviceLogin(). The picker is not opened here;
                        // the presenter opens it through openCurrencyPicker() once the release succeeds.
                        presenter.releaseOtherDeviceLogin();
                    }
                });
            }
        }
    }

    @Override
    public void onDeleteResult(boolean success, Account account) {
        // Posts AccountSelectEvent rather than AccountChangeEvent, and also asks ActivityStack to
        // finish AccountDetailActivity along with this screen.
        if (success) {
            ToastUtils.showToast("账户删除成功", true);
        } else {
            ToastUtils.showToast("账户删除失败", false);
        }
        if (success) {
            //更新
            EventBusHelper.post(new AccountSelectEvent(account));
            //关闭账户详情页面
            ActivityStack.getInstance().finishActivity(AccountDetailActivity.class);
            finish();
        }
    }

    /**
     * 监听货币选择
     *
     * @param requestCode 请求码
     * @param resultCode  -1 选择了币种
     * @param data        intent的信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //-1: 选择了币种,更新相关的显示
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_EDIT) {
            // Order matters here: both amounts are reformatted with the old key still in
            // this.currency and the new symbol, and only then does the field switch to the new
            // key. The stored amount strings themselves are not changed.
            final Currency currency = (Currency) data.getSerializableExtra("intent_currency");
            if (currency != null) {
                tv_currency.setText(currency.name);
                tvCreditMoney.setText(formatAmountText(this.creditLimit, this.currency, currency.symbol));
                tvDebtMoney.setText(formatAmountText(this.money, this.currency, currency.symbol));
                this.currency = currency.key;
            }
        }

    }

    @OnClick({R.id.iv_close, R.id.rl_credit_money, R.id.rl_debt_money, R.id.rl_bill_day, R.id.rl_pay_day,
            R.id.tv_save, R.id.tv_delete, R.id.rl_currency})
    public void onClick(View view) {
        //金额控件判断当前选择了什么币种，币种对应币种符号
        final String symbol = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(currency);
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.rl_currency:
                // Currency edits are checked by the presenter first. The answer arrives in
                // onCheckResult, which either opens the picker or shows a TipDialog whose confirm
                // button calls releaseOtherDeviceLogin.
                presenter.checkCurrencyEditable(account);
                break;
            case R.id.rl_credit_money:
                //修改信用额度
                AmountKeyboardDialog.showKeyboard(this, tvTitle, tvCreditMoney, symbol, creditLimit, false,
                        new AmountKeyboardDialog.OnAmountConfirmListener() {
                            // Only stores the confirmed string in the field. The next keyboard,
                            // the currency result and the save paths read it from there.
                            @Override
                            public void onAmountConfirm(String money) {
                                //修改信用额度
                                creditLimit = money;
                            }
                        });
                break;
            case R.id.rl_debt_money:
                //对于负债金额的点击可以直接修改
                AmountKeyboardDialog.showKeyboard(this, tvTitle, tvDebtMoney, symbol, money, true,
                        new AmountKeyboardDialog.OnAmountConfirmListener() {
                            // The parameter shadows the field, so the outer instance is named
                            // explicitly to store the debt amount.
                            @Override
                            public void onAmountConfirm(String money) {
                                //修改负债金额
                                AddMaYiHuaBeiAccountActivity.this.money = money;
                            }
                        });
                break;
            case R.id.rl_bill_day:
                // The day view's current text goes to the dialog together with the same 0 or 1
                // type that onDaySelected later receives back.
                DateDialogHelper.show(getSupportFragmentManager(), 0, tvBillDay.getText().toString());
                break;
            case R.id.rl_pay_day:
                DateDialogHelper.show(getSupportFragmentManager(), 1, tvPayDay.getText().toString());
                break;
            case R.id.tv_delete:
                showDeleteConfirm();
                break;
            // pageType 2 edits the passed account in place. Every other value, including 0 from
            // missing extras, takes the create path.
            case R.id.tv_save:
                //修改
                if (pageType == 2) {
                    updateAccount();
                } else {
                    //新建并保存
                    saveNewAccount();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 新建账户
     */
    private void saveNewAccount() {
        // Nothing is saved when no account type came in with the extras.
        if (accountType == null) return;
        final Account account = new Account();
        //数据的唯一标识
        account.setUuid(IdUtils.generateUuid());
        //用户id
        account.setUser_id(UserSession.getUserId());
        //账户排序
        account.setSort(0);
        //账户类型
        account.setAccount_type(accountType.getAccount_type());
        //账户名字
        account.setName(etAccountName.getText().toString().trim());
        //币种获取默认币种
        account.setCurrency(currency);
        //信用额度
        account.setCredit_limit(creditLimit);
        //额度相关的描述
        if ("0.00".equals(creditLimit)) {
            // Only the exact string "0.00" counts as no limit: "0.00" gives "未设置信用额度", while
            // "5000.00" or even "0" gives "剩余额度".
            account.setContent("未设置信用额度");
        } else {
            account.setContent("剩余额度");
        }
        //金额
        account.setMoney(money);
        //账户图片
        account.setImg_id(Integer.valueOf(imageId));
        //账单日
        account.setBill_day(parseDayOfMonth(tvBillDay.getText().toString().trim()));
        //还款日
        account.setReturn_day(parseDayOfMonth(tvPayDay.getText().toString().trim()));
        // Colors come from the locally loaded type list. When the type is not found, the color
        // fields are left unset.
        AccountTypeEntity accountTypeEntity = AccountTypeLoader.findAccountType(this, accountType.getAccount_type());
        if (accountTypeEntity != null) {
            //颜色
            account.setFrom_color(accountTypeEntity.getFrom_color());
            account.setTo_color(accountTypeEntity.getTo_color());
        }
        //创建时间
        account.setCtime(TimeUtils.getCurrentTime());
        //更新时间
        account.setMtime(account.getCtime());
        // The presenter's outcome comes back through the view callbacks, such as onAccountSaved.
        presenter.addAccount(account);
    }

    /**
     * 显示确认删除的弹窗
     */
    private void showDeleteConfirm() {
        // Deletion starts only from the positive button's listener, which calls deleteAccount.
        TipDialog tipDialog = new TipDialog();
        tipDialog.setTitle("再见!");
        tipDialog.setMessage("删除账户后将无法恢复,你已下定决心了吗？");
        tipDialog.setNegativeButton("取消", true);
        tipDialog.setPositiveButton("确定", true);
        tipDialog.show(getSupportFragmentManager(), TipDialog.class.getName());
        tipDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
            @Override
            public void onClick(String text) {
                deleteAccount(text);
            }
        });
    }

    /**
     * 获取账户的负债金额
     */
    private String getAccountMoney() {
        // Returns an empty string, not "0.00", when no account was passed. These four account
        // getters are used only for initListener's display values.
        return account == null ? "" : account.money;
    }

    /**
     * 获取之前的账户名称
     */
    private String getAccountName() {
        return account == null ? "" : account.name;
    }

    /**
     * 获取账户的信用额度
     */
    private String getAccountCreditLimit() {
        return account == null ? "" : account.credit_limit;
    }

    /**
     * 获取账户的币种类型
     */
    private String getAccountCurrency() {
        return account == null ? "" : account.getCurrency();
    }

    /**
     * 获取账户类型的名称
     */
    private String getAccountTypeName() {
        return accountType == null ? "" : accountType.getName();
    }

    /**
     * 获取title的文字内容
     */
    private String getTitleText() {
        // Has a side effect: besides building a title, such as "新建蚂蚁花呗账户" for a type named "蚂蚁花呗",
        // it copies the type's image id into imageId. With no type, it returns "" and imageId
        // stays null.
        String title = "";
        if (accountType != null) {
            imageId = accountType.getImage_id();
            title = String.format("新建%s账户", accountType.getName());
        }
        return title;
    }

    /**
     * 真实的删除账户操作
     */
    private void deleteAccount(String text) {
        presenter.deleteAccount(account);
    }

    /**
     * 更新首次编辑的币种图标的状态
     */
    private void updateCurrencyIcon() {
        // When hasNoForeignCurrencyRecords returns false, the currency view loses all its compound
        // drawables. Otherwise they stay as the layout set them.
        if (!presenter.hasNoForeignCurrencyRecords(account)) {
            tv_currency.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 提交编辑的内容
     */
    private void updateAccount() {
        if (account == null) return;
        // The old debt and the currency-change flag have to be taken before the assignments below
        // overwrite the account, because the presenter receives them together with the updated
        // account. Objects.equals tolerates a null currency on either side.
        final String accountMoney = account.getMoney();
        final boolean isCurrencyChange = !Objects.equals(account.currency, currency);
        //账户名
        account.name = etAccountName.getText().toString().trim();
        //币种
        account.currency = currency;
        //信用额度
        account.credit_limit = creditLimit;
        //欠款金额
        account.money = money;
        //账单日
        account.bill_day = parseDayOfMonth(tvBillDay.getText().toString());
        //还款日
        account.return_day = parseDayOfMonth(tvPayDay.getText().toString());
        //相关的描述
        if ("0.00".equals(creditLimit)) {
            account.setContent("未设置信用额度");
        } else {
            account.setContent("剩余额度");
        }
        //提交更新
        presenter.editAccount(account, accountMoney, isCurrencyChange);
    }

    @Override
    public void showEmptyNameWarning() {
        ToastUtils.showToast("账户名不能为空");
    }

    /**
     * 填充相关的子控件UI界面
     */
    public void fillViews(String title, String accountName, String creditLomit, String debtMoney, String billDay, String paymentDay, String currency) {
        // Only NumberFormatException is caught. If one is thrown partway, the views after that
        // point keep their previous text.
        try {
            tvTitle.setText(title);
            etAccountName.setText(accountName);
            // Moves the cursor to the end of the prefilled name.
            etAccountName.setSelection(etAccountName.getText().length());
            final Currency currencyBean = ManagerHolder.getCurrencyRepository().getCurrencyByKey(currency);
            //币种名称
            tv_currency.setText(currencyBean.name);
            //信用额度
            tvCreditMoney.setText(RecordMoneyUtil.formatMoneyWithSymbol(creditLomit, currencyBean.symbol));
            //负债金额
            tvDebtMoney.setText(RecordMoneyUtil.formatMoneyWithSymbol(debtMoney, currencyBean.symbol));
            //出账日
            tvBillDay.setText(billDay);
            //还款日
            tvPayDay.setText(paymentDay);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 首次创建presenter实例
     */
    @Override
    public AddAccountPresenter createPresenter() {
        return new AddAccountPresenter();
    }
}
