/*
 * Runs the first registration step, where the user enters a phone number with an area prefix and
 * requests an SMS code, or signs up through a third-party platform; each of the SMS and platform
 * handlers first requires the agreement checkbox to be ticked. The stored agreement flag is
 * cleared on entry and then mirrored to shared preferences and AppConfig on every toggle, and a
 * passing checkAgreement also starts role and online-parameter fetches. The SMS path moves to
 * RegisterTwoStepActivity on success, or shows a toast or dialog chosen by the server reply. The
 * platform path chains SDK authorization, device-id lookup, server login, token storage and a
 * user-info fetch, keeping one loading dialog open until the chain ends or stops, then routes to
 * the home or sex-selection screen.
 */
package com.veltenor.note.ui.login.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.veltenor.note.R;
import com.veltenor.note.bean.OnLineBean;
import com.veltenor.note.bean.RoleWrapper;
import com.veltenor.note.bean.User;
import com.veltenor.note.bean.UserResultWrapper;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.helper.AppConfig;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.login.manager.LoginNavigator;
import com.veltenor.note.login.manager.OrderNavigator;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.common.widget.span.SpanBuilder;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.home.helper.DeviceInfoHelper;
import com.veltenor.note.ui.login.bean.RemoteLogin;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.record.activity.NormalH5Activity;
import com.veltenor.note.utils.AccountTextUtils;
import com.veltenor.note.utils.KeyboardUtils;
import com.veltenor.note.widget.EventTracker;
import com.veltenor.note.widget.LinkMovementHelper;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Views are injected by ButterKnife in initView and become null once onDestroy unbinds them, so no
 * bound field may be used after that.
 */
public class RegisterFirstStepActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_wx)
    ImageView ivWxRegister;
    @BindView(R.id.iv_qq)
    ImageView ivQQRegister;
    @BindView(R.id.iv_sina)
    ImageView ivSinaRegister;
    @BindView(R.id.ll_mobile)
    LinearLayout llMobile;
    @BindView(R.id.tv_area_number)
    TextView tvAreaNumber;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.btn_get_code)
    Button btnGetCode;
    @BindView(R.id.iv_mobile_clear)
    ImageView ivMobileClear;
    @BindView(R.id.ll_qq)
    LinearLayout llQQ;
    @BindView(R.id.ll_sina)
    LinearLayout llSina;
    @BindView(R.id.iv_agreement)
    ImageView ivAgreement;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.ll_agreement)
    View agreementParentView;

    /**
     * Returned by ButterKnife.bind in initView and used once in onDestroy, where unbinding nulls
     * every bound view field.
     */
    private Unbinder unbinder;
    /**
     * One dialog instance, shown and dismissed by showLoading and dismissLoading across the whole
     * third-party login chain.
     */
    private LoadingDialog loadingDialog;
    // 第三方平台授权
    private UMShareAPI shareApi;
    // 第三方登录成功后获取用户信息
    private Disposable userInfoDisposable;
    // 发送注册码
    private Disposable registerDisposable;
    // 第三方登录
    private Disposable thirdLoginDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_first_step;
    }

    @Override
    protected void initView() {
        // Binding has to come first, because every line below reads a bound field.
        unbinder = ButterKnife.bind(this);
        ivBack.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        // The QQ and Sina rows are hidden here, although initListeners still attaches click
        // handlers to their buttons.
        llQQ.setVisibility(View.GONE);
        llSina.setVisibility(View.GONE);
        loadingDialog = new LoadingDialog();

        // The mascot image is not a bound field, so it is looked up directly each time the view is
        // built.
        ImageView ivMascot = findViewById(R.id.iv_mascot);
        ivMascot.setImageResource(R.drawable.icon_mascot_register);

        ivBack.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void initListener() {
        // The share API is obtained before the listeners are attached, so the platform click
        // handlers and onActivityResult find it set.
        shareApi = UMShareAPI.get(this);
        // Clearing the stored consent on each entry means the user has to tick the checkbox again
        // on every visit before any request is sent.
        resetPrivacyAgreement();
        initAgreementText();
        initListeners();
    }

    private void resetPrivacyAgreement() {
        SpUtils.getInstance("USER_PRIVACY").putBoolean("IS_AGREE_PRIVACY", false);
        AppConfig.INSTANCE.setPrivacyAgreed(false);
    }

    private void initAgreementText() {
        SpanBuilder spanBuilder = new SpanBuilder()
                .appendClickable("我已阅读并同意", new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // 切换选中状态
                        ivAgreement.setSelected(!ivAgreement.isSelected());
                        savePrivacyAgreement();
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        // The lead-in is drawn without an underline, while both document links
                        // below are underlined, all in the same grey.
                        ds.setUnderlineText(false);
                        ds.setColor(Color.parseColor("#999999"));
                    }
                }).appendClickable("示例记账服务协议", new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Opens the service agreement page inside the app's web activity.
                        Intent i = new Intent(RegisterFirstStepActivity.this, NormalH5Activity.class);
                        i.putExtra(NormalH5Activity.EXTRA_URL, "https://m.notes-app.example/article/webshow/102");
                        startActivity(i);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        ds.setColor(Color.parseColor("#999999"));
                    }
                }).append("  ").appendClickable("隐私权政策", new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Opens the privacy policy page the same way as the agreement link above.
                        Intent i = new Intent(RegisterFirstStepActivity.this, NormalH5Activity.class);
                        i.putExtra(NormalH5Activity.EXTRA_URL, "https://m.notes-app.example/article/webshow/103");
                        startActivity(i);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        ds.setColor(Color.parseColor("#999999"));
                    }
                });
        // 取消着重显示
        tvAgreement.setHighlightColor(this.getResources().getColor(android.R.color.transparent));
        // 设置可点击
        tvAgreement.setMovementMethod(LinkMovementHelper.getInstance());
        // The movement method must be set for the ClickableSpans to receive taps at all.
        tvAgreement.setText(spanBuilder);
    }

    private void initListeners() {
        // Back simply closes this screen without touching the stored consent.
        ivBack.setOnClickListener(this::onBackClick);
        ivMobileClear.setOnClickListener(this::onClearClick);
        tvAreaNumber.setOnClickListener(this::onAreaClick);

        // 获取验证码
        addDisposable(RxView.clicks(btnGetCode).throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    // throttleFirst lets the first tap through and drops the rest for one second,
                    // e.g. taps at 0 ms and 600 ms send one request and a tap at 1100 ms sends
                    // another.
                    @Override
                    public void accept(Object o) throws Exception {
                        sendRegisterCode();
                    }
                }));

        // 微信注册
        addDisposable(RxView.clicks(ivWxRegister).throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The event is recorded before the agreement check, so it counts taps even
                        // when the check fails.
                        EventTracker.onEvent(6);

                        // 是否同意协议
                        if (!checkAgreement()) {
                            return;
                        }

                        // The last argument is the login-type code that thirdPartyLogin sends to
                        // the server and stores as third_login_way on success.
                        loginWithPlatform(RegisterFirstStepActivity.this, shareApi, SHARE_MEDIA.WEIXIN, 1);
                    }
                }));

        // QQ注册
        addDisposable(RxView.clicks(ivQQRegister).throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        // 是否同意协议
                        if (!checkAgreement()) {
                            return;
                        }

                        // Same flow as WeChat with its own login-type code, but no tracking event
                        // is recorded.
                        loginWithPlatform(RegisterFirstStepActivity.this, shareApi, SHARE_MEDIA.QQ, 3);
                    }
                }));

        // 新浪注册
        addDisposable(RxView.clicks(ivSinaRegister).throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        // 是否同意协议
                        if (!checkAgreement()) {
                            return;
                        }

                        // Same flow again, with the Sina login-type code.
                        loginWithPlatform(RegisterFirstStepActivity.this, shareApi, SHARE_MEDIA.SINA, 2);
                    }
                }));

        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a field holding only spaces counts as empty and hides
                // the clear icon.
                String mobile = etMobile.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    ivMobileClear.setVisibility(View.GONE);
                } else {
                    ivMobileClear.setVisibility(View.VISIBLE);
                }
                // Only the background changes and the button stays clickable; sendRegisterCode
                // does the real validation.
                if (mobile.length() > 0) {
                    btnGetCode.setBackground(getResources().getDrawable(R.drawable.login_btn_enabled_shape));
                } else {
                    btnGetCode.setBackground(getResources().getDrawable(R.drawable.login_btn_disabled_shape));
                }
            }
        });
        ivAgreement.setOnClickListener(this::onAgreementClick);
    }

    /**
     * Returns whether the checkbox is ticked, shaking the agreement row when it is not and, when
     * it is, recording consent and starting two background fetches.
     */
    private boolean checkAgreement() {
        if (!ivAgreement.isSelected()) {
            ToastUtils.showToast("请阅读并勾选同意协议", false);

            // 动画
            ObjectAnimator p = ObjectAnimator.ofFloat(agreementParentView, "translationX", new float[]{80f, 0f});
            // Slides the agreement row from 80 px to the right back to 0 over 500 ms with a
            // bounce, drawing the eye to the unticked box.
            p.setDuration(500);
            p.setInterpolator(new BounceInterpolator());
            p.start();

            return false;
        } else {
            // Every passing check, including repeated taps, records consent again and starts fresh
            // role and online-parameter requests.
            AppConfig.INSTANCE.onPrivacyAgreed();
            // 已同意协议，拉取用户角色列表
            fetchRoles();
            // 拉取在线开关
            fetchOnlineStatus();
            return true;
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onClearClick(View v) {
        // Clearing the text fires the watcher, which then hides the clear icon and greys the
        // button.
        etMobile.setText("");
    }

    /**
     * 报名注册
     */
    private void sendRegisterCode() {

        // Final so the response callbacks below can pass the same number to the next screen.
        final String mobile = etMobile.getText().toString().trim();

        // The number is validated against the area code without its first character, e.g. a label
        // of "+86" gives "86".
        if (!AccountTextUtils.isPhoneValid(mobile, getAreaCode())) {
            ToastUtils.showToast(AppConstants.INVALID_MOBILE_TIP, false);
            return;
        }

        // 隐藏键盘
        KeyboardUtils.hideSoftInput(this);

        // 是否同意协议
        if (!checkAgreement()) {
            return;
        }

        EventTracker.onEvent(5);
        // The "register" argument marks this SMS request as a registration code rather than any
        // other kind.
        RetrofitClient.getInstance().getApiService().sendSmsCode(mobile, "register", getAreaCode())
                .compose(RxSchedulers.applySchedulers()).subscribe(new HttpResultObserver<RemoteLogin>() {

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Kept for onDestroy; a later request overwrites the reference to the earlier one.
                registerDisposable = d;
            }

            @Override
            protected void onSuccess(RemoteLogin remoteLogin) {

                // Code 200 is success and carries the number and area code on to the password
                // step.
                if (remoteLogin.getCode() == 200) {
                    // 进入下一步
                    Intent inputPasswordIntent = new Intent(RegisterFirstStepActivity.this, RegisterTwoStepActivity.class);
                    inputPasswordIntent.putExtra("mobile", mobile);
                    inputPasswordIntent.putExtra("area_code", getAreaCode());
                    startActivity(inputPasswordIntent);
                } else {

                    // The reply type chooses the display: "toast" gives a short toast, any other
                    // type a dialog with server-supplied title-less message and button labels.
                    if (TextUtils.equals("toast", remoteLogin.getType())) {
                        ToastUtils.show(remoteLogin.getMessage());
                    } else {
                        TipDialog tipDialog = new TipDialog();
                        tipDialog.setTitle("提示");
                        tipDialog.setMessage(remoteLogin.getMessage());
                        tipDialog.setPositiveButton(remoteLogin.getOk_text(), true);
                        tipDialog.setNegativeButton(remoteLogin.getCancel_text(), true);
                        tipDialog.show(getSupportFragmentManager(), getClass().getName());
                        // The listener is attached after show, and it only acts on the positive
                        // button.
                        tipDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
                            @Override
                            public void onClick(String msg) {

                                // 引导登录
                                if (remoteLogin.getCode() == 205) {
                                    Intent loginIntent = new Intent(RegisterFirstStepActivity.this, LoginActivity.class);
                                    loginIntent.putExtra("mobile", mobile);
                                    loginIntent.putExtra("area_code", getAreaCode());
                                    startActivity(loginIntent);
                                    KeyboardUtils.hideSoftInput(etMobile);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            protected void onFailure(String msg) {
                // Transport or parsing failures surface the observer's message as a toast.
                ToastUtils.show(msg);
            }
        });
    }

    private void onAgreementClick(View v) {
        // Same toggle as the lead-in span, so both paths keep the stored flag in step with the
        // checkbox.
        ivAgreement.setSelected(!ivAgreement.isSelected());
        savePrivacyAgreement();
    }

    private void savePrivacyAgreement() {
        // The checkbox's selected state is the single source, written to both preferences and
        // AppConfig.
        SpUtils.getInstance("USER_PRIVACY").putBoolean("IS_AGREE_PRIVACY", ivAgreement.isSelected());
        AppConfig.INSTANCE.setPrivacyAgreed(ivAgreement.isSelected());
    }

    private void onAreaClick(View v) {
        Intent areaIntent = new Intent(this, AreaMobileActivity.class);
        // Asks the picker for its dark-background variant.
        areaIntent.putExtra("bg_is_light", false);
        // REQUEST_CODE_AREA is matched in onActivityResult to read the chosen area number.
        startActivityForResult(areaIntent, AreaMobileActivity.REQUEST_CODE_AREA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the request code and RESULT_OK are required, so a cancelled picker leaves the
        // current prefix in place.
        if (requestCode == AreaMobileActivity.REQUEST_CODE_AREA && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("area_number")) {
                String areaNumber = data.getStringExtra("area_number");
                tvAreaNumber.setText(areaNumber);
                String mobile = etMobile.getText().toString().trim();
                // Here the button colour follows a length check for the new area code, unlike the
                // watcher, which only checks for non-empty text.
                boolean result = AccountTextUtils.isPhoneLengthValid(mobile, getAreaCode());
                if (result) {
                    btnGetCode.setBackground(getResources().getDrawable(R.drawable.login_btn_enabled_shape));
                } else {
                    btnGetCode.setBackground(getResources().getDrawable(R.drawable.login_btn_disabled_shape));
                }
            }
        }

        // Forwarded for every result, outside the area branch, so the share SDK receives its
        // authorization result and can call the listener in loginWithPlatform.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    private String getAreaCode() {

        // The bound field is null after onDestroy unbinds, and an empty code is returned then.
        if (tvAreaNumber == null) {
            return "";
        }

        String areaNumString = tvAreaNumber.getText().toString().trim();
        if (TextUtils.isEmpty(areaNumString)) {
            return "";
        }
        // Drops the first character of the label, e.g. "+86" becomes "86"; a one-character label
        // gives "".
        return areaNumString.substring(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the view fields, so any callback arriving later that touches a view
        // would find null.
        unbinder.unbind();

        // Only the three subscriptions held in fields are disposed here; those passed to
        // addDisposable are not handled in this method.
        if (userInfoDisposable != null) {
            userInfoDisposable.dispose();
            userInfoDisposable = null;
        }

        if (registerDisposable != null) {
            registerDisposable.dispose();
            registerDisposable = null;
        }

        if (thirdLoginDisposable != null) {
            thirdLoginDisposable.dispose();
            thirdLoginDisposable = null;
        }

        if (shareApi != null) {
            // Releases the share SDK instance obtained in initListener.
            shareApi.release();
        }
    }

    /**
     * Starts platform sign-up: checks the app is installed, asks the SDK for the user's platform
     * data, and hands it with device ids to thirdPartyLogin.
     */
    public void loginWithPlatform(final Activity activity, final UMShareAPI shareAPI, final SHARE_MEDIA share_media, final int loginType) {

        boolean isInstall = shareAPI.isInstall(activity, share_media);
        if (!isInstall) {
            // Returning before showLoading means there is no dialog to dismiss on this path.
            ToastUtils.show("未检测到应用");
            return;
        }

        showLoading();

        shareAPI.getPlatformInfo(activity, share_media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

                // The platform's key-value map is serialized to a JSON string and sent to the
                // server as is.
                final String jsonInfo = JSON.toJSONString(data);

                // Device ids are gathered asynchronously, and only then is the server login sent;
                // the loading dialog stays open meanwhile.
                DeviceInfoHelper.fetchDeviceIds(RegisterFirstStepActivity.this, deviceIds -> {
                    thirdPartyLogin(loginType, jsonInfo, deviceIds);
                    return null;
                });
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                // An SDK error shows its message and closes the dialog, ending the chain.
                ToastUtils.show(throwable.getMessage());
                dismissLoading();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                // Cancelling in the platform app just closes the dialog without any message.
                dismissLoading();
            }
        });
    }
    private void dismissLoading() {
        loadingDialog.dismiss();
    }

    private void showLoading() {
        loadingDialog.show(getSupportFragmentManager(), loadingDialog.getClass().getName());
    }

    /**
     * Logs in with the platform data; on code 200 it stores the login way and tokens, then fetches
     * the user, otherwise it closes the dialog.
     */
    private void thirdPartyLogin(final int loginWay, String info, String deviceIds) {

        RetrofitClient.getInstance().getApiService().loginByThirdParty(loginWay, info, deviceIds)
                .compose(RxSchedulers.applySchedulers()).subscribe(new HttpResultObserver<RemoteLogin>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Kept for onDestroy, like the other tracked subscriptions.
                thirdLoginDisposable = d;
            }

            @Override
            protected void onSuccess(RemoteLogin remoteLogin) {

                // Any code other than 200 ends the chain, showing the server message.
                if (remoteLogin.getCode() != 200) {
                    dismissLoading();
                    ToastUtils.show(remoteLogin.getMessage());
                    return;
                }

                // The login-type code passed down from the click handler is stored for later use.
                SpUtils.getInstance("global").putInt("third_login_way", loginWay);

                // Both tokens are saved before fetchUserInfo is called, so they are already stored
                // when the user request goes out.
                SpUtils.getInstance("access_token").putString("access_token", remoteLogin.getAccess_token());
                SpUtils.getInstance("access_token").putString("refresh_token", remoteLogin.getRefresh_token());

                //  获取 用户信息
                fetchUserInfo();
            }

            @Override
            protected void onFailure(String msg) {
                // A failed request only closes the dialog and shows no message here.
                dismissLoading();
            }
        });

    }

    /**
     * Fetches the signed-in user and routes on one of its fields, closing the loading dialog in
     * both outcomes.
     */
    private void fetchUserInfo() {
        RetrofitClient.getInstance().getApiService().getUserInfo()
                .compose(RxSchedulers.applySchedulers()).subscribe(new HttpResultObserver<UserResultWrapper>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                userInfoDisposable = d;
            }

            @Override
            protected void onSuccess(UserResultWrapper wrapper) {
                dismissLoading();

                User user = wrapper.getUser();

                // Any value other than the string "0", including null, takes the home branch.
                if (!TextUtils.equals("0", user.getShow_star_autokid())) {
                    UserSession.saveUser(user);

                    Intent homeIntent = new Intent(RegisterFirstStepActivity.this, HomeActivity.class);
                    // The two flags start home in a new task, removing this screen and the rest of
                    // the back stack.
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(homeIntent);

                    // 设置导航策略
                    LoginNavigator.getInstance().setStrategy(new OrderNavigator());

                } else {
                    // This branch keeps this screen in the back stack and saves no user.
                    Intent userSexIntent = new Intent(RegisterFirstStepActivity.this, SelectSexActivity.class);
                    startActivity(userSexIntent);
                }
            }

            @Override
            protected void onFailure(String msg) {
                dismissLoading();
            }
        });
    }


    /**
     * Fetches the role list, saving it only when it is non-empty; failures are logged and
     * otherwise ignored.
     */
    private void fetchRoles() {
        RetrofitClient.getInstance().getApiService().getRoles()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<RoleWrapper>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Passed to the shared container rather than a field, so repeated fetches
                        // each add their own entry.
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(RoleWrapper rw) {
                        if (rw != null && rw.roles != null && rw.roles.size() != 0) {
                            ManagerHolder.getRoleHelper().saveRoles(rw.roles);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        LogUtils.d("WelcomeActivity", "onFailure:" + msg);
                    }
                });
    }

    /**
     * Fetches online parameters and stores the whole result as a JSON string; failures are only
     * logged.
     */
    private void fetchOnlineStatus() {
        RetrofitClient.getInstance().getApiService().getOnLineParams()
                .compose(RxSchedulers.applySchedulers()).subscribe(new HttpResultObserver<OnLineBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                addDisposable(d);
                LogUtils.d("WelcomeActivity", "complete");
            }

            @Override
            protected void onSuccess(OnLineBean result) {
                // Overwrites the previous stored result each time this fetch succeeds.
                SpUtils.getInstance("online_result").saveString("online_result", JsonUtils.toJson(result), true);
            }

            @Override
            protected void onFailure(String msg) {
                LogUtils.d("WelcomeActivity", "onFailure:" + msg);
            }
        });
    }
}
