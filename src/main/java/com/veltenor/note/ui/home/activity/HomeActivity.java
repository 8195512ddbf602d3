/*
 * Runs the app's home screen: five bottom tabs, each paired with a fragment, plus the startup work
 * that follows login state, pushes and deep links. initView builds the fragments and the tabs
 * list. initListener then starts presenter loads and a series of postDelayed tasks, and shows the
 * page named by the launch intent. Event-bus subscribers later switch tabs, reload data and open
 * web pages. Tab positions in the tabs list match the PAGE_* values and the fragment order given
 * to loadMultipleRootFragment. showSelectedPage and selectTab rely on what initView created, so
 * initView has to have run first.
 */
package com.veltenor.note.ui.home.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ali.auth.third.core.MemberSDK;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.veltenor.note.QnApplication;
import com.veltenor.note.R;
import com.veltenor.note.bean.PushBean;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.event.BundleEvent;
import com.veltenor.note.event.LogoutEvent;
import com.veltenor.note.event.PowerRefreshEvent;
import com.veltenor.note.event.ShowFragmentEvent;
import com.veltenor.note.event.ToggleEvent;
import com.veltenor.note.event.TokenEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.cloud.upload.FileUploader;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.constant.PreferenceKeys;
import com.veltenor.note.library.utils.ActivityStack;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.login.manager.LoginActivityNavigator;
import com.veltenor.note.login.manager.LoginNavigator;
import com.veltenor.note.login.manager.OrderNavigator;
import com.veltenor.note.ui.common.NetBroadcastReceiver;
import com.veltenor.note.ui.common.SyncService;
import com.veltenor.note.ui.common.util.IntentHelper;
import com.veltenor.note.ui.common.x5web.WebRouter;
import com.veltenor.note.ui.flower.fragment.FlowerMoneyFragment;
import com.veltenor.note.ui.home.contract.HomeContract;
import com.veltenor.note.ui.home.helper.DeviceInfoHelper;
import com.veltenor.note.ui.home.helper.UpdateAppHelper;
import com.veltenor.note.ui.home.model.MiniProgramBean;
import com.veltenor.note.ui.home.presenter.HomePresenter;
import com.veltenor.note.ui.home.widget.MineTab;
import com.veltenor.note.ui.home.widget.RecordTab;
import com.veltenor.note.ui.home.widget.ReportTab;
import com.veltenor.note.ui.home.widget.ShoppingTab;
import com.veltenor.note.ui.home.widget.TabItem;
import com.veltenor.note.ui.home.widget.WalletTab;
import com.veltenor.note.ui.login.activity.UnLockGestureActivity;
import com.veltenor.note.ui.login.dialog.FindAccountDialog;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.activity.GestureActivity;
import com.veltenor.note.ui.mine.fragment.MineFragment;
import com.veltenor.note.ui.record.activity.BrowserActivity;
import com.veltenor.note.ui.record.fragment.RecordListFragment;
import com.veltenor.note.ui.record.fragment.ReportFragment;
import com.veltenor.note.ui.record.fragment.WalletFragment;
import com.veltenor.note.ui.record.service.CheckServerOnlineService;
import com.veltenor.note.utils.AppConfig;
import com.veltenor.note.utils.DeviceUtils;
import com.veltenor.note.utils.WxPayHelper;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.login.KeplerApiManager;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends MvpBaseActivity<HomePresenter> implements HomeContract.HomeView {
    /**
     * Positions of the tabs and fragments, in the order initView adds them; for example
     * PAGE_FLOWER 3 is the shopping tab, which hosts flowerMoneyFragment.
     */
    public static int PAGE_WALLET = 0;
    public static int PAGE_REPORT = 1;
    public static int PAGE_RECORD = 2;
    public static int PAGE_FLOWER = 3;
    public static int PAGE_MINE = 4;

    /**
     * Intent extra read by showSelectedPage (default 0, the wallet page) and by onNewIntent
     * (default -1, meaning keep the current tab).
     */
    public static final String PAGE_ID = "page_id";

    /**
     * Kept in a field because the runnable in handlePushMessage reads it two seconds after the
     * extra is taken from the intent.
     */
    private String pushData;
    /**
     * Filled once in initView; an index in this list is the position that selectTab and
     * ShowFragmentEvent use.
     */
    private ArrayList<TabItem> tabs = new ArrayList<>();
    //选中的tab
    private int selectedTabId = 0;

    //四个核心业务页面
    private WalletFragment walletFragment;
    private ReportFragment reportFragment;
    private MineFragment mineFragment;
    private RecordListFragment recordListFragment;

    /**
     * Hosted by the shopping tab at position 3.
     */
    private FlowerMoneyFragment flowerMoneyFragment;


    /**
     * Created lazily by whichever of checkAppUpdate or initUpdateApp runs first; the null checks
     * keep it from being added as a lifecycle observer twice.
     */
    private UpdateAppHelper updateAppHelper;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private NetBroadcastReceiver netBroadcastReceiver;


    /**
     * Starts two asynchronous SDK initialisations whose callbacks only log, except that a
     * successful AlibcTradeSDK start also turns on MemberSDK debug mode; reached through
     * initShoppingSdkDelayed.
     */
    private void initSdks() {
        Log.i("init", "initShoppingSdk");
        KeplerApiManager.asyncInitSdk(getApplication(), PreferenceKeys.CONFIG_HASH_PRIMARY, PreferenceKeys.CONFIG_HASH_SECONDARY, new AsyncInitListener() {

            @Override
            public void onFailure() {
                LogUtils.error("QnApplication", "Kepler asyncInitSdk 授权失败，请检查lib 工程资源引用；包名,签名证书是否和注册一致");
            }


            @Override
            public void onSuccess() {
                LogUtils.info("QnApplication", "Kepler asyncInitSdk onSuccess :" + KeplerApiManager.getKeplerVersion());
            }
        });

        AlibcTradeSDK.asyncInit(getApplication(), new AlibcTradeInitCallback() {

            private static final long serialVersionUID = 4146404560926840785L;


            @Override
            public void onFailure(int code, String msg) {
                LogUtils.error("QnApplication", "AlibcTradeSDK asyncInitSdk 授权失败,code:" + code + " msg:" + msg);
            }


            @Override
            public void onSuccess() {
                LogUtils.info("QnApplication", "AlibcTradeSDK asyncInitSdk 授权成功");

                MemberSDK.turnOnDebug();
            }
        });
    }

    /**
     * Reached from the positive button of showGestureExpiredTip; is_init tells GestureActivity it
     * is setting up a new gesture.
     */
    private void openGestureActivity(String from) {
        Intent intent = new Intent(this, GestureActivity.class);
        intent.putExtra("is_init", true);
        startActivity(intent);
    }

    /***
     * 设置通知权限弹框
     *
     * @param count
     * @param content 弹框内容
     */
    private void saveNotifyPermission(int count, String content) {
        // Stores the incremented prompt count before opening the system notification settings, so
        // this showing counts toward the limit in showNotifyTip.
        SpUtils.getInstance("global")
                .putInt("notify_permission", count);
        DeviceUtils.openNotificationSettings(this);
    }

    /**
     * 显示选中的类型
     */
    private void showSelectedPage() {
        // The same index picks the fragment shown first and the tab marked checked; with no extra,
        // both default to 0.
        int selectId = getIntent().getIntExtra(PAGE_ID, 0);
        loadMultipleRootFragment(R.id.fl_container, selectId, walletFragment, reportFragment, recordListFragment, flowerMoneyFragment, mineFragment);
        selectTab(selectId);
    }


    /**
     * 刷新首页数据
     */
    private void initHomeData() {
        // Runs from initListener and again on every LogoutEvent, so all of these loads are
        // repeated then; results come back through HomeView callbacks such as showMiniProgram.
        presenter.loadStars();
        presenter.loadOnlineParams();
        presenter.loadStarList();
        presenter.loadStarMail();
        presenter.checkUpdate();
        presenter.loadOnLine();
        presenter.loadCurrencies();

        presenter.requestPushPermission();

        presenter.loadAdAssistantStatus();


        handleIntentExtras();
        // Re-evaluated on each call, so the navigator strategy follows the login state at that
        // moment.
        initLoginMode();
        loadRedPackets();
        checkAppUpdate();
        //同步服务器上的记账
        SyncService.startSync(this, false, false);
    }

    /**
     * Shows the prompt at most twice across launches, counted under notify_permission in the
     * "global" preferences: with a stored 1 and a status of 1 the dialog appears, either button
     * writes 2, and on the next launch 2 < 2 fails, so no dialog.
     */
    private void showNotifyTip() {
        //显示设置通知提示
        int notifyCount = SpUtils.getInstance("global").getInt("notify_permission", 0);
        if (notifyCount < 2 && DeviceUtils.getNotificationStatus() == 1) {

            notifyCount += 1;
            // A final copy so that the lambda and the anonymous listener can capture the
            // incremented count.
            final int nextCount = notifyCount;
            TipDialog dialog = new TipDialog();
            dialog.setTitle("无法收到对方的消息通知");
            dialog.setMessage("你关闭了通知，对方给你发消息时你将无法收到消息通知，去设置开启吧^_^");
            dialog.setNegativeButton("取消", true);
            dialog.setPositiveButton("去开启", true);
            //去开启
            dialog.setPositiveListener(source -> {
                saveNotifyPermission(nextCount, source);
            });


            //取消逻辑
            dialog.setCancelListener(new TipDialog.CancelListener() {
                @Override
                public void onClick() {
                    SpUtils.getInstance("global").putInt("notify_permission", nextCount);
                }
            });


            dialog.show(getSupportFragmentManager(), TipDialog.class.getName());
        }
    }

    private void initHomeHelper() {
        DeviceInfoHelper.startLocationIfPermitted(this);
    }

    /**
     * Checks the app version one second after scheduling, so the check does not run during the
     * first moments of startup.
     */
    private void initUpdateApp() {
        if (updateAppHelper == null) {
            updateAppHelper = new UpdateAppHelper(this);
            getLifecycle().addObserver(updateAppHelper);
        }
        postDelayed(1000, new Runnable() {
            @Override
            public void run() {
                updateAppHelper.checkAppVersion();
            }
        });
    }

    /**
     * 重置审核状态
     *
     * @param intent
     */
    private void handleResetAudit(Intent intent) {
        // Handles only bridge JSON whose type is "resetAudit", and then only for a logged-in user;
        // an empty extra returns early, and a missing "type" key or bad JSON throws JSONException,
        // which is caught, so the intent is ignored.
        try {
            if (intent.hasExtra(AppConstants.bridgeParam)) {
                String bridgeParam = intent.getStringExtra(AppConstants.bridgeParam);
                if (TextUtils.isEmpty(bridgeParam)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(bridgeParam);

                String type = jsonObject.getString("type");
                switch (type) {
                    case "resetAudit":
                        if (UserSession.isLoggedIn()) {
                            UserSession.getCurrentUser().setAudit_type(0);
                        }
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The gesture tip takes priority: the intent_umeng_type extra is used only when intent_from
     * does not name UnLockGestureActivity.
     */
    private void handleIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("intent_from") && TextUtils.equals(UnLockGestureActivity.class.getSimpleName(), intent.getStringExtra("intent_from"))) {
                showGestureExpiredTip();
            } else if (intent.hasExtra("intent_umeng_type") && !TextUtils.isEmpty(intent.getStringExtra("intent_umeng_type"))) {
                openNativePageFromIntent();
            }
        }
    }

    /**
     * 延迟初始化商城SDK
     */
    private void initShoppingSdkDelayed() {
        // Waits 200 ms before starting the SDKs, so they start after the rest of initListener has
        // run.
        postDelayed(200, new Runnable() {
            @Override
            public void run() {
                LogUtils.debug("HomeActivity", "initShoppingSdk");
                initSdks();
            }
        });
    }

    /**
     * Logged-in users get OrderNavigator; otherwise LoginActivityNavigator is set.
     */
    private void initLoginMode() {
        if (UserSession.isLoggedIn()) {
            LoginNavigator.getInstance().setStrategy(new OrderNavigator());
        } else {
            LoginNavigator.getInstance().setStrategy(new LoginActivityNavigator());
        }
    }

    private void showNotifyTipDelayed() {
        // Waits two seconds before checking whether to show the notification prompt.
        postDelayed(2000, new Runnable() {
            @Override
            public void run() {
                showNotifyTip();
            }
        });
    }

    /**
     * 通知栏消息处理
     */
    private void handlePushMessage() {
        // A push with a non-empty link opens that URL; otherwise WebRouter routes by ddjz_action,
        // passing ddjz_target as the URL and the whole raw JSON as bridgeParam; unparsable JSON
        // gives a null bean and nothing opens.
        pushData = getIntent().getStringExtra("push_data");
        LogUtils.debug("HomeActivity", "pushMsg:" + pushData);
        if (TextUtils.isEmpty(pushData)) {
            return;
        }
        postDelayed(2000, new Runnable() {
            @Override
            public void run() {
                PushBean bean = JsonUtils.fromJson(pushData, PushBean.class);
                if (bean == null) {
                    return;
                }
                if (!TextUtils.isEmpty(bean.link)) {
                    IntentHelper.openUrl(HomeActivity.this, bean.link);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString(BrowserActivity.URL_KEY, bean.ddjz_target);
                    bundle.putString(AppConstants.bridgeParam, pushData);
                    WebRouter.openPage(HomeActivity.this, bean.ddjz_action, bundle);
                }
            }
        });
    }

    /***
     * 获取七牛token
     */
    private void initQiniuToken() {
        // A cached token and domain are given to FileUploader only when both are non-empty; if
        // either is missing the presenter is called instead; the security pair below follows the
        // same rule.
        String token = SpUtils.getInstance("qiniu_token").getString("qiniu_token", "");
        String domain = SpUtils.getInstance("qiniu_token").getString("qiniu_token_domain", "");
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(domain)) {
            FileUploader.getInstance().setToken(token);
            FileUploader.getInstance().setDomain(domain);
        } else {
            presenter.loadMiniPrograms();
        }

        //加密token
        String securetoken = SpUtils.getInstance("qiniu_token").getString("qiniu_security_token", "");
        //加密域名
        String securedomain = SpUtils.getInstance("qiniu_token").getString("qiniu_security_domain", "");
        if (!TextUtils.isEmpty(securetoken) && !TextUtils.isEmpty(securedomain)) {
            FileUploader.getInstance().setSecurityToken(securetoken);
            FileUploader.getInstance().setSecurityDomain(securedomain);
        } else {
            presenter.loadSecurityUploadToken();
        }


        // Runs whether or not the cached values were present.
        AppConfig.getInstance().init(this);
    }

    /***
     * 加载红包
     */
    private void loadRedPackets() {
        // The same fetchRedPackets("") call is repeated on every ToggleEvent.
        postDelayed(500, new Runnable() {
            @Override
            public void run() {
                LogUtils.debug("HomeActivity", "getRedPackets0");
                presenter.fetchRedPackets("");
            }
        });
    }

    /***
     * 绑定设备
     */
    private void uploadDeviceInfo() {
        // The device info is built when the runnable fires three seconds later, not when it is
        // scheduled.
        postDelayed(3000, new Runnable() {
            @Override
            public void run() {
                LogUtils.debug("HomeActivity", "uploadDeviceInfo");
                presenter.bindDevice(DeviceInfoHelper.buildDeviceInfo(HomeActivity.this));
            }
        });
    }

    /**
     * initListener calls initHomeData, and so this method, before initUpdateApp, so the helper is
     * normally created here and initUpdateApp then skips creation.
     */
    private void checkAppUpdate() {
        if (updateAppHelper == null) {
            updateAppHelper = new UpdateAppHelper(this);
            getLifecycle().addObserver(updateAppHelper);
        }
        updateAppHelper.getSyncAction();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        // The order in which these views are added to tabs below fixes the positions that the
        // PAGE_* values refer to.
        WalletTab walletTab = findViewById(R.id.tab_wallet);
        ReportTab reportTab = findViewById(R.id.tab_report);
        RecordTab recordTab = findViewById(R.id.tab_record);
        ShoppingTab shoppingTab = findViewById(R.id.tab_shopping);
        MineTab mineTab = findViewById(R.id.tab_mine);

        walletFragment = WalletFragment.newInstance();
        reportFragment = ReportFragment.newInstance();
        recordListFragment = RecordListFragment.newInstance();
        flowerMoneyFragment = FlowerMoneyFragment.newInstance();
        mineFragment = MineFragment.newInstance();

        walletTab.setFragment(walletFragment);
        reportTab.setFragment(reportFragment);
        recordTab.setFragment(recordListFragment);
        shoppingTab.setFragment(flowerMoneyFragment);
        mineTab.setFragment(mineFragment);

        tabs.add(walletTab);
        tabs.add(reportTab);
        tabs.add(recordTab);
        tabs.add(shoppingTab);
        tabs.add(mineTab);

        for (int i = 0; i < tabs.size(); i++) {
            // A single listener serves all five tabs and maps the clicked view back to its index.
            tabs.get(i).setOnClickListener(tabClickListener);
        }
        //Fragment直接传递参数
        String intent_from = getIntent().getStringExtra("intent_from");
        // intent_from is forwarded as is and may be null when the extra is absent.
        Bundle bundle = new Bundle();
        bundle.putString("intent_from", intent_from);
        recordListFragment.setArguments(bundle);

        // Registering here delivers any pending sticky ToggleEvent, TokenEvent or BundleEvent
        // right away.
        EventBusHelper.registerIfAbsent(this);
    }

    public void showGestureExpiredTip() {
        TipDialog dialog = new TipDialog();
        dialog.setTitle("提示");
        dialog.setMessage("之前设置手势密码已经失效");
        dialog.setNegativeButton("稍后设置", true);
        dialog.setPositiveButton("立即设置", true);
        dialog.show(getSupportFragmentManager(), TipDialog.class.getName());
        dialog.setPositiveListener(source -> {
            openGestureActivity(source);
        });
    }

    /**
     * The intent_umeng_type value is passed as the URL value to the "openNativePage" route.
     */
    public void openNativePageFromIntent() {
        String tag = getIntent().getStringExtra("intent_umeng_type");
        Bundle bundle = new Bundle();

        bundle.putString(BrowserActivity.URL_KEY, tag);
        WebRouter.openPage(this, "openNativePage", bundle);
    }


    /**
     * Order matters: initHomeData schedules red packets at 500 ms, then come the SDKs at 200 ms,
     * the version check at 1 s, the notification tip and push handling at 2 s, and the device
     * upload at 3 s, all timed from this call; only after these are scheduled is the selected page
     * shown.
     */
    @Override
    protected void initListener() {
        //刷新用户信息
        initHomeData();

        initHomeHelper();

        presenter.loadHomeData();
        //进入APP请求钱包信息
        presenter.refreshHome();
        //初始化七牛上传token
        initQiniuToken();
//自动升级
        initUpdateApp();
//商城SDK授权
        initShoppingSdkDelayed();
//上传设备信息
        uploadDeviceInfo();
//开启通知栏
        showNotifyTipDelayed();
//显示选中的页面
        showSelectedPage();

        onInitEmpty();

        //处理PUSH消息
        handlePushMessage();
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stores the clicked view id, not the tab position.
            int newSelectedTabId = v.getId();
            // Falls back to position 0 when no tab's view id matches the clicked view.
            int position = 0;
            for (int i = 0; i < tabs.size(); i++) {
                TabItem tab = tabs.get(i);
                if (tab.getViewId() == v.getId()) {
                    position = i;
                    break;
                }
            }
            selectTab(position);
            selectedTabId = newSelectedTabId;
        }
    };

    /**
     * Only updates the checked state: selectTab(2) checks the record tab and unchecks the rest,
     * and a position outside 0..4 unchecks every tab.
     */
    public void selectTab(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            TabItem tab = tabs.get(i);
            boolean checked = position == i;
            tab.setChecked(checked);
        }
    }

    private void onInitEmpty() {
    }

    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * toast.
     */
    private long lastBackPressTime = 0;

    /***
     * 正常按返回键退出 2次退出应用
     */
    @Override
    public void onBackPressedSupport() {
        long now = System.currentTimeMillis();
        // A press at t shows the toast; a second press at t+1500 exits, while one at t+2500 shows
        // the toast again and resets the timer.
        if (now - lastBackPressTime > 2000) {
            lastBackPressTime = now;
            ToastUtils.show("再按一次退出");
        } else {
            // 停止服务检查
            CheckServerOnlineService.stop(this);

            EventBusHelper.removeAllStickyEvents();

            // 商城SDK退出
            AlibcTradeSDK.destory();

            // 停止同步服务
            SyncService.stopSync(this);

            //app配置释放
            AppConfig.release();

            // 退出应用
            ActivityStack.getInstance().exitApp(QnApplication.getInstance());
        }
    }

    @Override
    public void showMiniProgram(final MiniProgramBean miniProgram) {
        // Acts only when skip_mini_show is 1: the find choice opens the mini program with its
        // username and path, and any other choice asks the presenter to select tab 0.
        if (miniProgram == null) {
            return;
        }
        if (miniProgram.getSkip_mini_show() == 1) {
            final FindAccountDialog dialog = new FindAccountDialog();
            dialog.show(getSupportFragmentManager(), FindAccountDialog.class.getName());
            dialog.setListener(new FindAccountDialog.OnChoiceListener() {
                @Override
                public void onChoice(int pos) {
                    if (FindAccountDialog.ACTION_FIND == pos) {
                        // 打开小程序
                        WxPayHelper.getInstance(getApplication()).openMiniProgram(miniProgram.getUsername(), miniProgram.getPath());
                    } else {
                        presenter.onTabSelected(0);
                    }
                }
            });
        }
    }

    /***
     * 刷新账号信息
     *
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void backToFrontEvent(ToggleEvent event) {
        // Sticky, so a ToggleEvent posted before registration is still delivered as soon as
        // registration happens.
        presenter.loadStarList();
        presenter.fetchRedPackets("");
    }

    @Override
    public HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to UMShareAPI so that a third-party login flow can complete.
        super.onActivityResult(requestCode, resultCode, data);

        //第三方登录授权
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected MvpView<HomeContract.HomeView> getMvpView() {
        // The activity itself is the MVP view for HomePresenter.
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("#init", "Home");

        // A non-null state means the system recreated the activity; NEW_TASK with CLEAR_TASK
        // starts BlankActivity in a fresh task and removes this one, though the rest of onCreate
        // still runs.
        if (savedInstanceState != null) {
            Intent intent = new Intent(HomeActivity.this, BlankActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }


        //注册网络监听广播
        netBroadcastReceiver = new NetBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // Listens for network connectivity changes for as long as the activity exists.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netBroadcastReceiver, filter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.removeStickyEvent(this);

        //解除网络监听广播
        unregisterReceiver(netBroadcastReceiver);
    }

    /// 登录成功后回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LogoutEvent event) {
        // Reloads all home data and re-picks the login navigator.
        initHomeData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // -1 means the new intent carries no page; handleResetAudit runs either way.
        int pageId = intent.getIntExtra(PAGE_ID, -1);
        if (pageId != -1) {
            selectTab(pageId);
        }

        handleResetAudit(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug("HomeActivity", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /// 打开网页
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void openWebPageEvent(final TokenEvent event) {

        // Waits one second before opening the token as a web page, then clears the sticky event so
        // it is not delivered again at the next registration.
        postDelayed(1000, new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString(BrowserActivity.URL_KEY, event.token);
                WebRouter.openPage(HomeActivity.this, "openWebPage", bundle);
                EventBusHelper.clearStickyEvent(event);
            }
        });
    }


    /// uri打开页面
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void schemeEvent(final BundleEvent event) {
        // The delay, route key and bundle all come from the event, and the event is cleared after
        // it is used.
        postDelayed(event.delay, new Runnable() {
            @Override
            public void run() {
                WebRouter.openPage(HomeActivity.this, event.key, event.bundle);
                EventBusHelper.clearStickyEvent(event);
            }
        });
    }

    /***
     * 切换到指定的页面
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showSpecifiedFragment(ShowFragmentEvent event) {
        int r = event.getPosition();
        // Only positions 0 to 4 are accepted; a position of 5 or -1 is ignored.
        if (r >= 0 && r < tabs.size()) {
            selectTab(r);
        }
    }

    /// VIP 服务状态
    @Subscribe
    public void vIPServiceStatusEvent(PowerRefreshEvent event) {
        // With no threadMode given, EventBus delivers this on the thread that posts the event.
        presenter.loadAdAssistantStatus();
    }
}
