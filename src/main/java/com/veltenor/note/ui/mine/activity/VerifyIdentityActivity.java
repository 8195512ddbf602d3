/*
 * Asks for the account's login password before the phone number is changed. The mobile number and
 * a code arrive as intent extras, and the number is shown masked in a tip. The password is then
 * checked by the server. A successful check returns a phone token that is passed on to
 * BindOrUpdateMobileActivity, and this screen stays on the back stack.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.mine.bean.PhoneToken;
import com.veltenor.note.utils.KeyboardUtils;

import io.reactivex.disposables.Disposable;

public class VerifyIdentityActivity extends BaseActivity {

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.btn_next)
    Button btnNext;
    private Unbinder unbinder;
    /**
     * Both are read from the launching intent in showTipText and sent unchanged with the password
     * check.
     */
    private String mobile;
    private String mpCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_identity;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void initListener() {
        // showTipText runs first and needs tvTip, which initView's binding provides.
        showTipText();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * Expects the mobile extra to be non-null and at least four characters long, or substring
     * throws. The tip keeps the first three and last four characters, so 12345678901 is shown as
     * 123****8901.
     */
    private void showTipText() {
        if (getIntent() != null) {
            mobile = getIntent().getStringExtra("mobile");
            mpCode = getIntent().getStringExtra("mp_code");
            tvTip.setText("更换手机号前,先输入" + mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4, mobile.length()) + "的登录密码以验证身份");
        }
    }

    private void setupListeners() {
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text enables the next button and shows the clear icon; an empty field
                // disables and hides them.
                if (s.length() != 0) {
                    btnNext.setBackground(getResources().getDrawable(R.drawable.login_btn_enabled_shape));
                    btnNext.setEnabled(true);
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    btnNext.setBackground(getResources().getDrawable(R.drawable.login_btn_disabled_shape));
                    btnNext.setEnabled(false);
                    ivClear.setVisibility(View.GONE);
                }
            }
        });
        // Listeners are attached here by method reference, which is why the binding class only
        // fills fields.
        tvBack.setOnClickListener(this::onBackClicked);
        ivClear.setOnClickListener(this::onClearClicked);
        btnNext.setOnClickListener(this::onNextClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onClearClicked(View view) {
        // Setting empty text fires afterTextChanged, which disables the button and hides this
        // icon.
        etPwd.setText("");
    }

    private void onNextClicked(View view) {
        verifyPassword();
    }

    private void verifyPassword() {
        String pwd = etPwd.getText().toString();
        // Length is checked on the untrimmed text; fewer than six characters stops here with a
        // toast and no request.
        if (pwd.length() < 6) {
            KeyboardUtils.hideSoftInput(this);
            ToastUtils.showToast("密码输入有误", false);
            return;
        }
        RetrofitClient.getInstance().getApiService().checkLoginPassword(mobile, pwd, mpCode).compose(RxSchedulers.applySchedulers()).subscribe(new HttpResultObserver<PhoneToken>() {

            @Override
            protected void onFailure(String msg) {
                KeyboardUtils.hideSoftInput(VerifyIdentityActivity.this);
                ToastUtils.show(msg);
            }

            @Override
            protected void onSuccess(PhoneToken data) {
                // The token is forwarded under the phone_token key; this activity is not finished,
                // so going back returns here.
                Intent intent = new Intent(VerifyIdentityActivity.this, BindOrUpdateMobileActivity.class);
                intent.putExtra("phone_token", data.getPhone_token());
                startActivity(intent);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // The subscription is handed to the base class through addDisposable.
                addDisposable(d);
            }
        });
    }
}
