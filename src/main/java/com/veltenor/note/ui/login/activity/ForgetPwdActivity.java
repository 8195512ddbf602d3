/*
 * Screen for resetting a password with a phone number, an SMS code and the new password typed
 * twice. initView binds the views and opens the keyboard on the phone field. onCreate then
 * attaches text watchers that show the clear icons and swap the send-code and reset button
 * backgrounds as the fields fill. The send-code and reset actions call the API with the area code
 * picked through AreaMobileActivity, and a successful reset opens LoginActivity and closes this
 * screen.
 */
package com.veltenor.note.ui.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.veltenor.note.R;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.login.bean.RemoteLogin;
import com.veltenor.note.utils.AccountTextUtils;
import com.veltenor.note.utils.CountDownUtils;
import com.veltenor.note.utils.KeyboardUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class ForgetPwdActivity extends BaseActivity {
    @BindView(R.id.iv_mobile_clear)
    ImageView ivMobileClear;
    @BindView(R.id.iv_pwd_clear)
    ImageView ivPwdClear;
    @BindView(R.id.iv_pwd_again_clear)
    ImageView ivPwdAgainClear;
    @BindView(R.id.btn_reset_pwd)
    Button btnResetPwd;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;
    @BindView(R.id.tv_area_number)
    TextView tvAreaNumber;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.et_pwd_again)
    EditText etPwdAgain;
    /**
     * Set in initView and released in onDestroy.
     */
    private Unbinder unbinder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    /**
     * Drops the first character, which is the plus sign AreaMobileActivity adds: "+86" gives "86".
     * An empty label gives an empty string, and so does a one-character label.
     */
    private String getAreaCode() {
        String area = tvAreaNumber.getText().toString().trim();
        if (TextUtils.isEmpty(area)) {
            return "";
        }
        return area.substring(1, area.length());
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        unbinder = ButterKnife.bind(this);
        // Waits 300 ms, then opens the keyboard on the phone field on the main thread.
        Observable.timer(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        KeyboardUtils.showSoftInput(etMobile);
                    }
                });
    }

    /**
     * Hides the keyboard from each of the four input fields before the screen closes.
     */
    private void hideSoftInputs() {
        KeyboardUtils.hideSoftInput(etMobile);
        KeyboardUtils.hideSoftInput(etCode);
        KeyboardUtils.hideSoftInput(etPwd);
        KeyboardUtils.hideSoftInput(etPwdAgain);
    }

    /**
     * Every watcher applies the same rule: the reset button gets the enabled background only when
     * all four fields are non-empty. Only the background changes; the button stays clickable, and
     * resetPassword checks the fields again.
     */
    private void initTextWatchers() {
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty phone field hides its clear icon and greys the send-code background.
                // sendVerifyCode still runs on a tap and checks for an empty number itself.
                if (s.length() == 0) {
                    ivMobileClear.setVisibility(View.GONE);
                    tvSendCode.setBackground(getResources().getDrawable(R.drawable.login_code_disabled_shape));
                } else {
                    ivMobileClear.setVisibility(View.VISIBLE);
                    tvSendCode.setBackground(getResources().getDrawable(R.drawable.login_code_normal_shape));
                }
                if (etMobile.getText().length() > 0 && etCode.getText().length() > 0 &&
                        etPwd.getText().length() > 0 && etPwdAgain.getText().length() > 0) {
                    btnResetPwd.setBackground(getResources().getDrawable(R.drawable.login_btn_enabled_shape));
                } else {
                    btnResetPwd.setBackground(getResources().getDrawable(R.drawable.login_btn_disabled_shape));
                }
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etMobile.getText().length() > 0 && etCode.getText().length() > 0 &&
                        etPwd.getText().length() > 0 && etPwdAgain.getText().length() > 0) {
                    btnResetPwd.setBackground(getResources().getDrawable(R.drawable.login_btn_enabled_shape));
                } else {
                    btnResetPwd.setBackground(getResources().getDrawable(R.drawable.login_btn_disabled_shape));
                }
            }
        });

        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The password fields also toggle their own clear icons. Emptiness here counts
                // spaces, while resetPassword trims them away.
                if (s.length() == 0) {
                    ivPwdClear.setVisibility(View.GONE);
                } else {
                    ivPwdClear.setVisibility(View.VISIBLE);
                }

                if (etMobile.getText().length() > 0 && etCode.getText().length() > 0 &&
                        etPwd.getText().length() > 0 && etPwdAgain.getText().length() > 0) {
                    btnResetPwd.setBackground(getResources().getDrawable(R.drawable.login_btn_enabled_shape));
                } else {
                    btnResetPwd.setBackground(getResources().getDrawable(R.drawable.login_btn_disabled_shape));
                }
            }
        });

        etPwdAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    ivPwdAgainClear.setVisibility(View.GONE);
                } else {
                    ivPwdAgainClear.setVisibility(View.VISIBLE);
                }

                if (etMobile.getText().length() > 0 && etCode.getText().length() > 0 &&
                        etPwd.getText().length() > 0 && etPwdAgain.getText().length() > 0) {
                    btnResetPwd.setBackground(getResources().getDrawable(R.drawable.login_btn_enabled_shape));
                } else {
                    btnResetPwd.setBackground(getResources().getDrawable(R.drawable.login_btn_disabled_shape));
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The watchers dereference the @BindView fields, so they are attached only after
        // super.onCreate, which must already have bound the views through initView.
        initTextWatchers();
    }

    /**
     * Nothing to wire here: clicks go through onViewClicked, and the watchers are set in onCreate.
     */
    @Override
    protected void initListener() {

    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        // The phone and the code are sent as typed, while both passwords are trimmed, so " abc "
        // and "abc" count as the same password.
        String mobileText = etMobile.getText().toString();
        String passwordText = etPwd.getText().toString().trim();
        String confirmPasswordText = etPwdAgain.getText().toString().trim();
        String smsCodeText = etCode.getText().toString();
        // Checks run in the order phone, code, new password, confirmation. The first empty field
        // hides the keyboard, shows its tip and stops the reset.
        if (TextUtils.isEmpty(mobileText)) {
            KeyboardUtils.hideSoftInput(this);
            ToastUtils.showToast(AppConstants.MOBILE_EMPTY_TIP, false);
            return;
        }

        if (TextUtils.isEmpty(smsCodeText)) {
            KeyboardUtils.hideSoftInput(this);
            ToastUtils.showToast("请输入正确的验证码", false);
            return;
        }

        if (TextUtils.isEmpty(passwordText)) {
            KeyboardUtils.hideSoftInput(this);
            ToastUtils.showToast("请输入正确的新密码", false);
            return;
        }

        if (TextUtils.isEmpty(confirmPasswordText)) {
            KeyboardUtils.hideSoftInput(this);
            ToastUtils.showToast("请输入正确的确认密码", false);
            return;
        }

        // A mismatch only hides the keyboard and returns; this method shows no toast for it.
        if (!AccountTextUtils.isPasswordConfirmed(passwordText, confirmPasswordText)) {
            KeyboardUtils.hideSoftInput(this);
            return;
        }
        RetrofitClient.getInstance().getApiService().resetPassword(mobileText, smsCodeText, passwordText, getAreaCode())
                .compose(RxSchedulers.applySchedulers()).subscribe(new HttpResultObserver<RemoteLogin>() {
            @Override
            protected void onFailure(String errorMsg) {
                KeyboardUtils.hideSoftInput(ForgetPwdActivity.this);
                // A failure shows the error message from the observer as a toast.
                ToastUtils.show(errorMsg);
            }

            @Override
            protected void onSuccess(RemoteLogin data) {
                // Only code 200 counts as success: it opens LoginActivity, finishes this screen
                // and shows a toast. Any other code is ignored with no message.
                if (data.getCode() == 200) {
                    Intent intent = new Intent(ForgetPwdActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    KeyboardUtils.hideSoftInput(ForgetPwdActivity.this);
                    ToastUtils.show("重置密码成功");
                }
            }
        });
    }

    private void sendVerifyCode() {
        String mobileText = etMobile.getText().toString();
        if (TextUtils.isEmpty(mobileText)) {
            KeyboardUtils.hideSoftInput(this);
            ToastUtils.showToast(AppConstants.MOBILE_EMPTY_TIP, false);
            return;
        }
        // Sends the purpose string "forgetpwd" along with the number and the area code; only the
        // phone field is checked before the call.
        RetrofitClient.getInstance().getApiService().sendSmsCode(mobileText, "forgetpwd", getAreaCode()).compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<RemoteLogin>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        KeyboardUtils.hideSoftInput(ForgetPwdActivity.this);
                        ToastUtils.show(errorMsg);
                    }

                    @Override
                    protected void onSuccess(RemoteLogin data) {
                        if (data.getCode() == 200) {
                            // On success, CountDownUtils drives tvSendCode with the label and the
                            // values 60 and 1. The WeakReference lets the view be collected if the
                            // screen goes away during the countdown.
                            CountDownUtils.startCountDown(new WeakReference<>(tvSendCode), "获取验证码", 60, 1);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply that carries AREA_NUMBER_EXTRA changes the label; a cancelled
        // picker leaves the previous area code in place.
        if (requestCode == AreaMobileActivity.REQUEST_CODE_AREA) {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(AreaMobileActivity.AREA_NUMBER_EXTRA)) {
                String area = data.getStringExtra(AreaMobileActivity.AREA_NUMBER_EXTRA);
                tvAreaNumber.setText(area);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the ButterKnife views bound in initView.
        unbinder.unbind();
    }

    /**
     * The first id is written as a literal, and the switch below matches it the same way, so the
     * two must change together.
     */
    @OnClick({2131298543, R.id.iv_mobile_clear, R.id.iv_pwd_clear, R.id.iv_pwd_again_clear, R.id.btn_reset_pwd, R.id.tv_send_code, R.id.tv_area_number})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // close button
            case 2131298543:
                // Hides the keyboard from every field before finishing.
                hideSoftInputs();
                finish();
                break;
            case R.id.iv_mobile_clear:
                // Clearing the text fires the phone watcher, which hides this icon and updates
                // both backgrounds.
                etMobile.setText("");
                break;
            case R.id.iv_pwd_clear:
                etPwd.setText("");
                break;
            case R.id.iv_pwd_again_clear:
                etPwdAgain.setText("");
                break;
            case R.id.tv_send_code:
                sendVerifyCode();
                break;
            case R.id.btn_reset_pwd:
                resetPassword();
                break;
            case R.id.tv_area_number:
                Intent intent = new Intent(this, AreaMobileActivity.class);
                // Passing false skips the light background and close icon in the picker. The
                // chosen code comes back in onActivityResult.
                intent.putExtra(AreaMobileActivity.BG_IS_LIGHT_EXTRA, false);
                startActivityForResult(intent, AreaMobileActivity.REQUEST_CODE_AREA);
                break;
        }
    }
}
