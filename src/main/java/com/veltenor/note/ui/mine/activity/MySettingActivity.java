/*
 * Settings screen that binds its views, fills them with the app version, cache size, like-push
 * state and currency, and connects each row to an action. Most rows either start another screen or
 * open a confirming TipDialog whose positive listener does the work: clearing the cache folders,
 * logging out or downloading an update. The update path runs checkUpdate, then showUpdateDialog,
 * then downloadApk, which drives the shared progressDialog and hands the finished file to the
 * system installer. The like-push switch is changed optimistically on the cached User and reverted
 * if the server patch fails. The views bound and the progressDialog built in initView must exist
 * before initListener or any click handler runs.
 */
package com.veltenor.note.ui.mine.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veltenor.note.R;
import com.veltenor.note.bean.User;
import com.veltenor.note.event.OpenEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.GestureLockStore;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.ActivityStack;
import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.common.util.FeedbackHelper;
import com.veltenor.note.ui.common.util.IntentHelper;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.login.activity.LoginActivity;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.bean.AppUpdateBean;
import com.veltenor.note.ui.mine.dialog.FeedBackDialog;
import com.veltenor.note.utils.CacheDownloader;
import com.veltenor.note.utils.DeviceUtils;
import com.veltenor.note.utils.LogOutUtils;
import com.veltenor.note.utils.NetworkUtils;
import com.veltenor.note.widget.EventTracker;
import com.veltenor.note.widget.switcher.SwitchButton;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的设置
 */
public class MySettingActivity extends BaseActivity {
    @BindView(R.id.tv_back)
    TextView tvBack;

    @BindView(R.id.tv_account_setting)
    TextView tvAccountSetting;

    @BindView(R.id.tv_pwd_lock)
    TextView tvPwdLock;

    @BindView(R.id.cl_currency)
    ConstraintLayout clCurrency;

    @BindView(R.id.tv_currency)
    TextView tvCurrency;

    @BindView(R.id.tv_cache_length)
    TextView tvCacheLength;

    @BindView(R.id.cl_clear_cache)
    ConstraintLayout clClearCache;

    @BindView(R.id.tv_good_evaluate)
    TextView tvGoodEvaluate;

    @BindView(R.id.tv_about_us)
    TextView tvAboutUs;

    @BindView(R.id.tv_help_and_feedback)
    TextView tvHelpAndFeedback;

    @BindView(R.id.tv_logout)
    TextView tvLogout;

    @BindView(R.id.cl_check_update)
    ConstraintLayout clCheckUpdate;

    @BindView(R.id.tv_current_version)
    TextView tvCurrentVersion;

    @BindView(R.id.switch_button)
    SwitchButton switchButton;

    /**
     * Binding created in initView and released in onDestroy; after unbind every bound view field
     * is null.
     */
    private Unbinder unbinder;

    @BindView(R.id.cl_like_push)
    ConstraintLayout clLikePush;

    @BindView(R.id.tv_emoji_original)
    TextView tvEmojiOriginal;

    @BindView(R.id.tv_protocol)
    TextView tvProtocol;

    @BindView(R.id.tv_privacy)
    TextView tvPrivacy;

    @BindView(R.id.tv_personal_info)
    TextView tvPersonalInfo;

    @BindView(R.id.tv_third_share_info)
    TextView tvThirdShareInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_setting;
    }


    /**
     * With a gesture lock already on, lock settings open; otherwise GestureActivity starts with
     * is_init set to true so a new gesture is created, and that screen is kept out of the
     * recent-apps list.
     */
    private void onPwdLockClick(View view) {
        EventTracker.track(94);
        if (GestureLockStore.loadGestureLock().isOpen()) {
            LockSettingActivity.start(this);
        } else {
            Intent intent = new Intent(this, GestureActivity.class);
            intent.putExtra("is_init", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
        }
    }

    /**
     * A null or empty current currency means none was ever chosen, so the user is first offered
     * CurrencyInitActivity to assign one to earlier records; otherwise SettingCurrencyActivity
     * opens directly. Coming back from either screen runs onResume, which refreshes the label.
     */
    private void onCurrencyClick(View view) {
        EventTracker.track(95);
        if (TextUtils.isEmpty(UserSession.getCurrentUser().getCurrent_currency())) {
            TipDialog tipDialog = new TipDialog();
            tipDialog.setTitle("提示");
            tipDialog.setMessage("你此前从未设置过货币哦,先去给之前的记账记录选一个货币吧");
            tipDialog.setNegativeButton("取消", true);
            tipDialog.setPositiveButton("去设置", true);
            tipDialog.show(getSupportFragmentManager(), TipDialog.class.getName());
            tipDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
                @Override
                public void onClick(String text) {
                    Intent intent = new Intent(MySettingActivity.this, CurrencyInitActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            Intent intent = new Intent(MySettingActivity.this, SettingCurrencyActivity.class);
            startActivity(intent);
        }
    }

    private void onClearCacheClick(View view) {
        showClearCacheDialog();
    }

    private void onGoodEvaluateClick(View view) {
        EventTracker.track(97);
        showFeedBackDialog();
    }

    /**
     * Shows the symbol followed by the key, e.g. a key "USD" whose stored symbol is "$" shows
     * "$USD"; with no currency the label is emptied.
     */
    private void refreshCurrency() {
        String currentCurrency = UserSession.getCurrentUser().getCurrent_currency();
        if (TextUtils.isEmpty(currentCurrency)) {
            tvCurrency.setText("");
        } else {
            String symbol = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(currentCurrency);
            tvCurrency.setText(String.format("%s%s", symbol, currentCurrency));
        }
    }

    /**
     * No task flag is added, so callers pass an Activity context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MySettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Asks before updating; only the positive button picks the file path and starts downloadApk.
     */
    private void showUpdateDialog(final AppUpdateBean bean) {
        TipDialog tipDialog = new TipDialog();
        tipDialog.setTitle("提示");
        tipDialog.setMessage("检测到新的版本，是否立即升级");
        tipDialog.setPositiveButton("升级", true);
        tipDialog.setNegativeButton("取消", true);

        if (!tipDialog.isAdded()) {
            tipDialog.show(getSupportFragmentManager(), TipDialog.class.getName());
        }

        tipDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
            @Override
            public void onClick(String text) {

                File dir;

                // 判断SD卡是否可用
                String state = Environment.getExternalStorageState();
                // With external storage mounted the app's own Downloads folder under external
                // storage is used; otherwise the internal files folder.
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                } else {
                    dir = getFilesDir();
                }
                // The file name is fixed, so every download targets the same path.
                String downloadPath = new File(dir, "ledger_app.apk").getAbsolutePath();
                downloadApk(bean.getAppurl(), downloadPath);
            }
        });
    }

    /**
     * Asks the server for update info; need_update equal to 1 opens the update dialog, any other
     * value shows the up-to-date message, and a request failure shows an error toast.
     */
    private void checkUpdate() {
        RetrofitClient.getInstance().getApiService()
                .getAppUpdate()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<AppUpdateBean>() {

                    @Override
                    protected void onFailure(String msg) {
                        ToastUtils.showError("检查更新失败");
                    }

                    @Override
                    protected void onSuccess(AppUpdateBean appUpdateBean) {

                        if (appUpdateBean.getNeed_update() == 1) {
                            showUpdateDialog(appUpdateBean);
                        } else {
                            ToastUtils.showMessage("已经是最新版本啦！");
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }
                });
    }

    private void showClearCacheDialog() {
        TipDialog tipDialog = new TipDialog();
        tipDialog.setTitle("提示");
        tipDialog.setMessage("确认清除缓存？");
        tipDialog.setPositiveButton("确认", true);
        tipDialog.setNegativeButton("取消", true);
        tipDialog.show(getSupportFragmentManager(), TipDialog.class.getName());
        tipDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
            @Override
            public void onClick(String text) {
                // Both cache folders are deleted, the same two that refreshSettingsInfo adds up
                // for the size label.
                File cacheDir = FileUtils.getCacheDir(MySettingActivity.this, "");
                File externalCacheDir = FileUtils.getExternalCacheDir(MySettingActivity.this, "");
                FileUtils.deleteFile(cacheDir);
                FileUtils.deleteFile(externalCacheDir);
                // The label is set to zero directly instead of measuring the folders again.
                tvCacheLength.setText("0.00M");
                ToastUtils.showToast("清除成功", true);
            }
        });
    }

    /**
     * CacheDownloader callbacks drive the shared progressDialog: onStart shows it at 0, onProgress
     * moves it on the 0 to 100 scale set in initProgressDialog, and onComplete or onError
     * dismisses it.
     */
    private void downloadApk(String downloadUrl, String targetPath) {
        CacheDownloader.getInstance().download(downloadUrl, targetPath, new CacheDownloader.DownloadCallback() {
            @Override
            public void onComplete() {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                //系统调用安装应用界面，同样需要提供必要的flag
                Intent intent = new Intent(Intent.ACTION_VIEW);

                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(MySettingActivity.this, "com.veltenor.note.fileProvider", new File(targetPath));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(new File(targetPath));
                }

                //检测应用安装权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
                    DeviceUtils.openInstallPermissionSettings(getApplicationContext());
                } else {
                    // The installer is started in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    startActivity(intent);
                }
            }

            @Override
            public void onError(String e) {

                // Only the dialog is closed; no message is shown for a failed download.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onProgress(int progress) {
                progressDialog.setProgress(progress);
            }

            @Override
            public void onStart() {
                progressDialog.show();
                progressDialog.setProgress(0);
            }
        });
    }

    /**
     * Fills the version, cache size and like-push state; any exception is printed and skips the
     * remaining steps, e.g. a failing version lookup leaves the cache label and switch untouched.
     */
    private void refreshSettingsInfo() {
        try {
            //设置当前版本
            String versionName = DeviceUtils.getVersionName(this);
            tvCurrentVersion.setText("当前版本V" + versionName);
            //设置缓存
            File cacheDir = FileUtils.getCacheDir(this, "");
            File externalCacheDir = FileUtils.getExternalCacheDir(this, "");
            // Each folder size in bytes is turned into megabytes and the two are summed: 3,145,728
            // bytes internal and 1,048,576 bytes external give 3.0 + 1.0 = 4.0 before formatting.
            float cacheSize = FileUtils.getFolderSize(cacheDir) / 1024.0f / 1024.0f
                    + FileUtils.getFolderSize(externalCacheDir) / 1024.0f / 1024.0f;
            tvCacheLength.setText(NumberUtils.formatNumber(Double.valueOf(cacheSize)) + "M");

            switchButton.setIsIntercept(true);
            User user = UserSession.getCurrentUser();
            // Only 1 counts as on; 2 or any other value shows the switch off. The switch is kept
            // disabled while checked and enabled while unchecked, the same pairing the row click
            // and updateLikePush keep.
            if (user.getLike_push() == 1) {
                switchButton.setChecked(true);
                switchButton.setEnabled(false);
            } else {
                switchButton.setChecked(false);
                switchButton.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method references point to the private handlers of this class; the like-push, emoji and help
     * rows use inline listeners.
     */
    private void bindListeners() {

        tvProtocol.setOnClickListener(this::onProtocolClick);
        tvPrivacy.setOnClickListener(this::onPrivacyClick);
        tvPersonalInfo.setOnClickListener(this::onPersonalInfoClick);
        tvThirdShareInfo.setOnClickListener(this::onThirdShareClick);
        tvBack.setOnClickListener(this::onBackClick);
        tvAccountSetting.setOnClickListener(this::onAccountSettingClick);

        tvPwdLock.setOnClickListener(this::onPwdLockClick);

        clCurrency.setOnClickListener(this::onCurrencyClick);

        // Checks the network first so nothing changes offline. Turning off waits for confirmation
        // and only then unchecks; turning on applies at once. In both cases the switch moves
        // before the request, and updateLikePush moves it back if the request fails.
        clLikePush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track(96);
                boolean networkAvailable = NetworkUtils.isNetworkAvailable(MySettingActivity.this);
                if (!networkAvailable) {
                    ToastUtils.showError("网络连接错误");
                    return;
                }
                if (switchButton.isChecked()) {
                    TipDialog tipDialog = new TipDialog();
                    tipDialog.setTitle("提醒");
                    tipDialog.setMessage("关闭后将不再收到其他用户对你调教内容的心动的消息提示");
                    tipDialog.setNegativeButton("取消", true);
                    tipDialog.setPositiveButton("确定", true);
                    tipDialog.show(getSupportFragmentManager(), TipDialog.class.getName());
                    tipDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
                        @Override
                        public void onClick(String text) {
                            switchButton.setEnabled(true);
                            switchButton.setChecked(false);
                            updateLikePush(false);
                        }
                    });
                } else {
                    switchButton.setChecked(true);
                    switchButton.setEnabled(false);
                    updateLikePush(true);
                }
            }
        });

        tvEmojiOriginal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //领取表情包
                startActivity(new Intent(MySettingActivity.this, ClaimEmoticonActivity.class));
            }
        });

        clClearCache.setOnClickListener(this::onClearCacheClick);

        tvGoodEvaluate.setOnClickListener(this::onGoodEvaluateClick);

        clCheckUpdate.setOnClickListener(this::onCheckUpdateClick);

        tvAboutUs.setOnClickListener(this::onAboutUsClick);

        tvHelpAndFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.track(100);
                FeedbackHelper.openFeedback();
            }
        });

        tvLogout.setOnClickListener(this::onLogoutClick);
    }

    /**
     * 显示下载进度的progressdialog
     */
    private ProgressDialog progressDialog;

    /**
     * Horizontal bar with max 100, so downloader progress is read as a percentage; the back key
     * can cancel the dialog but a touch outside cannot, and no cancel listener is set.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("版本更新");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
    }

    private void showFeedBackDialog() {
        FeedBackDialog feedBackDialog = new FeedBackDialog();
        feedBackDialog.show(getSupportFragmentManager(), FeedBackDialog.class.getName());

        feedBackDialog.setFeedBackListener(new FeedBackDialog.FeedBackListener() {
            @Override
            public void onOptionSelected(String option) {
                if (TextUtils.equals("advice", option)) {
                    FeedbackHelper.openFeedback();
                } else {
                    try {
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastUtils.showMessage("未检测到应用市场");
                    }
                }
            }
        });
    }

    private void onProtocolClick(View view) {
        IntentHelper.openUrl(this, "https://m.notes-app.example/article/webshow/102");
    }

    private void onPrivacyClick(View view) {
        IntentHelper.openUrl(this, "https://m.notes-app.example/article/webshow/103");
    }

    private void onCheckUpdateClick(View view) {
        EventTracker.track(101);
        checkUpdate();
    }

    private void onAboutUsClick(View view) {
        EventTracker.track(98);
        AboutUsActivity.start(this);
    }

    /**
     * After confirmation a loading dialog covers the logout. On success LoginActivity starts first
     * and, one second later, HomeActivity and this screen finish, so the login screen is already
     * up when they close; the loading dialog is not dismissed and goes with this activity. On
     * failure it is dismissed and an error toast is shown.
     */
    private void onLogoutClick(View view) {
        EventTracker.track(99);
        //退出登录
        TipDialog tipDialog = new TipDialog();
        tipDialog.setTitle("提示");
        tipDialog.setMessage("退出登录？");
        tipDialog.setPositiveButton("确认", true);
        tipDialog.setNegativeButton("取消", true);
        tipDialog.show(getSupportFragmentManager(), TipDialog.class.getName());
        tipDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
            @Override
            public void onClick(String text) {

                //弹出loading
                final LoadingDialog loadingDialog = new LoadingDialog();
                loadingDialog.show(getSupportFragmentManager(), LoadingDialog.class.getName());

                LogOutUtils logOutUtils = new LogOutUtils(MySettingActivity.this);
                logOutUtils.logOutSync(new LogOutUtils.LogOutCallback() {
                    @Override
                    public void onSuccess() {
                        //跳到登录界面
                        Intent intent = new Intent(MySettingActivity.this, LoginActivity.class);
                        startActivity(intent);

                        postDelayed(1000L, new Runnable() {
                            @Override
                            public void run() {
                                ActivityStack.getInstance().finishActivity(HomeActivity.class);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        loadingDialog.dismiss();
                        ToastUtils.showError("退出失败");
                    }
                });
            }
        });
    }

    private void onPersonalInfoClick(View view) {
        IntentHelper.openUrl(this, "https://m.notes-web.example/h5/personal/information/list");
    }

    private void onThirdShareClick(View view) {
        IntentHelper.openUrl(this, "https://m.notes-app.example/article/webshow/300");
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onAccountSettingClick(View view) {
        SettingAndBindActivity.start(this);
        EventTracker.track(91);
    }

    @Override
    protected void initView() {
        // Registers for EventBus only when not yet registered, then binds views and builds
        // progressDialog before any listener can use them.
        EventBusHelper.registerIfAbsent(this);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        unbinder = ButterKnife.bind(this);

        initProgressDialog();

        // The like-push row is hidden in teen mode; handTeenModeEvent recomputes this later.
        clLikePush.setVisibility(UserSession.getCurrentUser().is_teen_mode() ? View.GONE : View.VISIBLE);
        // Shown without a currency too: its first-time branch (onCurrencyClick) opens CurrencyInitActivity.
        clCurrency.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        // The refresh runs before listeners attach; both use views bound in initView.
        refreshSettingsInfo();
        bindListeners();
    }

    /**
     * Changes the cached User in place before the request and sends like_push as the string "1" or
     * "2". The user is saved only on success. On failure the field and switch go back, e.g.
     * isChecked false first sets 2, then a failure restores 1, checks the switch and disables it
     * again. The subscription is registered through addDisposable.
     */
    public void updateLikePush(final boolean isChecked) {
        final User user = UserSession.getCurrentUser();
        LogUtils.debug("TAG", "isChecked = " + isChecked);
        //1表示开启 2表示关闭
        if (isChecked) {
            user.setLike_push(1);
        } else {
            user.setLike_push(2);
        }
        Map<String, String> params = new HashMap<>();
        params.put("like_push", "" + user.getLike_push());

        RetrofitClient.getInstance().getApiService()
                .patchUserInfo(params)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    protected void onSuccess(DataResult dataResult) {
                        UserSession.saveUser(user);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        user.setLike_push(isChecked ? 2 : 1);
                        switchButton.setChecked(!isChecked);
                        switchButton.setEnabled(isChecked);
                        ToastUtils.showError("设置失败");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handTeenModeEvent(OpenEvent event) {
        // Reads teen mode from the current user, not from the event, and runs on the main thread
        // because it changes a view.
        clLikePush.setVisibility(UserSession.getCurrentUser().is_teen_mode() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.removeStickyEvent(this);
        // Nulls every bound view, so nothing may touch them after this; a second unbind throws.
        unbinder.unbind();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to this screen, so changes made on the currency screens show up
        // here.
        refreshCurrency();
    }
}
