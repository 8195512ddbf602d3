/*
 * Abstract base for fragments that mirrors BaseActivity. onCreateView inflates getLayoutId() into
 * rootView and then runs restoreState, initCommonViews, initView and initListener in that order.
 * onAttach casts the host context to BaseActivity, so the fragment works only inside one. A
 * CompositeDisposable created in onCreate collects the postDelayed, startTimer and runOnMainThread
 * subscriptions and is disposed in onDestroy rather than when the view goes away. Title-bar
 * setters do nothing when the layout lacks the shared views.
 */
package com.veltenor.note.library.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltenor.note.library.R;
import com.veltenor.note.utils.KeyboardUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseFragment extends SupportFragment {
    protected TextView titleView;
    protected TextView saveView;
    protected TextView backView;
    protected View commonBackgroundView;
    /**
     * Set in onAttach. The back button finishes this whole activity, not just the fragment.
     */
    protected BaseActivity activity;
    protected CompositeDisposable disposables;

    protected abstract void initListener();

    /**
     * Assigned in onCreateView; until then findView would throw NullPointerException.
     */
    public View rootView;

    protected abstract int getLayoutId();

    /**
     * A view of this fragment's layout by id; valid from initView on.
     */
    public View findView(int id) {
        return rootView.findViewById(id);
    }

    protected void setTitleTextColor(int colorId) {
        if (titleView == null) {
            return;
        }
        titleView.setTextColor(colorId);
    }

    protected void setTitleText(String text) {
        if (titleView == null) {
            return;
        }
        titleView.setText(text);
    }

    protected void setSaveVisible(boolean isVisible) {
        if (saveView == null) {
            return;
        }
        saveView.setVisibility(isVisible? View.VISIBLE : View.GONE);
    }

    protected void setSaveTextColor(int colorId) {
        if (saveView == null) {
            return;
        }
        saveView.setVisibility(View.VISIBLE);
        saveView.setTextColor(colorId);
    }

    /**
     * TextView.setTextSize(float) reads the value as scaled pixels (sp).
     */
    protected void setSaveTextSize(float dp) {
        if (saveView == null) {
            return;
        }
        saveView.setVisibility(View.VISIBLE);
        saveView.setTextSize(dp);
    }

    protected abstract void initView(View view);

    /**
     * 保存状态
     */
    protected void restoreState(Bundle savedInstanceState) {

    }

    /**
     * Same as BaseActivity.postDelayed: the task is dropped if the fragment is destroyed before
     * the delay ends.
     */
    public void postDelayed(long delay, final Runnable task) {
        disposables.add(Observable.timer(delay, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {task.run();}
                }));
    }

    public void onLoadData() {
    }

    /**
     * Callbacks for startTimer: onTick receives each interval index, and onFinish is called once
     * after the last tick.
     */
    public interface CountdownListener {
        void onFinish();
        void onTick(Long aLong);
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Emits after initialDelay ms and then every period ms, takes countdownTime values (0 to
     * countdownTime-1) and then calls onFinish. For example, (0, 1000, 3, l) ticks 0, 1 and 2 at 0
     * s, 1 s and 2 s, then finishes right after the third tick. A countdownTime of 0 finishes with
     * no tick, and a negative count is rejected by take. Disposing the returned Disposable, or
     * destroying the fragment, skips onFinish.
     */
    public Disposable startTimer(long initialDelay, int period,
                         int countdownTime, final CountdownListener listener) {
        Disposable subscribe = Observable.interval(initialDelay, period, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.applySchedulers())
                .take(countdownTime)
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        listener.onFinish();
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        listener.onTick(aLong);
                    }
                });
        disposables.add(subscribe);
        return subscribe;
    }

    /**
     * 在主线程执行任务
     */
    protected void runOnMainThread(@NonNull final Runnable task) {
        Disposable subscribe = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                task.run();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
        disposables.add(subscribe);
    }

    /**
     * Same lookup as BaseActivity.initCommonViews, but searches within the inflated view; the
     * default back action hides the keyboard and finishes the host activity.
     */
    protected void initCommonViews(View view) {
        commonBackgroundView = view.findViewById(R.id.commonBgView);
        if (view.findViewById(R.id.tv_title) instanceof TextView) {
            titleView = view.findViewById(R.id.tv_title);
        }
        if (view.findViewById(R.id.tv_back) instanceof TextView) {
            backView = view.findViewById(R.id.tv_back);
        }
        if (view.findViewById(R.id.tv_save) instanceof TextView) {
            saveView = view.findViewById(R.id.tv_save);
        }
        if (titleView != null) {
            ViewUtils.setupTitle(titleView);
        }
        if (saveView != null) {
            saveView.setVisibility(View.VISIBLE);
        }
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUtils.hideSoftInput(activity);
                    activity.finish();
                }
            });
        }
    }

    protected void setCommonBackgroundColor(int color) {
        if (commonBackgroundView == null) {
            return;
        }
        commonBackgroundView.setBackgroundColor(color);
    }

    /**
     * Puts the icon on the left of the back view and clears its text; the bounds are set first
     * because setCompoundDrawables uses them as given.
     */
    protected void setBackIcon(int resId) {
        if (backView == null) {
            return;
        }
        Drawable drawable =getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        backView.setCompoundDrawables(drawable, null, null, null);
        backView.setText("");
    }

    protected void setBackClickListener(View.OnClickListener listener) {
        if (backView == null) {
            return;
        }
        backView.setOnClickListener(listener);
    }

    protected void setBackText(String s) {
        if (backView == null) {
            return;
        }
        backView.setCompoundDrawables(null, null, null, null);
        backView.setText(s);
    }

    protected void setSaveIcon(int resId) {
        if (saveView == null) {
            return;
        }
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        saveView.setCompoundDrawables(null, null, drawable, null);
        saveView.setText("");
    }

    protected void setSaveClickListener(View.OnClickListener listener) {
        if (saveView == null) {
            return;
        }
        saveView.setOnClickListener(listener);
    }

    protected void setSaveText(String text) {
        if (saveView == null) {
            return;
        }
        saveView.setVisibility(View.VISIBLE);
        saveView.setText(text);
    }

    public void onUnloadData() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host is not a BaseActivity.
        activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateView, so code run from initView can already add subscriptions.
        disposables = new CompositeDisposable();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        restoreState(savedInstanceState);
        initCommonViews(rootView);
        initView(rootView);
        initListener();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Subscriptions live as long as the fragment, not just its view, and all of them end here.
        disposables.dispose();
    }
}
