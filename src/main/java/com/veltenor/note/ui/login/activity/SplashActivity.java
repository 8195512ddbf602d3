/*
 * Shows the launch screen and lets only one of several competing results choose the first
 * fragment. initListener starts presenter loads, an update check, a platform config fetch, a
 * background sync and an ads request, plus a 3-second timer. Whichever of the ads callbacks or the
 * timer fires first sets isNavigated and loads AdFragment or SplashFragment into ad_container.
 * Every later arrival sees the flag and returns without switching fragments. Both subscriptions
 * are passed to addDisposable.
 */
package com.veltenor.note.ui.login.activity;

import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.veltenor.note.R;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.common.SyncService;
import com.veltenor.note.ui.home.fragment.AdFragment;
import com.veltenor.note.ui.home.fragment.SplashFragment;
import com.veltenor.note.ui.home.helper.UpdateAppHelper;
import com.veltenor.note.ui.home.model.AllAdsModel;
import com.veltenor.note.ui.login.contract.SplashContract;
import com.veltenor.note.ui.login.presenter.SplashPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends MvpBaseActivity<SplashPresenter> implements SplashContract.SplashView {
    /**
     * One-shot guard that every navigation path checks and then sets, so the root fragment is
     * loaded at most once.
     */
    private boolean isNavigated;
    /**
     * Kept so the timeout can cancel an ads request that is still pending.
     */
    private Disposable requestDisposable;

    /**
     * Consumes KEYCODE_BACK and KEYCODE_HOME. Every other key returns false without reaching super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //禁止返回键
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME;
    }


    @Override
    protected void initView() {
        // Lets the layout extend under the status bar and hides the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        // 适配刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and later, SHORT_EDGES lets the window draw into the display cutout area.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void initListener() {
        // Reset before the race starts so that the first result to arrive can navigate.
        isNavigated = false;
        presenter.loadRoles();
        presenter.loadUserInfo();
        //获取首页弹框
        presenter.getOnLineParams();
        // 启动升级任务
        UpdateAppHelper updateAppHelper = new UpdateAppHelper(this);
        updateAppHelper.getSyncAction();
        // Registering the helper as a lifecycle observer lets it receive this activity's lifecycle
        // events after initListener returns.
        getLifecycle().addObserver(updateAppHelper);
        // 获取平台配置信息
        presenter.loadPlatformConfig();

        // 获取开屏页面广告
        RetrofitClient.getInstance().getApiService().getAllAds()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<AllAdsModel>() {

                    // A failed ads request falls back to the plain SplashFragment, with an empty
                    // second argument.
                    @Override
                    protected void onFailure(String error) {
                        LogUtils.log("SplashActivity", "onFailure error:" + error);
                        if (isNavigated) {
                            return;
                        }
                        isNavigated = true;
                        // getStringExtra returns null when the launch intent has no
                        // "intent_umeng_type" extra, and that null is forwarded unchanged.
                        SplashFragment fragment = SplashFragment.newInstance(getIntent().getStringExtra("intent_umeng_type"), "");
                        loadRootFragment(R.id.ad_container, fragment);
                    }

                    @Override
                    protected void onSuccess(AllAdsModel model) {
                        LogUtils.log("SplashActivity", "model:" + (model == null ? "null" : model.adType));
                        // A successful response with no body is treated the same way as a failure.
                        if (model == null) {
                            if (isNavigated) {
                                return;
                            }
                            isNavigated = true;
                            SplashFragment fragment = SplashFragment.newInstance(getIntent().getStringExtra("intent_umeng_type"), "");
                            loadRootFragment(R.id.ad_container, fragment);
                            return;
                        }
                        // showAd() chooses the branch. True passes the whole model to AdFragment.
                        // False builds a SplashFragment from the model's setupImage and setupText.
                        if (model.showAd()) {
                            if (isNavigated) {
                                return;
                            }
                            isNavigated = true;
                            AdFragment fragment = AdFragment.newInstance(getIntent().getStringExtra("intent_umeng_type"), model);
                            loadRootFragment(R.id.ad_container, fragment);
                        } else {
                            if (isNavigated) {
                                return;
                            }
                            isNavigated = true;
                            SplashFragment fragment = SplashFragment.newInstanceWithText(getIntent().getStringExtra("intent_umeng_type"), model.setupImage, model.setupText);
                            loadRootFragment(R.id.ad_container, fragment);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                        requestDisposable = d;
                    }
                });
        // Example: if the ads response arrives at 1.2 s, it navigates and the timer returns early
        // at 3 s. If the response would take 4 s, the timer disposes the request at 3 s, onSuccess
        // never runs, and the plain SplashFragment is shown.
        Disposable timeOutDisposable = Observable.timer(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程处理
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // 避免两个接口请求数据都返回并处理时，重复切换Fragment
                        if (isNavigated) {
                            return;
                        }
                        // Disposing the request stops a late response from reaching onSuccess or
                        // onFailure after the timeout has navigated.
                        if (requestDisposable != null && !requestDisposable.isDisposed()) {
                            requestDisposable.dispose();
                        }
                        LogUtils.log("SplashActivity", "timeOutDisposable");
                        isNavigated = true;
                        SplashFragment fragment = SplashFragment.newInstance(getIntent().getStringExtra("intent_umeng_type"), "");
                        loadRootFragment(R.id.ad_container, fragment);
                    }
                });
        addDisposable(timeOutDisposable);

        SyncService.startSync(this, true, false);
    }

    @Override
    public SplashPresenter createPresenter() {
        return new SplashPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

}
