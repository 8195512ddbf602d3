/*
 * Shows which login methods the account has linked (mobile number, WeChat, QQ, Weibo) and lets the
 * user bind or unbind each one. initListener first paints every row from the current user in
 * UserSession through refreshBindState, then attaches the click handlers, so the views must
 * already be bound by ButterKnife in initView. A third-party row opens either a bind dialog, which
 * leads to UMShareAPI authorization and then bindPlatform, or an unbind dialog, which leads to
 * unbindPlatform. Both server calls repaint the row and save the changed user on success. One
 * integer platform code runs through all of these paths: 1 is WeChat, 2 is Weibo and 3 is QQ.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.veltenor.note.R;
import com.veltenor.note.bean.OnLineBean;
import com.veltenor.note.bean.User;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.utils.NetworkUtils;
import com.veltenor.note.widget.EventTracker;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.disposables.Disposable;

import java.util.Map;

/**
 * 设置和绑定账号页面
 */
public class SettingAndBindActivity extends BaseActivity {

    /**
     * Intent extra key used both to send the mobile number to VerifyIdentityActivity and to read
     * it back in onNewIntent.
     */
    public static final String MOBILE_KEY = "mobile";
    /**
     * Intent extra key paired with MOBILE_KEY, carrying mpCode out to VerifyIdentityActivity and
     * back in through onNewIntent.
     */
    public static final String MP_CODE_KEY="mp_code";
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.ll_bind_mobile)
    LinearLayout llBindMobile;
    @BindView(R.id.tv_update_pwd)
    TextView tvUpdatePwd;
    @BindView(R.id.ll_bind_wx)
    LinearLayout llBindWx;
    @BindView(R.id.iv_wx)
    ImageView ivWx;
    @BindView(R.id.tv_wx)
    TextView tvWx;
    @BindView(R.id.ll_bind_qq)
    LinearLayout llBindQQ;
    @BindView(R.id.iv_qq)
    ImageView ivQQ;
    @BindView(R.id.tv_qq)
    TextView tvQQ;
    @BindView(R.id.ll_bind_sina)
    LinearLayout llBindSina;
    @BindView(R.id.iv_sina)
    ImageView ivSina;
    @BindView(R.id.tv_sina)
    TextView tvSina;
    @BindView(R.id.btn_destroy)
    Button btnDestroy;

    /**
     * Created lazily once and reused for every platform; its message and listeners are replaced on
     * each show.
     */
    private TipDialog bindDialog;
    private TipDialog unbindDialog;
    /**
     * An empty value means no phone is bound; this decides which screen the mobile row opens and
     * blocks the password change.
     */
    private String mobile;
    private String mpCode;
    private Unbinder unbinder;

    /**
     * Maps the platform code to a SHARE_MEDIA, and any code other than 2 or 3 falls back to
     * WeChat. Authorization is skipped with a toast when the target app is not installed.
     */
    private void authorizePlatform(int platform) {
        UMShareAPI umShareApi = UMShareAPI.get(this);
        SHARE_MEDIA type;
        switch (platform) {
            case 1:
                type = SHARE_MEDIA.WEIXIN;
                break;
            case 2:
                type = SHARE_MEDIA.SINA;
                break;
            case 3:
                type = SHARE_MEDIA.QQ;
                break;
            default:
                type = SHARE_MEDIA.WEIXIN;
                break;

        }

        boolean isInstall = umShareApi.isInstall(this, type);
        if (!isInstall) {
            ToastUtils.show("未检测到应用");
            return;
        }

        // On completion the whole returned info map is serialized to JSON for the server, while
        // uid and name are kept separately so the local user and row can be updated. Error and
        // cancel both end in the same failure toast and never reach bindPlatform.
        umShareApi.getPlatformInfo(this, type, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                LogUtils.debug("TAG", "onStart");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                String data = JSON.toJSONString(map);
                String uid = map.get("uid");
                String name = map.get("name");

                bindPlatform(data, platform, uid, name);

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ToastUtils.show("授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ToastUtils.show("授权失败");
            }

        });
    }

    /**
     * Each third-party row decides between bind and unbind by checking whether the saved user's
     * key for that platform is empty. The check happens at click time, so it sees what
     * bindPlatform or unbindPlatform last saved.
     */
    private void bindClickListeners() {
        tvBack.setOnClickListener(this::onBackClick);
        llBindMobile.setOnClickListener(this::onBindMobileClick);
        tvUpdatePwd.setOnClickListener(this::onUpdatePwdClick);

        llBindWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User currentUser = UserSession.getCurrentUser();
                String weixinKey = currentUser.getWeixin_key();
                if (!TextUtils.isEmpty(weixinKey)) {
                    showUnbindDialog(1, "是否解除微信绑定", "解除绑定后,无法再使用微信登录");
                } else {
                    showBindDialog("叨叨记账想要打开微信", 1);
                }
            }
        });

        llBindQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User currentUser = UserSession.getCurrentUser();
                String qqKey = currentUser.getQq_key();
                if (!TextUtils.isEmpty(qqKey)) {
                    showUnbindDialog(3, "是否解除QQ绑定", "解除绑定后,无法再使用QQ登录");
                } else {
                    showBindDialog("叨叨记账想要打开QQ", 3);
                }
            }
        });

        llBindSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User currentUser = UserSession.getCurrentUser();
                String weiboKey = currentUser.getWeibo_key();
                if (!TextUtils.isEmpty(weiboKey)) {
                    showUnbindDialog(2, "是否解除微博绑定", "解除绑定后,无法再使用微博登录");
                } else {
                    showBindDialog("叨叨记账想要打开微博", 2);
                }
            }
        });

        btnDestroy.setOnClickListener(this::onDestroyClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * 绑定手机
     */
    private void onBindMobileClick(View view) {
        // With no mobile number the bind screen opens with a "bind" extra. Otherwise identity is
        // verified first, and the current mobile and mpCode are passed along.
        Intent intent;
        if (TextUtils.isEmpty(mobile)) {
            intent = new Intent(this, BindOrUpdateMobileActivity.class);
            intent.putExtra("bind","bind");
        } else {
            intent = new Intent(this, VerifyIdentityActivity.class);
            intent.putExtra(MOBILE_KEY, mobile);
            intent.putExtra(MP_CODE_KEY,mpCode);
        }
        startActivity(intent);
    }

    /**
     * 修改密码
     */
    private void onUpdatePwdClick(View view) {
        // A password change needs a bound mobile number, which is passed on to UpdatePwdActivity.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show("请先绑定手机号哦");
        } else {
            Intent intent = new Intent(this, UpdatePwdActivity.class);
            intent.putExtra("mobile",mobile);
            startActivity(intent);
        }
    }

    /**
     * 注销账号
     */
    private void onDestroyClick(View view) {
        EventTracker.onEvent(92);
        startActivity(new Intent(this, DestroyAccountActivity.class));
    }

    /**
     * Title and buttons are set only when the dialog is first created. Message and listeners are
     * reset on every call, so the positive button always authorizes the platform from the latest
     * click.
     */
    private void showBindDialog(String msg, int platform) {
        if (bindDialog == null) {
            bindDialog = new TipDialog();
            bindDialog.setTitle("提示");
            bindDialog.setPositiveButton("打开", true);
            bindDialog.setNegativeButton("取消", true);
        }
        bindDialog.setMessage(msg);
        bindDialog.show(getSupportFragmentManager(), bindDialog.getClass().getName());
        bindDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
            @Override
            public void onClick(String text) {
                authorizePlatform(platform);
            }
        });

        // Dismissing through the cancel path shows the same failure toast as a failed
        // authorization.
        bindDialog.setCancelListener(new TipDialog.CancelListener() {
            @Override
            public void onClick() {
                ToastUtils.show("授权失败");
            }
        });


    }

    /**
     * This guard reads the row labels on screen, not UserSession, so it depends on the exact texts
     * written by refreshBindState, bindPlatform and unbindPlatform. Changing those label strings
     * silently disables it.
     */
    private void showUnbindDialog(final int platform, String title, String msg) {

        /*
         * 手机号未绑定且只剩一个第三方账号时,不能解绑最后一个登录方式
         */

        String mobileText = tvMobile.getText().toString();
        String wxText = tvWx.getText().toString();
        String qqText = tvQQ.getText().toString();
        String sinaText = tvSina.getText().toString();

        // Counts unbound third-party rows. The unbind dialog is only reachable from a bound row,
        // so a count of 2 means the clicked platform is the only linked one. For example, if the
        // mobile shows "未绑定", WeChat and QQ show "去绑定" and Weibo is bound, the count is 2 and
        // unbinding Weibo is refused.
        int logWayCount=0;
        if(TextUtils.equals("去绑定",wxText)){
            logWayCount++;
        }
        if(TextUtils.equals("去绑定",qqText)){
            logWayCount++;
        }
        if(TextUtils.equals("去绑定",sinaText)){
            logWayCount++;
        }
        if(TextUtils.equals("未绑定",mobileText)&&logWayCount==2){
            // A new notice dialog is built for each refusal, with the acknowledge button as its
            // only configured action.
            TipDialog tipDialog2 = new TipDialog();
            tipDialog2.setTitle("解绑失败");
            tipDialog2.setMessage("这是你唯一的登录账号无法解绑哦~");
            tipDialog2.setNegativeButton("我知道了",true);
            tipDialog2.setPositiveButton("",false);
            tipDialog2.show(getSupportFragmentManager(),"unBindWxFailDialog");
            return;
        }

        // The title is set on every show, unlike the bind dialog's, because this shared dialog
        // names a different platform each time.
        if (unbindDialog == null) {
            unbindDialog = new TipDialog();
            unbindDialog.setPositiveButton("确定", true);
            unbindDialog.setNegativeButton("取消", true);
        }
        unbindDialog.setTitle(title);
        unbindDialog.setMessage(msg);
        unbindDialog.show(getSupportFragmentManager(), "unbind");
        unbindDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
            @Override
            public void onClick(String text) {
                unbindPlatform(platform);
            }
        });
    }



    /**
     * Convenience launcher that needs only a Context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingAndBindActivity.class));
    }

    /**
     * Connectivity is checked before any request is made, so an offline tap only shows a toast.
     * The subscription is handed to addDisposable as soon as it starts.
     */
    private void unbindPlatform(int platform) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show("请检查您的网络连接");
            return;
        }
        //解绑第三方账号
        RetrofitClient.getInstance()
                .getApiService()
                .unbindThirdAccount(platform)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    // On success the row returns to the grey "去绑定" state and the platform's key
                    // and nickname are cleared and saved. The next click therefore offers binding
                    // again, and the unbind guard counts this row as unbound. Codes other than 1,
                    // 2 and 3 change nothing locally.
                    @Override
                    protected void onSuccess(DataResult result) {
                        User currentUser = UserSession.getCurrentUser();

                        switch (platform) {
                            case 1:
                                ivWx.setImageResource(R.drawable.wx_icon_grey);
                                tvWx.setText("去绑定");
                                tvWx.setTextColor(Color.parseColor("#bcc1cc"));
                                currentUser.setWeixin_nick("");
                                currentUser.setWeixin_key("");
                                UserSession.saveUser(currentUser);
                                ToastUtils.show("微信解绑成功");
                                break;
                            case 2:
                                ivSina.setImageResource(R.drawable.sina_icon_grey);
                                tvSina.setText("去绑定");
                                tvSina.setTextColor(Color.parseColor("#bcc1cc"));
                                currentUser.setWeibo_key("");
                                currentUser.setWeibo_nick("");
                                UserSession.saveUser(currentUser);
                                ToastUtils.show("微博解绑成功");

                                break;
                            case 3:
                                ivQQ.setImageResource(R.drawable.qq_icon_grey);
                                tvQQ.setText("去绑定");
                                tvQQ.setTextColor(Color.parseColor("#bcc1cc"));
                                currentUser.setQq_key("");
                                currentUser.setQq_nick("");
                                UserSession.saveUser(currentUser);
                                ToastUtils.show("QQ解绑成功");
                                break;
                        }
                    }

                    // The server's error message is shown as is, and the row and saved user stay
                    // unchanged.
                    @Override
                    protected void onFailure(String errMsg) {
                        ToastUtils.show(errMsg);

                    }
                });
    }

    /**
     * data is the full platform info map as JSON. uid and nick are what get stored locally, as the
     * platform key and nickname.
     */
    private void bindPlatform(String data, final int platform, final String uid, final String nick) {
        RetrofitClient.getInstance()
                .getApiService()
                .bindThirdAccount(data, platform)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<Void>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    // case 1 shares a branch with default, so any unexpected code updates the
                    // WeChat row and fields. The user is saved once after the switch for every
                    // branch.
                    @Override
                    protected void onSuccess(Void result) {
                        User currentUser = UserSession.getCurrentUser();

                        switch (platform) {
                            case 1:
                            default:
                                ivWx.setImageResource(R.drawable.wx_icon_binded);
                                tvWx.setText(nick);
                                tvWx.setTextColor(Color.parseColor("#bcc1cc"));
                                currentUser.setWeixin_nick(nick);
                                currentUser.setWeixin_key(uid);
                                ToastUtils.show("微信绑定成功");

                                break;
                            case 2:
                                ivSina.setImageResource(R.drawable.sina_icon_binded);
                                tvSina.setText(nick);
                                tvSina.setTextColor(Color.parseColor("#bcc1cc"));
                                currentUser.setWeibo_key(uid);
                                currentUser.setWeibo_nick(nick);
                                ToastUtils.show("微博绑定成功");

                                break;
                            case 3:
                                ivQQ.setImageResource(R.drawable.qq_icon_binded);
                                tvQQ.setText(nick);
                                tvQQ.setTextColor(Color.parseColor("#bcc1cc"));
                                currentUser.setQq_nick(nick);
                                currentUser.setQq_key(uid);
                                ToastUtils.show("QQ绑定成功");
                                break;

                        }
                        UserSession.saveUser(currentUser);
                    }

                    // On failure nothing local changes, so the row keeps offering binding.
                    @Override
                    protected void onFailure(String errMsg) {
                        ToastUtils.show(errMsg);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_and_bind;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void initListener() {
        refreshBindState();
        bindClickListeners();
    }

    /**
     * Forwards results to UMShareAPI. Without this, third-party authorization launched by
     * authorizePlatform would not report back to its listener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the views bound in initView so they are not used after the activity is
        // destroyed.
        unbinder.unbind();
    }

    /**
     * Rebuilds every row from the saved user and caches mobile and mpCode for the click handlers.
     * An unbound mobile is shown in red, and unbound third-party rows get a grey icon and the
     * "去绑定" label that showUnbindDialog counts.
     */
    private void refreshBindState() {
        User currentUser = UserSession.getCurrentUser();
        mobile = currentUser.getMobile();
        mpCode = String.valueOf(currentUser.getMp_code());

        if (TextUtils.isEmpty(mobile)) {
            tvMobile.setText("未绑定");
            tvMobile.setTextColor(Color.parseColor("#ff6854"));
        } else {
            tvMobile.setText(mobile);
            tvMobile.setTextColor(Color.parseColor("#bcc1cc"));
        }
        //微信授权
        if (TextUtils.isEmpty(currentUser.getWeixin_key())) {
            ivWx.setImageResource(R.drawable.wx_icon_grey);
            tvWx.setText("去绑定");
            tvWx.setTextColor(Color.parseColor("#bcc1cc"));

        } else {
            ivWx.setImageResource(R.drawable.wx_icon_binded);
            tvWx.setText(currentUser.getWeixin_nick());
            tvWx.setTextColor(Color.parseColor("#bcc1cc"));

        }
        //qq授权
        if (TextUtils.isEmpty(currentUser.getQq_key())) {
            ivQQ.setImageResource(R.drawable.qq_icon_grey);
            tvQQ.setText("去绑定");
            tvQQ.setTextColor(Color.parseColor("#bcc1cc"));
        } else {
            ivQQ.setImageResource(R.drawable.qq_icon_binded);
            tvQQ.setText(currentUser.getQq_nick());
            tvQQ.setTextColor(Color.parseColor("#bcc1cc"));
        }
        //微博授权
        if (TextUtils.isEmpty(currentUser.getWeibo_key())) {
            ivSina.setImageResource(R.drawable.sina_icon_grey);
            tvSina.setText("去绑定");
            tvSina.setTextColor(Color.parseColor("#bcc1cc"));

        } else {
            ivSina.setImageResource(R.drawable.sina_icon_binded);
            tvSina.setText(currentUser.getWeibo_nick());
            tvSina.setTextColor(Color.parseColor("#bcc1cc"));
        }
        // The account-deletion button is shown only when the cached online config parses and its
        // logout flag equals 1. A missing or unparsable config hides it.
        String sp = SpUtils.getInstance("online_result").getString("online_result");
        OnLineBean onLineBean = JsonUtils.parseObject(sp, OnLineBean.class);
        if(onLineBean!=null){
            if(onLineBean.getLogout_on_off()==1){
                btnDestroy.setVisibility(View.VISIBLE);
            }else {
                btnDestroy.setVisibility(View.GONE);
            }
        }else {
            btnDestroy.setVisibility(View.GONE);
        }

    }

    /**
     * When an existing instance is reused with a new intent, its extras replace mobile and mpCode,
     * and the mobile row is repainted in the bound style. UserSession is not updated here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mpCode = intent.getStringExtra(MP_CODE_KEY);
        mobile = intent.getStringExtra(MOBILE_KEY);
        tvMobile.setText(mobile);
        tvMobile.setTextColor(Color.parseColor("#bcc1cc"));
    }
}
