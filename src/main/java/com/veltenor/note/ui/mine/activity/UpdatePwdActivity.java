/*
 * Lets a user change their password. Three fields take the current password, the new one and its
 * repeat, and the activity itself is the text watcher for all three. Each edit recomputes the
 * submit button's enabled state and the clear icons. A tap on submit trims the fields, checks that
 * the two new entries agree, then sends the old and new passwords to the server. On a 200 response
 * the user is sent to NotifyLoginActivity and this screen closes.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.login.activity.NotifyLoginActivity;
import com.veltenor.note.ui.login.bean.RemoteLogin;
import com.veltenor.note.utils.AccountTextUtils;
import com.veltenor.note.utils.KeyboardUtils;

import io.reactivex.disposables.Disposable;

public class UpdatePwdActivity extends BaseActivity implements TextWatcher {
    @BindView(R.id.et_org_pwd)
    EditText etOrgPwd;
    @BindView(R.id.iv_org_pwd_clear)
    ImageView ivOrgPwdClear;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.iv_pwd_clear)
    ImageView ivPwdClear;
    @BindView(R.id.et_pwd_again)
    EditText etPwdAgain;
    @BindView(R.id.iv_pwd_again_clear)
    ImageView ivPwdAgainClear;
    @BindView(R.id.btn_update_pwd)
    Button btnUpdatePwd;
    /**
     * Set in initView and released in onDestroy, so initView must have run before the activity is
     * destroyed.
     */
    private Unbinder unbinder;

    /**
     * Launches the screen with no extras; nothing in this class reads the intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UpdatePwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_pwd;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        // Fills the @BindView fields and wires the @OnClick handler; addTextWatchers in
        // initListener dereferences these fields, so this has to happen first.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void initListener() {
        addTextWatchers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound fields and click listeners; a second unbind throws, so it must be
        // called only once.
        unbinder.unbind();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * One watcher serves all three fields, so s is ignored and every field is read again; this
     * keeps the button and icons right whichever field changed, including clears made from
     * onViewClicked.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateSubmitState();
        // A clear icon shows only while its field has text: typing one character into the new
        // password field shows ivPwdClear, and tapping it empties the field and hides it again.
        if (etOrgPwd.getText().toString().length() == 0) {
            ivOrgPwdClear.setVisibility(View.GONE);
        } else {
            ivOrgPwdClear.setVisibility(View.VISIBLE);
        }
        if (etPwd.getText().toString().length() == 0) {
            ivPwdClear.setVisibility(View.GONE);
        } else {
            ivPwdClear.setVisibility(View.VISIBLE);
        }
        if (etPwdAgain.getText().toString().length() == 0) {
            ivPwdAgainClear.setVisibility(View.GONE);
        } else {
            ivPwdAgainClear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Enables submit only when all three fields are non-empty, judged on the untrimmed text, so a
     * field holding only spaces counts as filled.
     */
    private void updateSubmitState() {
        if (etOrgPwd.getText().toString().length() == 0 || etPwd.getText().toString().length() == 0
                || etPwdAgain.getText().toString().length() == 0) {
            btnUpdatePwd.setBackground(getResources().getDrawable(R.drawable.login_btn_disabled_shape));
            btnUpdatePwd.setEnabled(false);
        } else {
            btnUpdatePwd.setBackground(getResources().getDrawable(R.drawable.login_btn_enabled_shape));
            btnUpdatePwd.setEnabled(true);
        }
    }

    /**
     * The same watcher instance goes on each field, which is why afterTextChanged cannot tell
     * which one changed.
     */
    private void addTextWatchers() {
        etOrgPwd.addTextChangedListener(this);
        etPwd.addTextChangedListener(this);
        etPwdAgain.addTextChangedListener(this);
    }

    /**
     * All three inputs are trimmed, so leading or trailing spaces are never sent. If the two new
     * entries fail isPasswordConfirmed, the keyboard is hidden and no request is made.
     */
    private void submitPassword() {
        String orgPwd = etOrgPwd.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        String pwdAgain = etPwdAgain.getText().toString().trim();
        if (!AccountTextUtils.isPasswordConfirmed(pwd, pwdAgain)) {
            KeyboardUtils.hideSoftInput(this);
            return;
        }
        // Only the current and new passwords are sent; the repeat entry is used only for the local
        // check above.
        RetrofitClient.getInstance().getApiService().updatePassword(orgPwd, pwd).compose(RxSchedulers.applySchedulers()).subscribe(new HttpResultObserver<RemoteLogin>() {

            @Override
            protected void onFailure(String msg) {
                KeyboardUtils.hideSoftInput(UpdatePwdActivity.this);
                ToastUtils.show(msg);
            }

            @Override
            protected void onSuccess(RemoteLogin data) {
                KeyboardUtils.hideSoftInput(UpdatePwdActivity.this);
                ToastUtils.show(data.getMessage());
                // Only code 200 leaves the screen; any other code shows the server message and
                // keeps the fields for another try.
                if (data.getCode() == 200) {
                    UpdatePwdActivity.this.startActivity(new Intent(UpdatePwdActivity.this, NotifyLoginActivity.class));
                    UpdatePwdActivity.this.finish();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // The subscription is handed to the base class through addDisposable.
                addDisposable(d);
            }
        });
    }

    /**
     * A clear icon empties its own field, which fires afterTextChanged to hide the icon and
     * disable the button; the submit button reaches submitPassword only once updateSubmitState has
     * enabled it.
     */
    @OnClick({R.id.tv_back, R.id.iv_org_pwd_clear, R.id.iv_pwd_clear, R.id.iv_pwd_again_clear, R.id.btn_update_pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_org_pwd_clear:
                etOrgPwd.setText("");
                break;
            case R.id.iv_pwd_clear:
                etPwd.setText("");
                break;
            case R.id.iv_pwd_again_clear:
                etPwdAgain.setText("");
                break;
            case R.id.btn_update_pwd:
                submitPassword();
                break;
        }
    }
}
