/*
 * Edits an account's balance with a QnKeyboardView. The Account comes from the intent; its money
 * is formatted, shown with the account's currency symbol and seeded into the keyboard. Keyboard
 * callbacks keep moneyValue, the raw amount, in step with the displayed text. awaitingResult
 * decides whether a confirm replaces the display, and numberTyped lets the first digit clear the
 * seeded input. Save compares the formatted old and new amounts and calls the presenter only when
 * they differ; onAccountUpdated then posts an AccountEvent and closes.
 */
package com.veltenor.note.ui.mine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.veltenor.note.R;
import com.veltenor.note.event.AccountEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.table.Account;
import com.veltenor.note.ui.mine.contract.EditAccountMoneyContract;
import com.veltenor.note.ui.mine.presenter.EditAccountMoneyPresenter;
import com.veltenor.note.ui.record.helper.RecordMoneyUtil;
import com.veltenor.note.ui.record.widget.keyboard.QnKeyboardView;
import com.veltenor.note.utils.AmountValidator;
import com.veltenor.note.utils.TimeUtils;
import com.veltenor.note.library.utils.ToastUtils;

public class EditAccountMoneyActivity extends MvpBaseActivity<EditAccountMoneyContract.IPresenter> implements EditAccountMoneyContract.EditAccountMoneyView {
    /**
     * Intent key for the Serializable Account being edited.
     */
    public static String ACCOUNT_EXTRA = "account";
    private QnKeyboardView keyboardView;
    private EditText moneyEdit;

    private Account account = null;
    /**
     * Stays false until the first digit key is pressed, which may clear the keyboard's seeded
     * value.
     */
    private boolean numberTyped;
    /**
     * True when a keyboard result is pending. onResult sets it, initListener sets it for
     * non-negative balances, and a confirm clears it.
     */
    private boolean awaitingResult;
    /**
     * The raw amount without a symbol; it stays "0.00" if there is no account or the stored money
     * does not parse.
     */
    private String moneyValue = "0.00";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_account_money;
    }

    @Override
    public void onAccountUpdated(Account account) {
        ToastUtils.showToast("修改金额成功", true);
        EventBusHelper.post(new AccountEvent(account));
        finish();
    }

    @Override
    public EditAccountMoneyContract.IPresenter createPresenter() {
        return new EditAccountMoneyPresenter();
    }

    @Override
    protected void initView() {
        moneyEdit = findViewById(R.id.et_money);
        keyboardView = findViewById(R.id.keyboardView);
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no account in the intent, save does nothing.
                if (account == null) {
                    return;
                }

                // The previous amount is kept for the change check and passed to the presenter
                // along with the updated account.
                String oldMoney = account.getMoney();

                moneyEdit.setText(RecordMoneyUtil.formatMoneyWithSymbol(moneyValue, currencySymbol));

                if (TextUtils.isEmpty(moneyEdit.getText().toString())) {
                    account.money = "0.00";
                } else {
                    account.money = moneyValue;
                }
                // mtime is stamped before the comparison, but the account is only sent when the
                // amount changed.
                account.mtime = TimeUtils.getCurrentTime();
                // Only update when the amount really changed
                if (NumberUtils.formatDecimal(Double.valueOf(account.money)).equals(NumberUtils.formatDecimal(Double.valueOf(oldMoney)))) {
                    finish();
                } else {
                    presenter.updateAccountMoney(account, oldMoney);
                }
            }
        });
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        keyboardView.setOnConfirmClickListener(new QnKeyboardView.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String result) {
                LogUtils.d("EditAccountMoneyActivity", "result:" + result);
                // A confirm replaces the display only while a result is pending; clearing the flag
                // stops a second confirm from rewriting it.
                if (awaitingResult) {
                    moneyValue = result;
                    moneyEdit.setText(RecordMoneyUtil.formatMoneyWithSymbol(result, currencySymbol));
                    awaitingResult = false;
                    if (!AmountValidator.isValidAmount(result)) {
                    }
                }
            }
        });
        keyboardView.setOnResultCallBackListener(new QnKeyboardView.OnResultCallBackListener() {
            @Override
            public void onResult(String number, String result) {
                awaitingResult = true;
                // An intermediate result shows the symbol plus the keyboard's result text, while
                // moneyValue takes the plain number.
                moneyEdit.setText(currencySymbol + result);
                moneyValue = number;
                LogUtils.d("EditAccountMoneyActivity", "aNumber:" + number);
            }

            @Override
            public void onCancel() {
            }
        });
        keyboardView.setOnNumClickListener(new QnKeyboardView.NumClickListener() {
            @Override
            public void onNumClick(String number) {
                // On the first digit, start a new amount unless the text ends in an operator or a point
                if (!numberTyped) {
                    String value = moneyEdit.getText().toString();
                    // Empty text is treated as "0.0" so the last-character checks always have a
                    // character. With a "¥" symbol, "¥12+" ends in "+", so the input is kept and
                    // the digit continues it. "¥12.00" ends in "0", so the input is cleared and
                    // the digit starts a new amount.
                    value = TextUtils.isEmpty(value) ? "0.0" : value;
                    if (!TextUtils.equals("+", value.substring(value.length() - 1))
                            && !TextUtils.equals("-", value.substring(value.length() - 1))
                            && !TextUtils.equals(".", value.substring(value.length() - 1))) {
                        keyboardView.clearInput();

                    }
                    numberTyped = true;
                }
            }
        });
    }

    /**
     * Set from the account's currency in initListener; it stays null when no account was passed.
     */
    private String currencySymbol;

    @Override
    protected void initListener() {
        account = (Account) getIntent().getSerializableExtra(ACCOUNT_EXTRA);
        if (account == null) {
            return;
        }

        currencySymbol = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(account.getCurrency());
        try {
            // If the stored money is not numeric, Double.valueOf throws, the rest of this block is
            // skipped, and moneyValue stays "0.00".
            moneyEdit.setText(RecordMoneyUtil.formatMoneyWithSymbol(NumberUtils.formatDecimal(Double.valueOf(account.money)), currencySymbol));
            moneyEdit.setSelection(moneyEdit.getText().toString().length());
            moneyValue = NumberUtils.formatDecimal(Double.valueOf(account.money));
            keyboardView.setResult(moneyValue);
            // Non-negative balances start with a pending result, so the first confirm redisplays
            // the amount; negative balances start without one.
            awaitingResult = Double.valueOf(account.money) >= 0;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }
}
