/*
 * Second registration screen: it reads the phone number and area code passed in, starts a
 * 60-second resend countdown on the send-code text, and checks the entered code with the server
 * once the code view reports it complete. A passed check opens RegisterThreeStepActivity with the
 * number, the area code and the returned register token, then closes this screen. Tapping the
 * send-code text asks for a new SMS code. On success the countdown restarts; otherwise the reply
 * decides between a toast and a dialog that can lead to login. onDestroy cancels the countdown and
 * both network subscriptions, and a destroyed flag keeps late countdown callbacks away from views.
 */
package com.veltenor.note.ui.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.veltenor.note.R;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.login.bean.RegisterCheckCodeEntity;
import com.veltenor.note.ui.login.bean.RemoteLogin;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.utils.CountDownTask;
import com.veltenor.note.utils.CountDownUtils;
import com.veltenor.note.widget.CustomerVerifyCodeView;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * RegisterTwoStepActivity
 * 注册第2步
 */
public class RegisterTwoStepActivity extends BaseActivity {

    private final static String TAG = "RegisterTwoStepActivity";

    public final static String EXTRA_IS_MOBILE_REGISTER = "intent_is_mobile_register";

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.et_code)
    CustomerVerifyCodeView etCode;
    @BindView(R.id.tv_send_code)
    TextView tvSendCode;

    /**
     * 当前注册的手机号
     */
    private String mobile = "";

    /**
     * 国际区号
     */
    private String areaCode = "";

    /**
     * ButterKnife binding from initView, released in onDestroy.
     */
    private Unbinder mUnBinder;
    /**
     * A single LoadingDialog reused for every code check; it is shown before the request and
     * dismissed in both callbacks.
     */
    private LoadingDialog loadingDialog;
    /**
     * Latest countdown. Each successful resend replaces it with a new one, and onDestroy cancels
     * whichever is stored at that moment.
     */
    private CountDownTask countDownTask;
    /**
     * 是否已经销毁
     */
    private boolean destroyed;
    /**
     * Kept from onSubscribe so that onDestroy can dispose a pending resend request; each resend
     * overwrites it.
     */
    private Disposable sendCodeDisposable;
    /**
     * Kept from onSubscribe so that onDestroy can dispose a pending code check.
     */
    private Disposable checkCodeDisposable;

    @Override
    protected void initView() {
        // Binding comes first because every later line in this method uses bound views.
        mUnBinder = ButterKnife.bind(this);
        //为状态栏留出顶部间距
        ivBack.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        ImageView ivMascotImageView = findViewById(R.id.iv_mascot);
        ivMascotImageView.setImageResource(R.drawable.icon_mascot_input_code);//吉祥物
        ivBack.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        loadingDialog = new LoadingDialog();
        //开启倒计时
        try {
            // The countdown starts from 60 with a step of 1 as soon as the screen opens, and holds
            // the text view through a WeakReference. Any exception is printed and ignored, which
            // leaves the send-code text without a countdown.
            countDownTask = CountDownUtils.start(new WeakReference<>(tvSendCode),
                    "重发验证码 ", 60, 1, new CountDownUtils.CountDownListener() {
                        @Override
                        public void onFinish() {
                            // When the countdown ends, the normal background is restored unless
                            // the activity is already destroyed.
                            if (!destroyed) {
                                tvSendCode.setBackground(getResources().getDrawable(R.drawable.login_code_normal_shape));
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The code view calls back with isComplete, and only a complete code triggers
        // checkVerifyCode, so partial input sends nothing.
        etCode.setOnCodeFinishListener(new CustomerVerifyCodeView.OnCodeFinishListener() {
            @Override
            public void onComplete(boolean isComplete, String val) {
                if (isComplete) {
                    checkVerifyCode(val);
                }
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mobile and areaCode are only used by later requests, so reading them after
        // super.onCreate is enough.
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
        mUnBinder.unbind();
        if (countDownTask != null) {
            countDownTask.cancel();
        }
        // Disposing stops a pending request from calling back into this screen's views after it is
        // gone.
        if (sendCodeDisposable != null && !sendCodeDisposable.isDisposed()) {
            sendCodeDisposable.dispose();
        }
        if (checkCodeDisposable != null && !checkCodeDisposable.isDisposed()) {
            checkCodeDisposable.dispose();
        }
    }

    /**
     * 读取携带数据
     */
    private void readIntentExtras() {
        // A missing extra yields null, which replaces the empty default; both values are passed
        // straight to the server requests and to the next step.
        if (getIntent() != null) {
            mobile = getIntent().getStringExtra("mobile");
            areaCode = getIntent().getStringExtra("area_code");
        }
    }

    /**
     * 重发验证码
     */
    private void sendVerifyCode() {
        // Requests a new SMS code for mobile with the fixed value "register" and the area code.
        RetrofitClient.getInstance().getApiService().sendSmsCode(mobile, "register", areaCode)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<RemoteLogin>() {
                    @Override
                    protected void onSuccess(RemoteLogin remoteRegister) {
                        // On code 200 the send-code text gets the disabled look and a fresh
                        // 60-second countdown replaces countDownTask; the return skips the message
                        // handling below.
                        if (remoteRegister.getCode() == 200) {
                            //发送成功，重新开启倒计时
                            tvSendCode.setBackground(getResources().getDrawable(R.drawable.login_code_disabled_shape));
                            countDownTask = CountDownUtils.start(new WeakReference<>(tvSendCode),
                                    "获取验证码", 60, 1, new CountDownUtils.CountDownListener() {
                                        @Override
                                        public void onFinish() {
                                            if (!destroyed) {
                                                tvSendCode.setBackground(getResources().getDrawable(R.drawable.login_code_normal_shape));
                                            }
                                        }
                                    });
                            return;
                        }
                        // For any other code the reply's type field picks the UI. "toast" shows
                        // the message; any other value, including null, opens a TipDialog built
                        // from the reply's message and button texts.
                        if (TextUtils.equals("toast", remoteRegister.getType())) {
                            //toast样式
                            ToastUtils.show(remoteRegister.getMessage());
                        } else {
                            //dialog样式，code为205时跳转到登录
                            TipDialog dialog = new TipDialog();
                            dialog.setTitle("提示");
                            dialog.setMessage(remoteRegister.getMessage());
                            dialog.setPositiveButton(remoteRegister.getOk_text(), true);
                            dialog.setNegativeButton(remoteRegister.getCancel_text(), true);
                            dialog.show(getSupportFragmentManager(), getClass().getName());
                            // The positive listener is attached after show(); it only acts when
                            // the code is 205, so for other codes the positive click does nothing
                            // here.
                            dialog.setPositiveListener(new TipDialog.PositiveClickListener() {
                                @Override
                                public void onClick(String actionUrl) {
                                    redirectToLogin(remoteRegister, actionUrl);
                                }
                            });
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        ToastUtils.show(errorMsg);
                    }

                    // Storing the disposable lets onDestroy cancel this request; super.onSubscribe
                    // is still called so the base observer's own handling runs.
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        sendCodeDisposable = disposable;
                    }

                    // Opens LoginActivity and finishes this screen only when the reply code is
                    // 205.
                    private void redirectToLogin(RemoteLogin remoteRegister, String actionUrl) {
                        if (remoteRegister.getCode() == 205) {
                            Intent intent = new Intent(RegisterTwoStepActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
    }

    /**
     * 核实验证码
     *
     * @param vCode 验证码
     */
    private void checkVerifyCode(String vCode) {
        // The dialog is shown before subscribing and dismissed in both onSuccess and onFailure, so
        // it never outlives the request.
        loadingDialog.show(getSupportFragmentManager(), loadingDialog.getClass().getName());
        RetrofitClient.getInstance().getApiService().checkRegisterCode(mobile, areaCode, vCode)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<RegisterCheckCodeEntity>() {
                    @Override
                    protected void onSuccess(RegisterCheckCodeEntity registerCheckCodeEntity) {
                        loadingDialog.dismiss();
                        // A null body just dismisses the dialog and stays here without a message.
                        if (registerCheckCodeEntity == null) {
                            return;
                        }
                        // Code 200 hands mobile, area code and the returned register_token to step
                        // three under the keys it reads. finish removes this screen, so back from
                        // step three does not return here.
                        if (registerCheckCodeEntity.code == 200) {
                            //验证码核实成功，跳转到第3步
                            Intent intent = new Intent(RegisterTwoStepActivity.this, RegisterThreeStepActivity.class);
                            intent.putExtra("mobile", mobile);
                            intent.putExtra("area_code", areaCode);
                            intent.putExtra("register_token", registerCheckCodeEntity.register_token);
                            startActivity(intent);
                            finish();
                        } else {
                            // Other codes show the server message but keep the entered code,
                            // unlike onFailure, which clears it.
                            ToastUtils.show(registerCheckCodeEntity.message);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        // Clearing the code lets the user type a fresh one, and a complete new
                        // entry triggers another check.
                        etCode.clearCode();
                        loadingDialog.dismiss();
                        ToastUtils.show(errorMsg);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        checkCodeDisposable = disposable;
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_twp_step;
    }

    /**
     * Clicks come from the debouncing listeners set in the binding class for the back icon and the
     * send-code text.
     */
    @OnClick({R.id.iv_back, R.id.tv_send_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                //返回
                finish();
                break;
            case R.id.tv_send_code:
                //重新发送验证码
                try {
                    sendVerifyCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
        }
    }
}
