/*
 * Full-screen launch activity that asks the server for ads and loads into ad_container either an
 * ad fragment or a splash fragment. The request races a 2-second timer, and adShown records that a
 * fragment has been loaded. When the timer fires it acts only if nothing is loaded yet: it
 * disposes the pending request and shows the plain splash. Each path forwards the
 * "intent_umeng_type" extra, and Back and Home presses are consumed.
 */
package com.veltenor.note.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.home.fragment.AdFragment;
import com.veltenor.note.ui.home.fragment.SplashFragment;
import com.veltenor.note.ui.home.model.AllAdsModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * 启动页
 */
public class AdBackStageActivity extends BaseActivity {

    /**
     * This is set by whichever path loads a fragment first, and it is read only by the timer.
     */
    private boolean adShown;
    /**
     * The ad request's subscription is kept here so that the timer can cancel it.
     */
    private Disposable adDisposable;

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting this screen from a non-activity context.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, AdBackStageActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initListener() {
        // The flag is reset before the request and the timer start.
        adShown = false;
        LogUtils.log("AdBackStageActivity", "mainLogic");
        RetrofitClient.getInstance()
                .getApiService()
                .getAllAds()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<AllAdsModel>(){
                    @Override
                    protected void onFailure(final String msg) {
                        LogUtils.log("AdBackStageActivity", "onFailure error:" + msg);
                        adShown = true;
                        // On failure, the default splash is shown with an empty second argument.
                        SplashFragment fragment = SplashFragment.newInstance(getIntent().getStringExtra("intent_umeng_type"), "");
                        loadRootFragment(R.id.ad_container, fragment, true ,true);
                    }

                    @Override
                    protected void onSuccess(AllAdsModel data) {
                        // A null body falls back to the same default splash as a failure.
                        if (data == null) {
                            adShown = true;
                            SplashFragment fragment = SplashFragment.newInstance(getIntent().getStringExtra("intent_umeng_type"), "");
                            loadRootFragment(R.id.ad_container, fragment, true ,true);
                            return;
                        }
                        // showAd chooses between the ad fragment and a splash that carries the
                        // server's image and text.
                        if (data.showAd()) {
                            adShown = true;
                            AdFragment fragment = AdFragment.newInstance(getIntent().getStringExtra("intent_umeng_type"), data);
                            // Unlike the splash branches, the ad fragment uses the two-argument
                            // loadRootFragment.
                            loadRootFragment(R.id.ad_container, fragment);
                        } else {
                            adShown = true;
                            SplashFragment fragment = SplashFragment.newInstanceWithText(getIntent().getStringExtra("intent_umeng_type"), data.setupImage, data.setupText);
                            loadRootFragment(R.id.ad_container, fragment, true ,true);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The base observer sees the subscription first; it is then registered
                        // with the activity and kept for the timer.
                        super.onSubscribe(d);
                        addDisposable(d);
                        adDisposable = d;
                    }
                });

        // Fall back to the splash screen if the ad request has not answered in time
        addDisposable(Observable.timer(2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // This only acts if no callback has loaded a fragment yet. Example: if the
                        // reply would come at 2500 ms, the timer at 2000 ms disposes the request,
                        // shows the splash, and the reply never arrives.
                        if(!adShown){
                            if(adDisposable != null && !adDisposable.isDisposed()){
                                adDisposable.dispose();
                            }
                            adShown = true;
                            SplashFragment fragment = SplashFragment.newInstance(getIntent().getStringExtra("intent_umeng_type"), "");
                            loadRootFragment(R.id.ad_container, fragment ,true ,true);
                        }
                    }
                }));
    }



    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        LogUtils.log("AdBackStageActivity","onCreateFragmentAnimator");
        // The same fade resources are used for entering, exiting and both pop directions.
        return new FragmentAnimator(R.anim.alpha_in, R.anim.alpha_out, R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void onDestroy() {
        // This only delegates to the base class.
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for Back and Home, so Back does not close the launch screen. The superclass
        // handler is never called, for any key.
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME;
    }

}
