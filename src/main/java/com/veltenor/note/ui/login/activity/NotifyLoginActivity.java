package com.veltenor.note.ui.login.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.http.model.HttpResult;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.ui.login.contract.NotifyLoginContract;
import com.veltenor.note.ui.login.presenter.NotifyLoginPresenter;
import com.veltenor.note.utils.LogOutUtils;

/**
 * Tells the user that the session has ended and that they must sign in again. TokenInterceptor opens it when a
 * request still fails after the token refresh, with the server's answer as JSON under "intent_content";
 * UpdatePwdActivity opens it without extras after the password has changed. The button signs out locally and opens
 * LoginActivity.
 */
public class NotifyLoginActivity extends MvpBaseActivity<NotifyLoginPresenter> implements NotifyLoginContract.NotifyLoginView {

    public static final String EXTRA_CONTENT = "intent_content";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notify_login;
    }

    @Override
    protected void initView() {
        TextView tvMessage = findViewById(R.id.tv_message);
        tvMessage.setText(readMessage(getIntent()));
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_positive).setOnClickListener(v -> new LogOutUtils(this).logOut(new LogOutUtils.LogOutCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(NotifyLoginActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(String msg) {
            }
        }));
    }

    /**
     * The server's message when the answer carries one, else the plain notice.
     */
    private String readMessage(Intent intent) {
        HttpResult result = JsonUtils.fromJson(intent.getStringExtra(EXTRA_CONTENT), HttpResult.class);
        if (result != null && !TextUtils.isEmpty(result.message)) {
            return result.message;
        }
        return "登录状态已失效，请重新登录";
    }

    @Override
    protected NotifyLoginPresenter createPresenter() {
        return new NotifyLoginPresenter();
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }
}
