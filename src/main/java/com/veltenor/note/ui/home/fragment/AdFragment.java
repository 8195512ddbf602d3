/*
 * Shows a launch ad in this fragment's container and decides where the app goes once the ad ends.
 * The arguments supply umengType and an AllAdsModel. Depending on isQnAd, the ad is drawn either
 * by a QNAdFragment child or by a BeiZiAdManager, and a five-second timer ends the screen if no ad
 * has been presented by then. The fragment is an event-bus subscriber. AdPresentEvent reports the
 * impression and cancels the timer, ContactInfo reports a click, and AdLoadFailedEvent swaps in a
 * SplashFragment. ReloadEvent, posted by the children or triggered by the timer, runs the exit
 * route.
 */
package com.veltenor.note.ui.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.veltenor.note.R;
import com.veltenor.note.ad.BeiZiAdManager;
import com.veltenor.note.event.AdLoadFailedEvent;
import com.veltenor.note.event.AdPresentEvent;
import com.veltenor.note.event.ContactInfo;
import com.veltenor.note.event.ReloadEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.GestureLockStore;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.BaseFragment;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.home.helper.AdReportHelper;
import com.veltenor.note.ui.home.model.AllAdsModel;
import com.veltenor.note.ui.login.activity.LoginActivity;
import com.veltenor.note.ui.login.activity.SplashActivity;
import com.veltenor.note.ui.login.activity.UnLockGestureActivity;
import com.veltenor.note.ui.mine.bean.GestureLockBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.Subscribe;

public class AdFragment extends BaseFragment {

    public static final String INTENT_AD_MODEL_KEY = "intent_ad_model";
    public static final String BACKUP_AD_KEY = "backup_ad";

    public static final int AD_TYPE_ONE = 1;
    public static final int AD_TYPE_TWO = 2;
    public static final int AD_TYPE_FIVE = 5;
    public static final int AD_TYPE_SIX = 6;
    public static final int AD_TYPE_EIGHT = 8;

    private FrameLayout adContainer;
    /**
     * Umeng统计类型
     */
    private String umengType;
    private AllAdsModel adModel;
    private Disposable timeoutDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ad;
    }

    @Override
    protected void initView(View root) {
        // Registration comes first so that events posted by the ad started in initListener reach
        // the subscriber methods below.
        EventBusHelper.registerIfAbsent(this);

        adContainer = root.findViewById(R.id.ad_container);
        // Without arguments both umengType and adModel stay null, and initListener then loads
        // nothing.
        if (getArguments() != null) {
            umengType = getArguments().getString("intent_umeng_type");
            adModel = (AllAdsModel) getArguments().getSerializable(INTENT_AD_MODEL_KEY);
        }
    }

    @Override
    protected void initListener() {

        // With no model, nothing is loaded and no timeout is armed, so the screen only leaves on
        // an event posted from elsewhere.
        if (adModel == null) {
            return;
        }

        if (adModel.isQnAd()) {
            // The QNAdFragment child posts AdPresentEvent, ContactInfo and ReloadEvent, which this
            // fragment's subscriber methods handle.
            loadRootFragment(R.id.ad_container, QNAdFragment.newInstance(adModel.loading));
        } else {
            BeiZiAdManager beiZiAdManager = new BeiZiAdManager(requireActivity(), adContainer, true);
            beiZiAdManager.loadAd();
        }

        // 超时通知
        timeoutDisposable = Observable.timer(5_000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long ignored) throws Exception {
                        // Runs on the main thread five seconds after initListener unless
                        // adPresentEvent or onDestroy disposed the timer first. It calls
                        // adOverEvent directly rather than posting, so only this fragment reacts.
                        LogUtils.log("AdLaunchActivity", "ad is time out");
                        adOverEvent(new ReloadEvent());
                    }
                });
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the back press, so the back button cannot close the ad screen.
        return true;
    }

    private void disposeTimeout() {
        // The guard lets both adPresentEvent and onDestroy call this, in either order.
        if (timeoutDisposable != null && !timeoutDisposable.isDisposed()) {
            timeoutDisposable.dispose();
        }
    }

    private void handleAdOver() {
        // Only a SplashActivity host continues into login or home routing; any other host activity
        // is simply finished.
        if (activity instanceof SplashActivity) {
            checkLoginAndGo();
        } else {
            activity.finish();
        }
    }

    /**
     * The keys written here must match the ones initView reads back.
     */
    public static AdFragment newInstance(String umengType, AllAdsModel adModel) {
        Bundle args = new Bundle();
        args.putString("intent_umeng_type", umengType);
        args.putSerializable(INTENT_AD_MODEL_KEY, adModel);
        AdFragment fragment = new AdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showSplashFallback() {
        String setupImage = "";
        AllAdsModel.SetupText setupText = null;
        // The null check lets the fallback open even when no model was passed.
        if (adModel != null) {
            setupImage = adModel.setupImage;
            setupText = adModel.setupText;
        }
        // loadRootFragment puts the splash into the same container, in place of the ad.
        loadRootFragment(R.id.ad_container, SplashFragment.newInstanceWithText(umengType, setupImage, setupText));
    }

    /**
     * 检查登陆状态并跳转
     */
    private void checkLoginAndGo() {
        // Logged-out users go to LoginActivity, and the host is finished so the back button cannot
        // return to the ad.
        if (!UserSession.isLoggedIn()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            activity.finish();
        } else {
            goHome();
        }
    }

    /**
     * 检查手势密码    跳转首页
     */
    private void goHome() {
        Intent intent;
        GestureLockBean gestureLockBean = GestureLockStore.loadGestureLock();
        // The unlock screen is chosen only when a lock is stored, switched on and has a non-empty
        // password; in every other case HomeActivity opens directly.
        if (gestureLockBean != null && gestureLockBean.isOpen() && !TextUtils.isEmpty(gestureLockBean.getGesturePwd())) {
            intent = new Intent(getActivity(), UnLockGestureActivity.class);
        } else {
            intent = new Intent(getActivity(), HomeActivity.class);
        }
        // Forwards any push_data extra from the launching intent so the next screen still receives
        // it. The value is null when the activity or its intent is missing.
        intent.putExtra("push_data", (getActivity() != null && getActivity().getIntent() != null) ? getActivity().getIntent().getStringExtra("push_data") : null);
        intent.putExtra("intent_umeng_type", umengType);
        startActivity(intent);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Subscribe
    public void adClickEvent(ContactInfo contactInfo) {
        LogUtils.log("AdLaunchActivity", "adPresentEvent");
        // first to fourth carry the identifiers the child posted; for example, QNAdFragment sends
        // "00001", "qn", "skip" or "no_skip", and "".
        new AdReportHelper().reportClick(contactInfo.first, contactInfo.second, contactInfo.third, contactInfo.fourth, null);
    }

    @Subscribe
    public void adLoadFailedEvent(AdLoadFailedEvent event) {
        // The timeout is not cancelled here, so it can still end the screen five seconds after
        // initListener.
        showSplashFallback();
    }

    @Subscribe
    public void adOverEvent(ReloadEvent event) {
        handleAdOver();
    }

    @Subscribe
    public void adPresentEvent(AdPresentEvent event) {
        LogUtils.log("AdLaunchActivity", "adPresentEvent");
        new AdReportHelper().reportPresent(event.first, event.second, event.third, event.fourth, null);
        // Once an ad is visible the timeout is cancelled, and from then on only a ReloadEvent ends
        // the screen.
        disposeTimeout();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        LogUtils.log("AdFragment", "onCreateFragmentAnimator");
        return new FragmentAnimator(R.anim.alpha_in, R.anim.alpha_out,
                R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending timer from routing after the fragment has been destroyed.
        disposeTimeout();
        EventBusHelper.removeStickyEvent(this);
    }

}
