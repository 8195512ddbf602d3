/*
 * Lets the user delete their account after giving a reason, which is stripped of whitespace and
 * must be at least five characters long before a confirmation dialog appears. Confirming sends the
 * reason to the destroyAccount API. On success, local login data, stored preferences and
 * third-party authorisations are cleared, every stacked activity is finished and the welcome
 * screen starts. A failure is only logged, and the subscription is registered with the base
 * activity through addDisposable.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.veltenor.note.QnApplication;
import com.veltenor.note.R;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.ActivityStack;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.login.manager.LoginActivityNavigator;
import com.veltenor.note.login.manager.LoginNavigator;
import com.veltenor.note.jdauth.AlibcLoginHelper;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.login.activity.WelcomeActivity;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.record.service.CheckServerOnlineService;
import com.veltenor.note.utils.KeyboardUtils;
import com.veltenor.note.utils.NetworkUtils;
import com.veltenor.note.widget.EventTracker;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.disposables.Disposable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DestroyAccountActivity extends BaseActivity {
    private TextView titleView;
    private TextView backView;
    private TextView tipView;
    private EditText reasonEdit;
    private Button destroyButton;

    private TipDialog confirmDialog;


    @Override
    protected void initView() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        titleView = findViewById(R.id.tv_title_middle);
        backView = findViewById(2131298736);
        reasonEdit = findViewById(R.id.et_content);
        destroyButton = findViewById(R.id.btn_destroy);
        tipView = findViewById(R.id.tv_tip);
        titleView.setText("注销账号");
        // Html.fromHtml renders the middle of the warning in the colour #ff6b54.
        tipView.setText(Html.fromHtml("注销后将清空该账号所有记录且<html><font color='#ff6b54'>不可找回</font></html>,账户再次登录将需要重新注册,谨慎操作哦~"));
    }

    @Override
    protected void initListener() {
        setListeners();
    }

    private void setListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        destroyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track(93);
                String text = reasonEdit.getText().toString().trim();
                // Strip all whitespace before checking the reason's length
                Pattern p1 = Pattern.compile("\\s*|\t|\r|\n");
                // The "\\s*" alternative already covers tab, CR and LF, so replaceAll removes
                // every whitespace run anywhere in the text, not only at the ends.
                Matcher m = p1.matcher(text);
                String content = m.replaceAll("");
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("请输入注销原因");
                    return;
                }
                // The length is counted after stripping: "ab cd e" becomes "abcde" with length 5
                // and passes, while "a b c d" becomes "abcd" with length 4 and is rejected.
                if (content.length() < 5) {
                    ToastUtils.show("字数要大于5个哦");
                    return;
                }
                // The dialog is created once; setting the positive listener on each show makes it
                // capture the current reason.
                if (confirmDialog == null) {
                    confirmDialog = new TipDialog();
                    confirmDialog.setTitle("警告");
                    confirmDialog.setMessage("注销后数据不可找回,确定吗?");
                    confirmDialog.setPositiveButton("确定", true);
                    confirmDialog.setNegativeButton("取消", true);
                }
                confirmDialog.show(getSupportFragmentManager(), confirmDialog.getClass().getName());
                confirmDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
                    @Override
                    public void onClick(String text) {
                        // The reason sent is the whitespace-stripped content, not the raw field
                        // text.
                        deleteAccount(content);
                    }
                });
            }
        });
    }

    private void deleteAccount(String reason) {
        // Without connectivity no request is made, and only a toast is shown.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show("请检查您的网络");
            return;
        }
        RetrofitClient.getInstance().getApiService()
                .destroyAccount(reason)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    protected void onSuccess(DataResult o) {
                        // Local login state is cleared before every activity is finished and the
                        // welcome screen is started; this screen then finishes itself and shows a
                        // success toast.
                        logoutUser();
                        KeyboardUtils.hideSoftInput(reasonEdit);
                        ActivityStack.getInstance().finishAll(QnApplication.getInstance());
                        startActivity(new Intent(DestroyAccountActivity.this, WelcomeActivity.class));
                        finish();
                        ToastUtils.show("注销成功");
                    }

                    @Override
                    protected void onFailure(String msg) {
                        // Failure is logged only; the user sees no message.
                        LogUtils.e("TAG", "msg = " + msg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    /**
     * Clears the access_token, user and record preferences and the UserSession. It revokes WeChat
     * OAuth through UMShareAPI, signs off the analytics profile and cancels AlibcLoginHelper auth.
     * It then resets LoginNavigator to LoginActivityNavigator and stops CheckServerOnlineService.
     */
    private void logoutUser() {
        SpUtils.getInstance("access_token").clear();
        UserSession.clearUser();
        SpUtils.getInstance("user").clear();
        UMShareAPI.get(QnApplication.getInstance()).deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
        MobclickAgent.onProfileSignOff();
        AlibcLoginHelper.cancelAuth(this);
        SpUtils.getInstance("record").clear();
        LoginNavigator.getInstance().setStrategy(new LoginActivityNavigator());
        CheckServerOnlineService.stop(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_destroy_account;
    }
}
