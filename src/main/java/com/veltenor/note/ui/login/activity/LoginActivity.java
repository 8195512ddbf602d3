/*
 * Runs the login screen: phone-and-password login plus third-party login through UMShareAPI. Every
 * attempt must pass the agreement checkbox first, then goes to LoginPresenter. The presenter
 * replies through the LoginView callbacks, and each of those dismisses loadingDialog before
 * acting. The checkbox state is copied into the "USER_PRIVACY" preferences and AppConfig, and it
 * is reset to unticked whenever listeners are set up. initListener uses the views that initView
 * binds, so it needs them bound first. A successful login ends in enterHome, which restarts sync,
 * swaps the navigator strategy and opens HomeActivity; a newly created user goes to
 * SelectSexActivity instead.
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

import com.veltenor.note.QnApplication;
import com.veltenor.note.R;
import com.veltenor.note.bean.OnLineBean;
import com.veltenor.note.bean.RoleWrapper;
import com.veltenor.note.bean.User;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.event.LogoutEvent;
import com.veltenor.note.helper.AppConfig;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.login.manager.LoginNavigator;
import com.veltenor.note.login.manager.OrderNavigator;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.ActivityStack;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.Role;
import com.veltenor.note.ui.common.SyncService;
import com.veltenor.note.ui.common.dialog.DomainDialog;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.common.widget.span.SpanBuilder;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.login.bean.RemoteLogin;
import com.veltenor.note.ui.login.contract.LoginContract;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.login.presenter.LoginPresenter;
import com.veltenor.note.ui.record.activity.NormalH5Activity;
import com.veltenor.note.utils.AccountTextUtils;
import com.veltenor.note.utils.KeyboardUtils;
import com.veltenor.note.utils.ManifestValueUtil;
import com.veltenor.note.widget.EventTracker;
import com.veltenor.note.widget.LinkMovementHelper;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 登陆页
 */
public class LoginActivity extends MvpBaseActivity<LoginPresenter> implements LoginContract.LoginView {


    @BindView(R.id.iv_wx)
    ImageView ivWx;
    @BindView(R.id.iv_qq)
    ImageView ivQQ;
    @BindView(R.id.iv_sina)
    ImageView ivSina;
    /**
     * These three badges mark the last-used third-party login; initListener shows at most one of
     * them, chosen from the "third_login_way" preference.
     */
    @BindView(R.id.iv_wx_last_use)
    ImageView ivWxLastUse;
    @BindView(R.id.iv_qq_last_use)
    ImageView ivQQLastUse;
    @BindView(R.id.iv_sina_last_use)
    ImageView ivSinaLastUse;
    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    /**
     * initView hides these containers, so the QQ and Sina buttons inside them cannot be tapped
     * even though bindClickListeners still wires them.
     */
    @BindView(R.id.ll_qq)
    LinearLayout llQQ;
    @BindView(R.id.ll_sina)
    LinearLayout llSina;
    @BindView(R.id.iv_mobile_clear)
    ImageView ivMobileClear;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.iv_pwd_clear)
    ImageView ivPwdClear;
    @BindView(R.id.btn_login)
    Button btnLogin;
    /**
     * The selected state of this view is the agreement flag that checkAgreementAndPrepare tests
     * and saveAgreedPrivacy persists.
     */
    @BindView(R.id.iv_agreement)
    ImageView ivAgreement;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    /**
     * Holds the area code with a leading "+", for example "+852"; getAreaCode strips that first
     * character before the code is sent.
     */
    @BindView(R.id.tv_area_number)
    TextView tvAreaNumber;
    /**
     * The agreement row that checkAgreementAndPrepare shakes sideways when the box is not ticked.
     */
    @BindView(R.id.ll_agreement)
    View agreementParentView;
    /**
     * Every fifth tap on the root view opens DomainDialog, but only in debug or test-channel
     * builds.
     */
    @BindView(R.id.rootView)
    View rootView;
    /**
     * Created in initView, shown only before a password login, and dismissed by each presenter
     * callback.
     */
    private LoadingDialog loadingDialog;
    /**
     * Obtained and configured in initListener, used for third-party login, and released in
     * onDestroy.
     */
    private UMShareAPI shareApi;
    /**
     * Created lazily by showTipDialog and reused for later tip messages.
     */
    private TipDialog tipDialog;
    /**
     * Intent key under which onUserLoaded passes the loaded User to SelectSexActivity.
     */
    public static final String EXTRA_USER = "user";
    /**
     * When the incoming intent carries the UnLockGestureActivity simple name under this key,
     * enterHome copies it onto the HomeActivity intent.
     */
    public static final String EXTRA_INTENT_FROM = "intent_from";
    /**
     * Starts at 1, so only the first code-206 result shows the plain toast and clears the
     * password; after the increment, later 206 results open the tip dialog.
     */
    private int loginFailCount = 1;

    /**
     * Registers the application with ActivityStack; enterHome later asks ActivityStack whether a
     * HomeActivity already exists.
     */
    @Override
    public void onAppStateReady() {
        initAppState();
    }


    @Override
    protected void initView() {
        // Binding must come first, because every view field used below is null until ButterKnife
        // injects it.
        ButterKnife.bind(this);
        loadingDialog = new LoadingDialog();
        //替换吉祥物
        ((ImageView) this.findViewById(R.id.iv_mascot)).setImageResource(R.drawable.icon_mascot_login);
        // 隐藏QQ和微博登陆
        llQQ.setVisibility(View.GONE);
        llSina.setVisibility(View.GONE);

        ivAgreement.setOnClickListener(this::toggleAgreement);


        // The first span toggles and saves the checkbox exactly as tapping ivAgreement does, and
        // the other two open agreement pages in NormalH5Activity.
        SpanBuilder agreementText = new SpanBuilder()
                .appendClickable("我已阅读并同意", new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        ivAgreement.setSelected(!ivAgreement.isSelected());
                        saveAgreedPrivacy();
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        // The lead-in text is drawn grey without an underline, while both link
                        // spans use the same grey with an underline, so only the links look
                        // clickable.
                        ds.setUnderlineText(false);
                        ds.setColor(Color.parseColor("#999999"));
                    }
                })
                .appendClickable("青柠服务协议", new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Intent intent = new Intent(LoginActivity.this, NormalH5Activity.class);
                        intent.putExtra(NormalH5Activity.EXTRA_URL, "https://m.bookkeeping.example/article/webshow/102");
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        ds.setColor(Color.parseColor("#999999"));
                    }
                })
                .append("  ")
                .appendClickable("隐私权政策", new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        Intent intent = new Intent(LoginActivity.this, NormalH5Activity.class);
                        intent.putExtra(NormalH5Activity.EXTRA_URL, "https://m.bookkeeping.example/article/webshow/103");
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        ds.setColor(Color.parseColor("#999999"));
                    }
                });
        // A movement method is needed for taps on the ClickableSpans to reach their onClick, and
        // the transparent highlight stops a coloured flash on the tapped span.
        tvAgreement.setMovementMethod(LinkMovementHelper.getInstance());
        tvAgreement.setHighlightColor(getResources().getColor(android.R.color.transparent));
        tvAgreement.setText(agreementText);
    }


    @Override
    protected void initListener() {
        // Listeners are bound first, and then the stored agreement is reset to false, so nothing
        // counts as agreed until the box is ticked on this screen.
        bindClickListeners();
        clearAgreedPrivacy();

        // The share config is set before any click can reach thirdPartyLogin, since that method
        // and the presenter both use shareApi.
        shareApi = UMShareAPI.get(this);
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        shareApi.setShareConfig(config);

        // 预填充手机号和区号
        if (getIntent() != null && getIntent().hasExtra("mobile") && getIntent().hasExtra("area_code")) {
            // Both extras must be present; with only one, the screen falls back to the saved
            // user's mobile number.
            String mobile = getIntent().getStringExtra("mobile");
            String areaCode = getIntent().getStringExtra("area_code");
            etMobile.setText(mobile);
            tvAreaNumber.setText("+" + areaCode);
        } else {
            etMobile.setText(UserSession.getCurrentUser().getMobile());
            // Puts the cursor after the prefilled number so the user can keep typing at the end.
            etMobile.setSelection(etMobile.getText().toString().length());
            // Without passed extras the area code comes from the saved user's mp_code. Only 852,
            // 853, 886 and 86 are recognised; any other value, including 0, shows +86.
            int mp_code = UserSession.getCurrentUser().getMp_code();
            switch (mp_code) {
                case 852:
                    tvAreaNumber.setText("+852");
                    break;
                case 853:
                    tvAreaNumber.setText("+853");
                    break;
                case 886:
                    tvAreaNumber.setText("+886");
                    break;
                case 86:
                    tvAreaNumber.setText("+86");
                    break;
                default:
                    tvAreaNumber.setText("+86");
                    break;
            }
        }


        // The values match the typeCode that each button passes to thirdPartyLogin (1 WeChat, 3
        // QQ, 2 Sina); 0, the default, or any other value hides all three badges.
        int thirdLoginWay = SpUtils.getInstance("global").getInt("third_login_way", 0);
        switch (thirdLoginWay) {
            case 1:
                ivWxLastUse.setVisibility(View.VISIBLE);
                ivQQLastUse.setVisibility(View.INVISIBLE);
                ivSinaLastUse.setVisibility(View.INVISIBLE);
                break;
            case 3:
                ivWxLastUse.setVisibility(View.INVISIBLE);
                ivQQLastUse.setVisibility(View.VISIBLE);
                ivSinaLastUse.setVisibility(View.INVISIBLE);
                break;
            case 2:
                ivWxLastUse.setVisibility(View.INVISIBLE);
                ivQQLastUse.setVisibility(View.INVISIBLE);
                ivSinaLastUse.setVisibility(View.VISIBLE);
                break;
            default:
                ivWxLastUse.setVisibility(View.INVISIBLE);
                ivQQLastUse.setVisibility(View.INVISIBLE);
                ivSinaLastUse.setVisibility(View.INVISIBLE);
                break;

        }

        // A failure to stop sync is only printed, so the restart on the next line still happens.
        try {
            SyncService.stopSync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SyncService.startSync(this, false, false);


    }

    private void bindClickListeners() {
        //调试  域名切换
        addDisposable(RxView.clicks(rootView).buffer(5).subscribe(new Consumer<List<Object>>() {
            @Override
            public void accept(List<Object> objects) throws Exception {
                LogUtils.debug("LoginActivity", "onclick:" + objects.size());
                if ((ManifestValueUtil.isDebug(LoginActivity.this) || ManifestValueUtil.isTestChannel(getApplication())) && objects.size() >= 5) {
                    new DomainDialog(LoginActivity.this).show();
                }
            }
        }));
        // throttleFirst lets only the first click in each 500 ms window through, so a double tap
        // cannot start two logins; results are observed on the main thread because they touch the
        // UI.
        addDisposable(RxView.clicks(ivWx)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The agreement check also starts the role and online-parameter requests,
                        // so those are only fetched once the user has agreed.
                        if (!checkAgreementAndPrepare()) {
                            return;
                        }
                        // Type code 1 is what the presenter receives for WeChat; event 3 is
                        // tracked only after the login call has been started.
                        thirdPartyLogin(SHARE_MEDIA.WEIXIN, 1);

                        EventTracker.track(3);
                    }
                }));
        addDisposable(RxView.clicks(ivQQ)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (!checkAgreementAndPrepare()) {
                            return;
                        }
                        thirdPartyLogin(SHARE_MEDIA.QQ, 3);
                    }
                }));
        addDisposable(RxView.clicks(ivSina)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (!checkAgreementAndPrepare()) {
                            return;
                        }

                        thirdPartyLogin(SHARE_MEDIA.SINA, 2);
                    }
                }));
        addDisposable(RxView.clicks(btnLogin)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        //手机号校验
                        if (!getPhoneNumber().contains("tu#") && !AccountTextUtils.isPhoneValid(getPhoneNumber(), getAreaCode())) {
                            AccountTextUtils.showToastAndHideKeyboard(LoginActivity.this, AppConstants.TIP_TEXT_1, false);
                            return;
                        }
                        if (TextUtils.isEmpty(getPassword())) {
                            AccountTextUtils.showToastAndHideKeyboard(LoginActivity.this, "请输入正确的密码", false);
                            return;
                        }
                        KeyboardUtils.hideSoftInput(LoginActivity.this);
                        if (!checkAgreementAndPrepare()) {
                            return;
                        }
                        // The dialog is tagged with its class name, and every presenter callback
                        // below dismisses it.
                        loadingDialog.show(getSupportFragmentManager(), loadingDialog.getClass().getName());
                        // The result comes back through onLoginSuccess, onUserLoaded,
                        // onRemoteLoginResult, showError or showMessage.
                        presenter.loginByAccessToken(getPhoneNumber(), getPassword(), getAreaCode());
                        EventTracker.track(4);
                    }
                }));
        tvForgetPwd.setOnClickListener(this::openForgetPwd);
        tvRegister.setOnClickListener(this::openRegister);
        ivMobileClear.setOnClickListener(this::clearMobile);
        ivPwdClear.setOnClickListener(this::clearPwd);

        // Each watcher shows its clear icon only while its field is non-empty, and switches the
        // button to the enabled drawable only when both fields have text. This changes only the
        // look; clicks still go through the validation above.
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    ivMobileClear.setVisibility(View.INVISIBLE);
                } else {
                    ivMobileClear.setVisibility(View.VISIBLE);
                }
                if (s.length() > 0 && etPwd.getText().toString().length() > 0) {
                    btnLogin.setBackground(getResources().getDrawable(R.drawable.login_btn_enabled_shape));
                } else {
                    btnLogin.setBackground(getResources().getDrawable(R.drawable.login_btn_disabled_shape));
                }
            }
        }
        );

        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    ivPwdClear.setVisibility(View.INVISIBLE);
                } else {
                    ivPwdClear.setVisibility(View.VISIBLE);
                }
                if (etMobile.getText().toString().length() > 0 && s.length() > 0) {
                    btnLogin.setBackground(getResources().getDrawable(R.drawable.login_btn_enabled_shape));
                } else {
                    btnLogin.setBackground(getResources().getDrawable(R.drawable.login_btn_disabled_shape));
                }
            }
        }
        );
        // When a field loses focus, its clear icon is hidden even if the field still has text.
        etMobile.setOnFocusChangeListener(this::onMobileFocusChanged);
        etPwd.setOnFocusChangeListener(this::onPwdFocusChanged);
        tvAreaNumber.setOnClickListener(this::openAreaSelector);
    }

    /**
     * Returns false and shakes the agreement row 80 px back to 0 over 500 ms with a bounce if the
     * box is unticked. Otherwise it marks privacy as agreed and fires both fetches, so every login
     * attempt fetches them again.
     */
    private boolean checkAgreementAndPrepare() {
        if (!ivAgreement.isSelected()) {
            ToastUtils.showToast("请阅读并勾选同意协议", false);
            ObjectAnimator translationX = ObjectAnimator.ofFloat(agreementParentView, "translationX", 80, 0).setDuration(500);
            translationX.setInterpolator(new BounceInterpolator());
            translationX.start();
            return false;
        }
        AppConfig.INSTANCE.onPrivacyAgreed();

        //获取角色列表
        fetchRoles();
        //获取线上配置
        fetchOnlineInfo();
        return true;
    }

    /**
     * On success the parameters are stored as JSON under "online_result"; a failure is only
     * logged, and login goes on either way.
     */
    private void fetchOnlineInfo() {
        RetrofitClient.getInstance().getApiService().getOnLineParams()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<OnLineBean>() {
                    @Override
                    protected void onFailure(String msg) {
                        LogUtils.debug("WelcomeActivity", "onFailure:" + msg);
                    }

                    @Override
                    protected void onSuccess(OnLineBean result) {
                        SpUtils.getInstance("online_result").saveString("online_result", JsonUtils.toJson(result), true);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        LogUtils.debug("WelcomeActivity", "complete");
                    }
                });
    }

    /**
     * Roles are saved only when the response and its list are non-null and non-empty, so an empty
     * reply keeps whatever was saved before. The subscription is registered with addDisposable
     * like the click streams.
     */
    private void fetchRoles() {
        RetrofitClient.getInstance().getApiService().getRoles()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<RoleWrapper>() {
                    @Override
                    protected void onFailure(String msg) {
                        LogUtils.debug("WelcomeActivity", "onFailure:" + msg);
                    }

                    @Override
                    protected void onSuccess(RoleWrapper result) {
                        if (result != null) {
                            List<Role> roles = result.roles;
                            if (roles != null && roles.size() != 0) {
                                ManagerHolder.getRoleHelper().saveRoles(result.roles);
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    /**
     * If the target app is not installed, this shows a toast and never calls the presenter.
     */
    private void thirdPartyLogin(SHARE_MEDIA type, int typeCode) {
        if (!shareApi.isInstall(this, type)) {
            ToastUtils.show("未检测到应用");
            return;
        }
        presenter.thirdPartyLogin(this, shareApi, type, typeCode);
    }

    /**
     * Drops the leading "+", so "+852" becomes "852"; blank text returns "" instead of failing on
     * substring.
     */
    private String getAreaCode() {
        String areaNumber = tvAreaNumber.getText().toString().trim();
        if (TextUtils.isEmpty(areaNumber)) {
            return "";
        }
        return areaNumber.substring(1);
    }

    /**
     * The chosen code comes back through onActivityResult under the "area_number" extra.
     */
    private void openAreaSelector(View view) {
        Intent intent = new Intent(this, AreaMobileActivity.class);
        intent.putExtra("bg_is_light", false);
        // REQUEST_CODE_AREA must match the check in onActivityResult.
        startActivityForResult(intent, AreaMobileActivity.REQUEST_CODE_AREA);
    }

    /**
     * Flips the box and writes the new state to both preference storage and AppConfig.
     */
    private void toggleAgreement(View v) {
        ivAgreement.setSelected(!ivAgreement.isSelected());
        saveAgreedPrivacy();
    }

    private void openForgetPwd(View view) {
        startActivity(new Intent(this, ForgetPwdActivity.class));
    }

    private void openRegister(View view) {
        startActivity(new Intent(this, RegisterFirstStepActivity.class));
    }


    /**
     * Setting empty text fires the mobile watcher, which hides the clear icon and switches the
     * button to the disabled drawable.
     */
    private void clearMobile(View view) {
        etMobile.setText("");
    }

    private void clearPwd(View view) {
        etPwd.setText("");
    }

    /**
     * The clear icon shows only when the field has focus and non-blank content; getPhoneNumber
     * trims, so a field with only spaces counts as empty here.
     */
    private void onMobileFocusChanged(View v, boolean hasFocus) {
        if (hasFocus && getPhoneNumber().length() > 0) {
            ivMobileClear.setVisibility(View.VISIBLE);
        } else {
            ivMobileClear.setVisibility(View.INVISIBLE);
        }
    }

    private void onPwdFocusChanged(View v, boolean hasFocus) {
        if (hasFocus && getPassword().length() > 0) {
            ivPwdClear.setVisibility(View.VISIBLE);
        } else {
            ivPwdClear.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called through onAppStateReady.
     */
    private void initAppState() {
        ActivityStack.getInstance().init(QnApplication.getInstance());
    }


    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Unlike the phone number, the password is not trimmed, so leading and trailing spaces are
     * sent as typed.
     */
    @Override
    public String getPassword() {
        return etPwd.getText().toString();
    }

    /**
     * Trimmed, so surrounding spaces are neither validated nor sent.
     */
    @Override
    public String getPhoneNumber() {
        return etMobile.getText().toString().trim();
    }

    /**
     * Once the initial data is loaded, it navigates home just like
     * onLoginSuccess.
     */
    @Override
    public void onInitialDataLoaded() {
        enterHome();
    }

    /**
     * Dismisses loading, restarts sync, hides the keyboard, sets the OrderNavigator strategy and
     * posts LogoutEvent before starting HomeActivity. If ActivityStack has no HomeActivity,
     * NEW_TASK with CLEAR_TASK clears the task so Home becomes its root. finish() takes login off
     * the back stack.
     */
    private void enterHome() {
        loadingDialog.dismiss();
        //登陆成功后,开启同步
        SyncService.startSync(this, false, false);
        KeyboardUtils.hideSoftInput(this);
        LoginNavigator.getInstance().setStrategy(new OrderNavigator());
        EventBus.getDefault().post(new LogoutEvent());
        Intent intent = new Intent(this, HomeActivity.class);
        if (getIntent().hasExtra(EXTRA_INTENT_FROM) && TextUtils.equals(UnLockGestureActivity.class.getSimpleName(), getIntent().getStringExtra(EXTRA_INTENT_FROM))) {
            intent.putExtra(EXTRA_INTENT_FROM, UnLockGestureActivity.class.getSimpleName());
            LogUtils.info("TAG", "填充intent = " + UnLockGestureActivity.class.getSimpleName());
        }

        if (ActivityStack.getInstance().getActivity(HomeActivity.class) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        finish();
    }


    /**
     * Hands off to the presenter, which reports back through onInitialDataLoaded or
     * onInitialDataFailed.
     */
    @Override
    public void loadInitialData() {
        presenter.loadInitialData();
    }

    /**
     * Error text from the presenter is shown after the loading dialog and keyboard are cleared.
     */
    @Override
    public void showError(String msg) {
        loadingDialog.dismiss();
        KeyboardUtils.hideSoftInput(this);
        ToastUtils.showMessage(msg);
    }

    /**
     * Behaves the same as showError: it dismisses, hides the keyboard and shows the message.
     */
    @Override
    public void onCodeSent(String msg) {
        loadingDialog.dismiss();
        KeyboardUtils.hideSoftInput(this);
        ToastUtils.showMessage(msg);
    }

    /**
     * Code 200 needs nothing further here. A "toast" type only shows its message. Otherwise, the
     * first 206 shows a toast and clears the password. Any later 206, or any other code such as
     * 205, opens the tip dialog. For example, a second wrong password opens the dialog, and its
     * positive button leads to ForgetPwdActivity.
     */
    @Override
    public void onRemoteLoginResult(RemoteLogin result) {
        loadingDialog.dismiss();
        KeyboardUtils.hideSoftInput(this);
        if (result.getCode() == 200) {
            return;
        }
        // 这是一个错误提醒
        if (TextUtils.equals("toast", result.getType())) {
            ToastUtils.showToast(result.getMessage(), false);
        }
        else {
            if (result.getCode() == 206 && loginFailCount == 1) {
                ToastUtils.showToast("账号或密码错误,请重新输入", false);
                loginFailCount++;
                etPwd.setText("");
            } else {
                this.showTipDialog(result);
            }
        }
    }

    /**
     * Goes to SelectSexActivity with the User instead of going through enterHome, so sync and the
     * navigator strategy are not touched on this path.
     */
    @Override
    public void onUserLoaded(User user) {
        loadingDialog.dismiss();
        Intent intent = new Intent(this, SelectSexActivity.class);
        intent.putExtra(EXTRA_USER, user);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLoginSuccess() {
        enterHome();
    }

    /**
     * The title, message and button captions come from the server result, and only the positive
     * button gets a navigation listener.
     */
    private void showTipDialog(RemoteLogin result) {
        if (tipDialog == null) {
            tipDialog = new TipDialog();
        }
        tipDialog.setTitle("提示");
        tipDialog.setMessage(result.getMessage());
        tipDialog.setPositiveButton(result.getOk_text(), true);
        tipDialog.setNegativeButton(result.getCancel_text(), true);
        tipDialog.setPositiveListener(text -> openRegisterOrForgetPwd(result, text));
        tipDialog.show(getSupportFragmentManager(), "tipDialog");
    }

    /**
     * 205 opens registration and 206 opens password recovery; any other code starts nothing.
     */
    private void openRegisterOrForgetPwd(RemoteLogin result, String text) {
        Intent intent = null;
        if (result.getCode() == 205) {//未注册
            intent = new Intent(this, RegisterFirstStepActivity.class);
        } else if (result.getCode() == 206) {
            intent = new Intent(this, ForgetPwdActivity.class);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Only dismisses the dialog, so the user stays on the login screen.
     */
    @Override
    public void onInitialDataFailed() {
        loadingDialog.dismiss();
    }

    /**
     * Dismisses loading and shows the message without hiding the keyboard, unlike showError.
     */
    @Override
    public void showMessage(String msg) {
        loadingDialog.dismiss();
        ToastUtils.showMessage(msg);
    }

    /**
     * The returned area text is shown as it comes, so getAreaCode later drops its first character.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AreaMobileActivity.REQUEST_CODE_AREA && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("area_number")) {
                String areaNumber = data.getStringExtra("area_number");
                tvAreaNumber.setText(areaNumber);
            }
        }
        // Every result is forwarded, not only REQUEST_CODE_AREA, so UMShareAPI can receive its
        // third-party authorisation callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * shareApi is released, and the tip dialog's pending handler callbacks are cleared so they
     * cannot run after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        shareApi.release();
        if (tipDialog != null) {
            tipDialog.clearDialogHandlerCallbacks();
        }
    }

    /**
     * Prefills only when both extras are present, like initListener.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 预填充手机号和区号
        if (intent != null && intent.hasExtra("mobile") && intent.hasExtra("area_code")) {
            String mobile = intent.getStringExtra("mobile");
            String areaCode = intent.getStringExtra("area_code");
            etMobile.setText(mobile);
            tvAreaNumber.setText("+" + areaCode);
        }
    }

    /**
     * Writes false to both preference storage and AppConfig so the two stores agree.
     */
    private void clearAgreedPrivacy() {
        SpUtils.getInstance("USER_PRIVACY").putBoolean("IS_AGREE_PRIVACY", false);
        AppConfig.INSTANCE.setPrivacyAgreed(false);
    }

    /**
     * Copies the current checkbox state into both stores; it is called on every toggle, whether
     * from the checkbox or the first text span.
     */
    private void saveAgreedPrivacy() {
        SpUtils.getInstance("USER_PRIVACY").putBoolean("IS_AGREE_PRIVACY", ivAgreement.isSelected());
        AppConfig.INSTANCE.setPrivacyAgreed(ivAgreement.isSelected());
    }
}
