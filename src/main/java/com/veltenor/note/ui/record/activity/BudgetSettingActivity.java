/*
 * Screen for setting the monthly budget with the custom keypad view. bindBudget shows the current
 * user's budget and currency symbol and seeds the keypad with that amount. Keypad callbacks update
 * the displayed text and lastBudget. The first digit typed clears the pre-filled amount unless it
 * ends in "+", "-" or ".". Save writes lastBudget back to the display, validates it, and sends the
 * user's profile with the new budget to the server. On success it stores the user locally and
 * returns to CalendarBillActivity.
 */
package com.veltenor.note.ui.record.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.bean.User;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.record.widget.keyboard.QnKeyboardView;

/**
 * 本月预算设置
 */
public class BudgetSettingActivity extends BaseActivity {

    private QnKeyboardView keyboardView;
    private TextView tvSave;
    private TextView tvCancel;
    private TextView tvBudget;
    private TextView tvSymbol;

    /**
     * Latest computed keypad result; saving submits this value rather than whatever expression is
     * on screen.
     */
    private String lastBudget = "0.00";

    @Override
    protected void initView() {
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvSave = (TextView) findViewById(R.id.tv_save);
        tvBudget = (TextView) findViewById(R.id.tv_budget);
        tvSymbol = (TextView) findViewById(R.id.tv_symbol);
        keyboardView = (QnKeyboardView) findViewById(R.id.keyboardView);
    }

    @Override
    protected void initListener() {
        bindBudget();
        bindListeners();
    }

    private void bindBudget() {
        double budget = UserSession.getCurrentUser().getBudget();
        tvBudget.setText(NumberUtils.formatAmount(Double.valueOf(budget)));
        // Seeding this means saving without any edit resubmits the current budget.
        lastBudget = NumberUtils.formatAmount(budget);
        keyboardView.setResult(NumberUtils.formatAmount(budget));

        // The symbol is looked up by the user's current currency key.
        String symbol = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(UserSession.getCurrentUser().getCurrent_currency());
        tvSymbol.setText(symbol);
    }

    private void bindListeners() {
        tvCancel.setOnClickListener(this::onBackClick);
        keyboardView.setOnConfirmClickListener(new QnKeyboardView.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String s) {
                tvBudget.setText(s);
            }
        });
        keyboardView.setOnResultCallBackListener(new QnKeyboardView.OnResultCallBackListener() {
            @Override
            public void onResult(String result_, String displayResult_) {
                // result_ is the plain value kept for saving, while displayResult_ is only shown.
                tvBudget.setText(displayResult_);
                lastBudget = result_;
            }

            @Override
            public void onCancel() {

            }
        });

        keyboardView.setOnNumClickListener(new QnKeyboardView.NumClickListener() {
            @Override
            public void onNumClick(String number) {
                // hasEdited makes this clearing happen on the first digit only. For example, the
                // pre-filled "500.00" ends in "0", so clearInput runs before the digit is
                // displayed.
                if (!hasEdited) {
                    String originBudgetString = tvBudget.getText().toString();
                    if (TextUtils.isEmpty(originBudgetString)) {
                        // Replacing empty text keeps substring(length - 1) from going out of
                        // range.
                        originBudgetString = "0.0";
                    }
                    // 首次输入时，若当前金额不以运算符或小数点结尾，先清空原有输入
                    if (!TextUtils.equals("+", originBudgetString.substring(originBudgetString.length() - 1))
                            && !TextUtils.equals("-", originBudgetString.substring(originBudgetString.length() - 1))
                            && !TextUtils.equals(".", originBudgetString.substring(originBudgetString.length() - 1))) {
                        keyboardView.clearInput();
                    }
                    hasEdited = true;
                }
                tvBudget.setText(number);
            }
        });

        tvSave.setOnClickListener(this::onSaveBudgetClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSaveBudgetClick(View view) {
        // Overwrites the display with lastBudget so saveBudget validates and sends the computed
        // number, not a partial expression.
        tvBudget.setText(lastBudget);
        saveBudget();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, BudgetSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * False until the first digit is typed; see the keypad number listener.
     */
    private boolean hasEdited;

    private void saveBudget() {
        try {
            // The value must parse and be greater than 0. Text that is not a number throws
            // NumberFormatException, which is caught below and shows the same message.
            if (TextUtils.isEmpty(tvBudget.getText().toString()) || Double.parseDouble(tvBudget.getText().toString()) <= 0) {
                ToastUtils.show("预算金额必须大于0");
                return;
            } else if (tvBudget.getText().toString().length() > 11) {
                ToastUtils.show("金额太大放不下啦");
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtils.show("预算金额必须大于0");
            return;
        }

        User user = UserSession.getCurrentUser();
        user.setBudget(Double.parseDouble(tvBudget.getText().toString()));

        // The update request carries every profile field alongside the new budget, all taken from
        // the same user object.
        RetrofitClient.getInstance().getApiService().updateUserInfo(user.getHeadimage(), user.getNick()
                , user.getGender(), user.getProvince(), user.getCity(),
                user.getLocation(), user.getBirthday(), user.getTheyear(),
                user.getThemonth(), user.getTheday(), user.getBudget(),
                user.getIdentity(), user.getChat_group_name(), user.getLike_push())
                .compose(RxSchedulers.applySchedulers()).subscribe(new HttpResultObserver<DataResult>() {
            @Override
            protected void onSuccess(DataResult data) {
                // The user is saved to the session only after the server accepts the update.
                UserSession.saveUser(user);
                Intent intent = new Intent(BudgetSettingActivity.this, CalendarBillActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // CLEAR_TOP removes the activities above an existing CalendarBillActivity in the
                // task, including this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            protected void onFailure(String errorMessage) {
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_budget_setting;
    }

}
