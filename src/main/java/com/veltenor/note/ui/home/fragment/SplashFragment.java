/*
 * Fills the splash screen and leaves it after two seconds. initListener first shows a plain icon
 * for logged-out users or, for logged-in users, requests companion data. bindCompanion turns that
 * result, or a failure, into a default day counter, server-supplied text or hidden views.
 * Independently of that request, a two-second timer routes to LoginActivity or, through the
 * gesture-lock check, to UnLockGestureActivity or HomeActivity, carrying push_data and umengType.
 * onDestroy disposes both the timer and the request so that neither acts on a destroyed fragment.
 */
package com.veltenor.note.ui.home.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.helper.GestureLockStore;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.BaseFragment;
import com.veltenor.note.library.http.model.HttpResult;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.home.model.AllAdsModel;
import com.veltenor.note.ui.login.activity.LoginActivity;
import com.veltenor.note.ui.login.activity.UnLockGestureActivity;
import com.veltenor.note.ui.mine.bean.CharacterCompanionBean;
import com.veltenor.note.ui.mine.bean.GestureLockBean;
import com.veltenor.note.utils.FontUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SplashFragment extends BaseFragment {

    public static final String SPLASH_IMAGE_KEY = "intent_splash_image";
    public static final String SPLASH_TEXT_KEY = "intent_splash_text";
    private ImageView iconView;
    private LinearLayout dayLayout;
    private TextView dayView;
    private TextView tip1View;
    private TextView tip2View;
    private LinearLayout divider;
    private TextView characterCallView;
    private TextView callBeginView;
    private TextView callEndView;
    /**
     * 故事人物
     */
    private TextView characterView;
    private AllAdsModel.SetupText splashText;
    private Disposable requestDisposable;
    private Disposable timerDisposable;
    /**
     * 友盟统计类型
     */
    private String umengType;
    private String splashImage;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_splash;
    }

    @Override
    protected void initView(View root) {
        divider = root.findViewById(R.id.divider);
        iconView = root.findViewById(R.id.iv_icon);
        dayLayout = root.findViewById(R.id.ll_day);
        dayView = root.findViewById(R.id.tv_day);
        tip1View = root.findViewById(R.id.tv_tip1);
        tip2View = root.findViewById(R.id.tv_tip2);
        characterCallView = root.findViewById(R.id.tv_character_call_me);
        callBeginView = root.findViewById(R.id.tv_call_me_begin);
        callEndView = root.findViewById(R.id.tv_call_me_end);
        characterView = root.findViewById(R.id.tv_character);
        // Every text view except dayView gets the text typeface here; bindCompanion chooses
        // dayView's typeface depending on what it shows.
        tip1View.setTypeface(FontUtils.getTextTypeface());
        tip2View.setTypeface(FontUtils.getTextTypeface());
        characterView.setTypeface(FontUtils.getTextTypeface());
        characterCallView.setTypeface(FontUtils.getTextTypeface());
        callBeginView.setTypeface(FontUtils.getTextTypeface());
        callEndView.setTypeface(FontUtils.getTextTypeface());
    }

    @Override
    protected void initListener() {

        // 立即显示
        showLoginlessSplash();

        // The arguments come from newInstanceWithText; splashText is null when the plain
        // newInstance was used.
        if (getArguments() != null) {
            umengType = getArguments().getString("intent_umeng_type");
            splashImage = getArguments().getString(SPLASH_IMAGE_KEY);
            splashText = (AllAdsModel.SetupText) getArguments().getSerializable(SPLASH_TEXT_KEY);
        }

        // 超时跳转
        timerDisposable = Observable.timer(2000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long ignored) throws Exception {
                        // Navigation fires after two seconds whether or not the companion request
                        // has returned.
                        LogUtils.log("SplashActivity", "超时跳转");
                        navigateNext();
                    }
                });

    }

    private void showLoginlessSplash() {
        // INVISIBLE keeps the hidden views' space in the layout, unlike the GONE that
        // bindCompanion uses.
        if (!UserSession.isLoggedIn()) {
            divider.setVisibility(View.INVISIBLE);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.splash_summer);
            callBeginView.setVisibility(View.INVISIBLE);
            callEndView.setVisibility(View.INVISIBLE);
            characterView.setVisibility(View.INVISIBLE);
            characterCallView.setVisibility(View.INVISIBLE);
            dayLayout.setVisibility(View.INVISIBLE);
        } else {
            // For logged-in users the views stay as inflated until the request returns and calls
            // bindCompanion.
            requestCompanion();
        }
    }

    private void bindCompanion(CharacterCompanionBean data) {
        // Null comes from onFailure. This branch fills the counter from UserSession's current
        // user, showing their record days and nick with the default image and counter style.
        if (data == null) {
            divider.setVisibility(View.VISIBLE);
            characterView.setVisibility(View.VISIBLE);
            characterCallView.setVisibility(View.VISIBLE);
            dayLayout.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            ImageLoaderManager.withFragment(this)
                    .load(splashImage)
                    .placeholder(R.drawable.splash_summer)
                    .centerCrop().into(iconView);
            tip1View.setText("第");
            tip2View.setText("天");
            // Appending "" turns the int day count into a String for setText.
            dayView.setText(UserSession.getCurrentUser().getRecord_days() + "");
            dayView.setTextColor(Color.parseColor("#fd8d32"));
            dayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            dayView.setTypeface(FontUtils.getNumberTypeface());
            characterCallView.setText(UserSession.getCurrentUser().getNick());
            characterView.setText("叨叨记账");
            return;
        }

        String nick1 = data.self_nick;
        String nick2 = data.role_nick;
        int holdDays = data.companion_day;
        // With neither nick set, the companion views, icon and divider collapse with GONE and take
        // no space.
        if (TextUtils.isEmpty(nick1) && TextUtils.isEmpty(nick2)) {
            characterView.setVisibility(View.GONE);
            characterCallView.setVisibility(View.GONE);
            dayLayout.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            characterView.setVisibility(View.VISIBLE);
            characterCallView.setVisibility(View.VISIBLE);
            dayLayout.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            LogUtils.log("SplashActivity", "splashImage = " + splashImage);
            // The placeholder shows while the image loads, including when splashImage is null or
            // empty.
            ImageLoaderManager.withFragment(this)
                    .load(splashImage)
                    .placeholder(R.drawable.splash_summer)
                    .centerCrop().into(iconView);
            // Server text replaces the day counter, shown smaller and in the text font.
            // splashText.color should be a string Color.parseColor accepts, such as "#fd8d32";
            // otherwise the default color "#fd8d32" is used.
            if (splashText != null && !TextUtils.isEmpty(splashText.text)) {
                tip1View.setText("");
                tip2View.setText("");
                dayView.setText(splashText.text);
                try {
                    dayView.setTextColor(Color.parseColor(splashText.color));
                } catch (IllegalArgumentException | NullPointerException e) {
                    dayView.setTextColor(Color.parseColor("#fd8d32"));
                }
                dayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                dayView.setTypeface(FontUtils.getTextTypeface());
            } else {
                tip1View.setText("第");
                tip2View.setText("天");
                // For example, companion_day 12 shows 12 in the large number font between the two
                // tip labels.
                dayView.setText((holdDays) + "");
                dayView.setTextColor(Color.parseColor("#fd8d32"));
                dayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
                dayView.setTypeface(FontUtils.getNumberTypeface());
            }
            if (TextUtils.isEmpty(nick1)) {
                // 留出nick1空位置
                characterCallView.setText("   ");
            } else {
                characterCallView.setText(nick1);
            }
            if (TextUtils.isEmpty(nick2)) {
                // An empty nick2 clears the text but leaves the view visible.
                characterView.setText("");
            } else {
                characterView.setText(nick2);
            }
        }
    }

    private void requestCompanion() {
        // Fallback for the one-second timeout below: it emits a single empty HttpResult to the
        // same observer in place of the server response.
        Observable error = Observable.create(new ObservableOnSubscribe<HttpResult<CharacterCompanionBean>>() {
            @Override
            public void subscribe(ObservableEmitter<HttpResult<CharacterCompanionBean>> emitter) throws Exception {
                emitter.onNext(new HttpResult<CharacterCompanionBean>());
            }
        });
        // The one-second limit keeps the companion result inside the two-second window before
        // navigateNext runs.
        RetrofitClient.getInstance().getApiService().getCharacterCompanion()
                .timeout(1000L, TimeUnit.MILLISECONDS, error)
                .compose(RxSchedulers.<HttpResult<CharacterCompanionBean>>applySchedulers())
                .subscribe(new HttpResultObserver<CharacterCompanionBean>() {
                    @Override
                    protected void onFailure(String msg) {
                        bindCompanion(null);
                    }

                    @Override
                    protected void onSuccess(CharacterCompanionBean data) {
                        bindCompanion(data);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The disposable is kept so onDestroy can cancel a pending request and
                        // stop bindCompanion from touching destroyed views.
                        requestDisposable = d;
                    }
                });
    }

    /**
     * 跳转下一步
     */
    private void navigateNext() {
        // The login check runs at navigation time, so it reflects the session state after the
        // two-second wait.
        if (!UserSession.isLoggedIn()) {
            // 未登录
            startActivity(new Intent(getActivity(), LoginActivity.class));
            // Finishing the host activity removes the splash from the back stack.
            if (getActivity() != null) getActivity().finish();
        } else {
            navigateHome();
        }
    }

    /**
     * 跳转首页
     */
    private void navigateHome() {
        Intent intent;
        GestureLockBean gestureLockBean = GestureLockStore.loadGestureLock();
        // This is the same rule as in AdFragment: the unlock screen opens only for a stored,
        // enabled lock with a non-empty password.
        if (gestureLockBean != null && gestureLockBean.isOpen() && !TextUtils.isEmpty(gestureLockBean.getGesturePwd())) {
            intent = new Intent(getActivity(), UnLockGestureActivity.class);
        } else {
            intent = new Intent(getActivity(), HomeActivity.class);
        }
        // Carries the launching intent's push_data extra forward, or null when there is no
        // activity or intent.
        intent.putExtra("push_data", (getActivity() != null && getActivity().getIntent() != null) ? getActivity().getIntent().getStringExtra("push_data") : null);
        intent.putExtra("intent_umeng_type", umengType);
        startActivity(intent);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(R.anim.alpha_in, R.anim.alpha_out,
                R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both subscriptions are disposed so neither navigation nor binding runs after
        // destruction.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
    }

    public static SplashFragment newInstance(String umengType, String splashImage) {
        // Passing null text means this factory's splash shows the day counter rather than server
        // text.
        return newInstanceWithText(umengType, splashImage, null);
    }

    public static SplashFragment newInstanceWithText(String umengType, String splashImage, AllAdsModel.SetupText setupText) {
        Bundle args = new Bundle();
        args.putString("intent_umeng_type", umengType);
        args.putString(SPLASH_IMAGE_KEY, splashImage);
        // setupText may be null; it is stored as a Serializable and read back in initListener.
        args.putSerializable(SPLASH_TEXT_KEY, setupText);
        SplashFragment fragment = new SplashFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
