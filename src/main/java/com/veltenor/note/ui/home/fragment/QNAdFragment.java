/*
 * Shows an image ad described by a LoadingEntity argument and ends by posting ReloadEvent. When
 * the image is ready it is scaled to the screen width, the impression is posted as AdPresentEvent,
 * and a countdown of at least three seconds runs on the skip button. A finished countdown, a
 * countdown error, a skip tap and a return after an ad click each post ReloadEvent. Clicks post
 * ContactInfo and, when a target exists, open it through WebRouter. A missing entity or image URL
 * posts ReloadEvent at once.
 */
package com.veltenor.note.ui.home.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.veltenor.note.R;
import com.veltenor.note.event.ContactInfo;
import com.veltenor.note.event.AdPresentEvent;
import com.veltenor.note.event.ReloadEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.base.BaseFragment;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.ui.home.model.AllAdsModel;
import com.veltenor.note.ui.record.activity.BrowserActivity;
import com.veltenor.note.ui.common.x5web.WebRouter;
import com.veltenor.note.utils.ScreenUtils;
import com.veltenor.note.widget.ImageUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class QNAdFragment extends BaseFragment {

    public static final String QN_AD_KEY = "qn_ad";

    private AllAdsModel.LoadingEntity loadingEntity;
    private ImageView adImage;
    private TextView skipView;
    /**
     * 是否点击过广告
     */
    private boolean clicked = false;
    /**
     * The subscription is set to null after disposal, so a repeated dispose does nothing.
     */
    private Disposable countdownDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qn_ad;
    }

    @Override
    protected void initView(View root) {
        adImage = root.findViewById(R.id.ad_img);
        skipView = root.findViewById(R.id.ad_skip);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown first so it cannot post a second ReloadEvent after the skip.
                disposeCountdown();
                EventBusHelper.post(new ReloadEvent());
            }
        });
    }

    @Override
    protected void initListener() {
        loadingEntity = (AllAdsModel.LoadingEntity) getArguments().getSerializable(QN_AD_KEY);

        if (loadingEntity != null && loadingEntity.image_url != null) {
            ImageLoaderManager.withFragment(this)
                    .load(Uri.parse(loadingEntity.image_url))
                    .dontAnimate().into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource,
                              com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                    // Runs only once Glide delivers the image, so AdPresentEvent and the countdown
                    // do not start for an image that failed to load.
                    Bitmap innerBitmap = ImageUtils.drawableToBitmap(resource);
                    Bitmap bitmap = ImageUtils.scaleBitmap(innerBitmap, ScreenUtils.getScreenWidth());
                    adImage.setImageBitmap(bitmap);
                    skipView.setBackgroundResource(R.drawable.loading_third_skip);
                    // This post is what lets AdFragment cancel its five-second timeout.
                    EventBusHelper.post(new AdPresentEvent("00001", "qn", "qn", ""));

                    // 设置倒计时
                    startCountdown(loadingEntity.show_time);
                }
                });
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The flag is set before the null check, so even a click on a missing entity
                    // makes onResume end the ad.
                    clicked = true;
                    if (loadingEntity == null) return;

                    // With no target, the click is reported as "no_skip", no page opens and the
                    // countdown keeps running.
                    if (TextUtils.isEmpty(loadingEntity.ddjz_target)) {
                        EventBusHelper.post(new ContactInfo("00001", "qn", "no_skip", ""));
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString(BrowserActivity.URL_KEY, loadingEntity.ddjz_target);
                    WebRouter.openPage(getActivity(), loadingEntity.ddjz_action, bundle);

                    EventBusHelper.post(new ContactInfo("00001", "qn", "skip", ""));
                    // Stopping the countdown keeps the ad from ending while the page is open. When
                    // the user returns, onResume sees clicked and posts ReloadEvent.
                    disposeCountdown();
                }
            });

        } else {
            // There is no image to show, so the ad ends immediately.
            EventBusHelper.post(new ReloadEvent());
        }

    }

    private void startCountdown(int showTime) {
        // The display time is raised to at least three seconds.
        if (showTime < 3) {
            showTime = 3;
        }
        final int startValue = showTime;
        // intervalRange emits 0 through startValue, the first at once and then one per second, and
        // map turns these into a descending count. For example, show_time 5 gives 5, 4, 3, 2, 1, 0
        // over five seconds and then completes, while show_time 1 becomes 3, 2, 1, 0.
        countdownDisposable = Observable.intervalRange(0L, startValue + 1L, 0L, 1L, TimeUnit.SECONDS)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return startValue - aLong;
                    }
                })
                .compose(RxSchedulers.<Long>applySchedulers())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The label shows the remaining seconds ahead of the skip text.
                        skipView.setText(String.format(Locale.getDefault(), "%d秒  跳过", aLong));
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // The natural end of the countdown closes the ad.
                        EventBusHelper.post(new ReloadEvent());
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        EventBusHelper.post(new ReloadEvent());
                    }
                })
                .subscribe();
    }

    private void disposeCountdown() {
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that a destroyed instance holds no pending click.
        clicked = false;
        disposeCountdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A true flag means the user opened the ad target and has come back, so the ad ends
        // instead of continuing.
        if (clicked) {
            EventBusHelper.post(new ReloadEvent());
        }
    }

    /**
     * The entity travels as a Serializable under QN_AD_KEY and is read back in initListener.
     */
    public static QNAdFragment newInstance(AllAdsModel.LoadingEntity loadingEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(QN_AD_KEY, loadingEntity);
        QNAdFragment fragment = new QNAdFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

}
