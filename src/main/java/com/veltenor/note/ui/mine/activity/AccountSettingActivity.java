/*
 * Shows an account settings form with cancel, save, bank, money and delete controls. initView
 * binds the widgets and turns the back button into a text-only "cancel" under the settings title.
 * initListener reads the Account extra that start stores under the "account" key. The back control
 * finishes the screen, and the delete control opens a CommonTipDialog. onDeleteConfirmed, from
 * that dialog's listener interface, shows a toast and dismisses the dialog it receives.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.table.Account;
import com.veltenor.note.ui.mine.dialog.CommonTipDialog;

public class AccountSettingActivity extends BaseActivity implements CommonTipDialog.OnConfirmListener {
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_account_type)
    TextView tvAccountType;
    @BindView(R.id.tv_bank_name)
    TextView tvBankName;
    @BindView(R.id.tv_account_name)
    EditText tvAccountName;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_delete_account)
    TextView tvDeleteAccount;

    private Account account;

    public static void start(Context context, Account account) {
        Intent intent = new Intent(context, AccountSettingActivity.class);
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_setting;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // Clearing all four compound drawables removes the back icon, so the control shows only
        // its text.
        tvBack.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tvBack.setText("取消");
        tvTitle.setText("设置");
    }

    @Override
    protected void initListener() {
        // The key must match the one start uses.
        account = (Account) getIntent().getSerializableExtra("account");
        if (account == null) {

            return;
        }
    }

    @Override
    public void onDeleteConfirmed(DialogFragment dialog) {
        ToastUtils.show("账户删除了");
        dialog.dismiss();
    }

    @OnClick({R.id.tv_back, R.id.tv_save, R.id.tv_bank_name, R.id.tv_money, R.id.tv_delete_account})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_save:
                break;
            case R.id.tv_money:
                break;
            case R.id.tv_bank_name:
                break;
            case R.id.tv_delete_account:
                // The dialog is shown through the support fragment manager under the tag "Dialog".
                CommonTipDialog.newInstance().show(getSupportFragmentManager(), "Dialog");
                break;
            default:
                break;
        }
    }
}
