/*
 * Final registration screen: it takes the phone number, area code and register token handed over
 * by RegisterTwoStepActivity, lets the user type a password, and sends a register request followed
 * at once by a login request with the same number and password. A text watcher on the password
 * field shows the clear icon whenever there is text and switches the register button background
 * once the trimmed password reaches eight characters. The click handler runs its own validity
 * check rather than relying on that look. After a successful login the tokens are stored in shared
 * preferences, SelectSexActivity is started and ActivityStack.finishAll() is called.
 */
package com.veltenor.note.ui.login.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.ActivityStack;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.login.bean.RemoteLogin;
import com.veltenor.note.utils.AccountTextUtils;
import com.veltenor.note.utils.KeyboardUtils;
import com.veltenor.note.widget.EventTracker;

/**
 * 注册第3步
 */
public class RegisterThreeStepActivity extends BaseActivity {

    /**
     * Log tag used for the register-failure log in submitRegister.
     */
    private final static String TAG = "RegisterTwoStepActivity";

    /**
     * Extra key that is set to true on the Intent that opens SelectSexActivity after register and
     * login both succeed.
     */
    public final static String EXTRA_IS_MOBILE_REGISTER = "intent_is_mobile_register";

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.iv_pwd_clear)
    ImageView ivPwdClear;


    /**
     * 当前注册的手机号
     */
    private String mobile = "";

    /**
     * 国际区号
     */
    private String areaCode = "";

    /**
     * 注册的token
     */
    private String registerToken = "";

    /**
     * Holds the ButterKnife binding made in initView; onDestroy unbinds it, which nulls the bound
     * view fields and removes their click listeners.
     */
    private Unbinder mUnBinder;

    @Override
    protected void initView() {
        // Must run before any bound field is touched, because every @BindView field stays null
        // until this call.
        mUnBinder = ButterKnife.bind(this);
        //为状态栏留出顶部间距
        ivBack.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        ImageView ivMascotImageView = findViewById(R.id.iv_mascot);
        ivMascotImageView.setImageResource(R.drawable.icon_mascot_pwd);//吉祥物
        ivBack.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void initListener() {

    }

    /**
     * setupPasswordWatcher dereferences etPwd, so the binding in initView has to have happened by
     * the time super.onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPasswordWatcher();
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbind runs once per binding; a second call would throw IllegalStateException from the
        // binding class.
        mUnBinder.unbind();
    }


    private void setupPasswordWatcher() {
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon follows the raw length, so a field holding only spaces still
                // shows it.
                if (s.length() > 0) {
                    ivPwdClear.setVisibility(View.VISIBLE);
                } else {
                    ivPwdClear.setVisibility(View.GONE);
                }

                // The button look uses the trimmed length: " abc1234 " trims to 7 characters and
                // keeps the disabled shape, while "abcd1234" has 8 and gets the enabled shape.
                // Only the background changes; the button stays clickable and submitRegister
                // checks again.
                if (etPwd.getText().toString().trim().length() >= 8) {
                    btnRegister.setBackground(getResources().getDrawable(R.drawable.login_btn_enabled_shape));
                } else {
                    btnRegister.setBackground(getResources().getDrawable(R.drawable.login_btn_disabled_shape));
                }
            }
        });
    }

    /**
     * 读取携带的数据
     */
    private void readIntentExtras() {
        // getStringExtra returns null for a missing key, which replaces the empty-string defaults;
        // RegisterTwoStepActivity puts all three keys.
        if (getIntent() != null) {
            mobile = getIntent().getStringExtra("mobile");
            areaCode = getIntent().getStringExtra("area_code");
            registerToken = getIntent().getStringExtra("register_token");
        }
    }

    /**
     * Receives clicks from the three views wired in the binding class, each of which is wrapped
     * there in a debouncing listener.
     */
    @OnClick({R.id.iv_back, R.id.btn_register, R.id.iv_pwd_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                //返回
                finish();
                break;
            case R.id.btn_register:
                submitRegister();
                break;
            case R.id.iv_pwd_clear:
                // Emptying the text fires afterTextChanged, which hides this icon and restores the
                // disabled button shape.
                etPwd.setText("");
                break;
            default:
        }
    }

    /**
     * 请求注册
     */
    private void submitRegister() {
        // The trimmed value is both sent to register and reused for the follow-up login, so
        // leading or trailing spaces the user typed are dropped.
        final String pwd = etPwd.getText().toString().trim();
        // On an invalid password the method only hides the keyboard and returns without a message,
        // so no request is made.
        if (!AccountTextUtils.isPasswordValid(pwd)) {
            // 隐藏键盘
            KeyboardUtils.hideSoftInput(RegisterThreeStepActivity.this);
            return;
        }
        // 1：注册
        EventTracker.onEvent(8);
        // register takes password, token, mobile and area code in that order; the result goes
        // through RxSchedulers.applySchedulers before the callbacks below touch views.
        RetrofitClient.getInstance().getApiService().register(pwd, registerToken, mobile, areaCode)
                .compose(RxSchedulers.applySchedulers()).subscribe(new HttpResultObserver<RemoteLogin>() {

            @Override
            protected void onSuccess(RemoteLogin remoteRegister) {
                // Only code 200 moves on to the login. Any other code is just logged, so the user
                // stays on this screen with no visible feedback.
                if (remoteRegister.getCode() == 200) {
                    loginAfterRegister(mobile, pwd);
                } else {
                    LogUtils.log(TAG, "注册失败" + remoteRegister.getCode());
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                //失败了要隐藏键盘
                KeyboardUtils.hideSoftInput(RegisterThreeStepActivity.this);
                ToastUtils.show(errorMsg);
            }
        });
    }

    /**
     * Logs in with the registered mobile number as user name, the password just registered and the
     * area code read from the intent; the two client strings and "access_token" are passed through
     * as given.
     */
    private void loginAfterRegister(String userName, String password) {
        // 2：注册完成后登录
        RetrofitClient.getInstance().getApiService().login(userName, password,
                "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
                "access_token", areaCode)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<RemoteLogin>() {
                    @Override
                    protected void onSuccess(RemoteLogin remoteLogin) {
                        // Non-200 codes are ignored without a message, which leaves the user on
                        // this screen.
                        if (remoteLogin.getCode() == 200) {
                            // Writes 0 under third_login_way in the "global" preferences file
                            // before the tokens are stored.
                            SpUtils.getInstance("global")
                                    .putInt("third_login_way", 0);
                            //隐藏键盘
                            KeyboardUtils.hideSoftInput(RegisterThreeStepActivity.this);
                            // Access and refresh tokens go into a separate preferences file named
                            // "access_token".
                            SpUtils.getInstance("access_token").putString("access_token",
                                    remoteLogin.getAccess_token());
                            SpUtils.getInstance("access_token").putString("refresh_token",
                                    remoteLogin.getRefresh_token());
                            // The next screen is started before finishAll is called, so it is
                            // already launched when the tracked activities are finished.
                            Intent intent = new Intent(RegisterThreeStepActivity.this, SelectSexActivity.class);
                            intent.putExtra(EXTRA_IS_MOBILE_REGISTER, true);
                            startActivity(intent);
                            ActivityStack.getInstance().finishAll();
                            ToastUtils.show("注册成功");
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        KeyboardUtils.hideSoftInput(RegisterThreeStepActivity.this);
                        ToastUtils.show(errorMsg);
                    }
                });
    }

    /**
     * Layout that supplies iv_back, et_pwd, btn_register, iv_pwd_clear and iv_mascot used above.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_three_step;
    }
}
