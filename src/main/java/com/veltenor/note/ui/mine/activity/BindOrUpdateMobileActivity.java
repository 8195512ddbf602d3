/*
 * Lets a signed-in user either replace the phone number on the account (mode 1) or bind a number
 * together with a password (mode 2). The mode is chosen once in initMode from the launch intent.
 * The send-code button and the complete button both branch on mode. Sending a code requests an SMS
 * for that purpose and turns the button into a countdown, and submitting posts the mobile, code
 * and area code to the server. Text watchers on the inputs keep the clear icons and the complete
 * button's enabled state in step with what has been typed. A successful submit opens
 * SettingAndBindActivity, closes this screen and writes the new number and area code into the
 * stored user.
 */
package com.veltenor.note.ui.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veltenor.note.R;
import com.veltenor.note.bean.User;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.login.activity.AreaMobileActivity;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.login.bean.RemoteLogin;
import com.veltenor.note.utils.AccountTextUtils;
import com.veltenor.note.utils.CountDownUtils;
import com.veltenor.note.utils.KeyboardUtils;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * 绑定手机号、修改手机号
 */
public class BindOrUpdateMobileActivity extends BaseActivity {

    /**
     * Only the presence of this extra matters: initMode switches to bind mode whenever the
     * launching intent carries it, whatever its value.
     */
    public static final String EXTRA_BIND = "bind";

    private TextView backButton;
    private TextView areaNumberView;
    private EditText mobileEdit;
    private EditText codeEdit;
    private ImageView mobileClearButton;
    private TextView sendCodeView;
    private LinearLayout pwdLayout;
    private EditText pwdEdit;
    private ImageView pwdClearButton;
    private Button completeButton;

    /** 1 更换手机号，2 绑定手机号 */
    @SuppressWarnings("FieldCanBeLocal")
    private int mode = 1;

    /**
     * Token sent with the replace request. initMode overwrites it from the "phone_token" extra in
     * replace mode only, so it becomes null there if that extra is absent, and in bind mode it
     * stays empty.
     */
    private String phoneToken = "";

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);

        backButton = findViewById(R.id.btn_back);
        areaNumberView = findViewById(R.id.tv_area_number);
        mobileEdit = findViewById(R.id.et_mobile);
        codeEdit = findViewById(R.id.et_code);
        mobileClearButton = findViewById(R.id.iv_mobile_clear);
        sendCodeView = findViewById(R.id.tv_send_code);
        pwdLayout = findViewById(R.id.ll_pwd);
        pwdEdit = findViewById(R.id.et_pwd);
        pwdClearButton = findViewById(R.id.iv_pwd_clear);
        completeButton = findViewById(R.id.btn_complete);
    }

    @Override
    protected void initListener() {
        // initMode runs before the listeners because it fixes mode, which every click handler and
        // updateCompleteButtonState read. It also shows or hides pwdLayout, so the views must
        // already be found.
        initMode();
        bindListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request code used when areaNumberView starts the area picker, so only that
        // picker's reply is handled here; a cancelled pick leaves the shown area code unchanged.
        if (requestCode == 111) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (data != null && data.hasExtra("area_number")) {
                // The chosen code is shown in areaNumberView, which getAreaCode reads back for
                // every request and for the stored user.
                String areaNumber = data.getStringExtra("area_number");
                areaNumberView.setText(areaNumber);
            }
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this::onBackClick);
        sendCodeView.setOnClickListener(this::onSendCodeClick);
        completeButton.setOnClickListener(this::onCompleteClick);
        mobileClearButton.setOnClickListener(this::onMobileClearClick);
        pwdClearButton.setOnClickListener(this::onPwdClearClick);
        areaNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BindOrUpdateMobileActivity.this, AreaMobileActivity.class);
                // Asks the picker for its light-background style; the picker's answer comes back
                // through onActivityResult with request code 111.
                intent.putExtra("bg_is_light", true);
                startActivityForResult(intent, 111);
            }
        });

        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while there is text to clear. The button state is
                // recomputed on every edit so it never lags behind the fields.
                if (TextUtils.isEmpty(mobileEdit.getText().toString())) {
                    mobileClearButton.setVisibility(View.GONE);
                } else {
                    mobileClearButton.setVisibility(View.VISIBLE);
                }
                updateCompleteButtonState();
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the code alone can change whether the complete button is enabled,
                // because the code is one of its required fields.
                updateCompleteButtonState();
            }
        });

        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(pwdEdit.getText().toString())) {
                    pwdClearButton.setVisibility(View.GONE);
                } else {
                    pwdClearButton.setVisibility(View.VISIBLE);
                }
                updateCompleteButtonState();
            }
        });
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onSendCodeClick(View v) {
        // mode 1 requests a replace-number SMS; any other value requests a bind SMS.
        if (mode == 1) {
            sendCodeForReplace();
        } else {
            sendCodeForBind();
        }
    }

    private void onCompleteClick(View v) {
        // Submission follows the same mode split as sending the code, so the code must have been
        // requested in the same mode.
        if (mode == 1) {
            submitReplaceMobile();
        } else {
            submitBindMobile();
        }
    }

    private void onMobileClearClick(View v) {
        mobileEdit.setText("");
    }

    private void onPwdClearClick(View v) {
        pwdEdit.setText("");
    }

    /**
     * Only an empty number is rejected here. An empty code cannot reach this point through the
     * button, since updateCompleteButtonState keeps it disabled until both number and code are
     * filled.
     */
    private void submitReplaceMobile() {
        final String mobile = mobileEdit.getText().toString();
        String code = codeEdit.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast("请填写手机号",false);
            return;
        }

        RetrofitClient.getInstance().getApiService()
                .replaceMobile(mobile, code, phoneToken,getAreaCode())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        ToastUtils.showShort(errorMsg);
                    }

                    @Override
                    protected void onSuccess(DataResult data) {
                        // Any server message is shown whether or not the call succeeded; only code
                        // 200 is treated as success.
                        if (data.getMessage() != null && !TextUtils.isEmpty(data.getMessage())) {
                            ToastUtils.showShort(data.getMessage());
                        }
                        if (data.getCode() == 200) {
                            // 更换手机号
                            Intent intent = new Intent(BindOrUpdateMobileActivity.this, SettingAndBindActivity.class);
                            intent.putExtra("mobile", mobile);
                            intent.putExtra("mp_code", getAreaCode());
                            startActivity(intent);

                            // The activity is finished before the local user is updated, but the
                            // rest of this callback still runs. The stored user therefore gets the
                            // new mobile and the numeric area code, e.g. "+86" in areaNumberView
                            // gives mp_code 86.
                            finish();

                            User user = UserSession.getCurrentUser();
                            user.setMobile(mobile);
                            user.setMp_code(Integer.valueOf(getAreaCode()));
                            UserSession.saveUser(user);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }
                });

    }

    /**
     * Hides the keyboard before each toast in this flow, including both callbacks, so the message
     * is not covered by the input method.
     */
    private void sendCodeForBind() {
        String mobile = mobileEdit.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            KeyboardUtils.hideSoftInput(this);
            ToastUtils.showToast("请填写手机号",false);
            return;
        }

        RetrofitClient.getInstance().getApiService()
                .sendBindCode(mobile,getAreaCode())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<RemoteLogin>() {

                    @Override
                    protected void onFailure(String errorMsg) {
                        KeyboardUtils.hideSoftInput(BindOrUpdateMobileActivity.this);
                        ToastUtils.showShort(errorMsg);
                    }

                    @Override
                    protected void onSuccess(final RemoteLogin data) {
                        if (data.getMessage() != null && !TextUtils.isEmpty(data.getMessage())) {
                            KeyboardUtils.hideSoftInput(BindOrUpdateMobileActivity.this);
                            ToastUtils.showShort(data.getMessage());
                        }
                        if (data.getCode() == 200) {
                            // On success the send button becomes a countdown. The weak reference
                            // lets the countdown reach the view without holding it strongly.
                            CountDownUtils.startCountDown(new WeakReference<>(sendCodeView), "获取验证码", 60, 1);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }
                });
    }

    private void sendCodeForReplace() {
        // Unlike the bind path, which has its own endpoint, this request goes through the shared
        // SMS endpoint with "replacephone" as the purpose.
        String mobile = mobileEdit.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast("请填写手机号",false);
            return;
        }
        RetrofitClient.getInstance().getApiService()
                .sendSmsCode(mobile, "replacephone",getAreaCode())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<RemoteLogin>() {
                    // This callback is overridden with an empty body here, unlike the other
                    // requests, which pass the disposable to the superclass.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    protected void onSuccess(RemoteLogin data) {
                        if (data.getMessage() != null && !TextUtils.isEmpty(data.getMessage())) {
                            ToastUtils.showShort(data.getMessage());
                        }
                        if (data.getCode() == 200) {
                            CountDownUtils.startCountDown(new WeakReference<>(sendCodeView), "获取验证码", 60, 1);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        ToastUtils.showShort(errorMsg);
                    }
                });
    }

    /**
     * The password is trimmed before it is checked and sent, so surrounding spaces neither count
     * toward validity nor reach the server. If AccountTextUtils rejects it, the method returns
     * without a request and without any toast of its own.
     */
    private void submitBindMobile() {
        final String mobile = mobileEdit.getText().toString();
        String code = codeEdit.getText().toString();
        String password = pwdEdit.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            KeyboardUtils.hideSoftInput(this);
            ToastUtils.showToast(AppConstants.MOBILE_EMPTY_TIP,false);
            return;
        }

        if (!AccountTextUtils.isPasswordValid(password)) {
            KeyboardUtils.hideSoftInput(this);
            return;
        }

        RetrofitClient.getInstance().getApiService()
                .bindMobile(mobile, password, code,getAreaCode())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        KeyboardUtils.hideSoftInput(BindOrUpdateMobileActivity.this);
                        ToastUtils.showShort(errorMsg);
                    }

                    @Override
                    protected void onSuccess(DataResult data) {
                        if (data.getMessage() != null && !TextUtils.isEmpty(data.getMessage())) {
                            KeyboardUtils.hideSoftInput(BindOrUpdateMobileActivity.this);
                            ToastUtils.showShort(data.getMessage());
                        }
                        // Success follows the same path as a replace: open the settings screen,
                        // close this one, then save the new number and area code into the session
                        // user.
                        if (data.getCode() == 200) {
                            Intent intent = new Intent(BindOrUpdateMobileActivity.this, SettingAndBindActivity.class);
                            intent.putExtra("mobile", mobile);
                            intent.putExtra("mp_code", getAreaCode());
                            startActivity(intent);

                            finish();

                            User user = UserSession.getCurrentUser();
                            user.setMobile(mobile);
                            user.setMp_code(Integer.valueOf(getAreaCode()));
                            UserSession.saveUser(user);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }
                });

    }

    /**
     * Enabling needs a non-empty number and code in both modes, plus a non-empty password in bind
     * mode. For example, in mode 2 with number and code typed but no password, the button stays
     * disabled. The background drawable is swapped together with the enabled flag so the look and
     * the behaviour match.
     */
    private void updateCompleteButtonState() {
        String code = codeEdit.getText().toString();
        String mobile = mobileEdit.getText().toString();
        if (code.length() == 0 || mobile.length() == 0) {
            completeButton.setEnabled(false);
            completeButton.setBackground(getResources().getDrawable(R.drawable.login_btn_disabled_shape));
        } else {
            if (mode == 1) {
                completeButton.setEnabled(true);
                completeButton.setBackground(getResources().getDrawable(R.drawable.login_btn_enabled_shape));
            } else {
                String pwd = pwdEdit.getText().toString();
                if (pwd.length() == 0) {
                    completeButton.setEnabled(false);
                    completeButton.setBackground(getResources().getDrawable(R.drawable.login_btn_disabled_shape));
                } else {
                    completeButton.setEnabled(true);
                    completeButton.setBackground(getResources().getDrawable(R.drawable.login_btn_enabled_shape));
                }
            }
        }
    }

    /**
     * Falls back to "86" when the area view is blank; otherwise it drops the first character of
     * the shown text, so "+852" yields "852". The result goes to every server call and, through
     * Integer.valueOf, to the stored user.
     */
    private String getAreaCode() {
        String prefix = areaNumberView.getText().toString().trim();
        if (TextUtils.isEmpty(prefix)) {
            return "86";
        } else {
            prefix = prefix.substring(1, prefix.length());
            return prefix;
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void initMode() {
        // 有无此参数来判断是绑定手机号还是更换手机号
        mode = getIntent().hasExtra(EXTRA_BIND) ? 2 : 1;
        // The password row is shown only in bind mode, matching the extra password requirement in
        // updateCompleteButtonState and submitBindMobile.
        if (mode == 1) {
            pwdLayout.setVisibility(View.GONE);
        } else {
            pwdLayout.setVisibility(View.VISIBLE);
        }
        if (mode == 1) {
            phoneToken = getIntent().getStringExtra("phone_token");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_or_update_mobile;
    }
}
