/*
 * Abstract base for activities whose onCreate runs a fixed setup sequence. The Oreo orientation
 * workaround runs before super.onCreate, then the activity registers in ActivityStack, creates a
 * fresh CompositeDisposable, calls restoreState and setContentView(getLayoutId()), applies the
 * status bar, binds the shared title-bar views and finally calls the subclass hooks initView and
 * initListener. Subclasses supply only the layout id and the two init hooks. The shared title,
 * back and save views are found by fixed ids, and their setters silently do nothing when the
 * layout lacks them. Subscriptions, including delayed tasks, are collected and disposed in
 * onDestroy. The class also caps font scale at 1.15 through getResources and applies a "zh" locale
 * from API 26 on.
 */
package com.veltenor.note.library.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.veltenor.note.library.R;
import com.veltenor.note.library.utils.ActivityLifecycleUtil;
import com.veltenor.note.library.utils.ActivityStack;
import com.veltenor.note.utils.KeyboardUtils;
import com.veltenor.note.library.utils.LocaleUtil;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.SupportActivity;

public abstract class BaseActivity extends SupportActivity {

    /**
     * Created in onCreate, so addDisposable and postDelayed throw NullPointerException if called
     * before it exists.
     */
    protected CompositeDisposable disposables;
    /**
     * The three text views stay null when the layout has no tv_title, tv_back or tv_save, or when
     * the found view is not a TextView; each setter below checks for null first.
     */
    protected TextView titleView;
    protected TextView saveView;
    protected TextView backView;
    /**
     * Null when the layout has no commonBgView, in which case setCommonBackgroundColor does
     * nothing.
     */
    protected View commonBackgroundView;
    
    /**
     * 通过反射把 mActivityInfo 的 screenOrientation 重置为未指定
     */
    private boolean resetScreenOrientation() {
        try {
            // Reads the framework's private mActivityInfo field by reflection; if the field is
            // missing or inaccessible, the exception is caught and printed and false is returned,
            // so onCreate carries on.
            Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            activityInfoField.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) activityInfoField.get(BaseActivity.this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED; // 去掉该字段的限制
            // This restores only the Field object's accessibility flag; the change to
            // screenOrientation has already been made on this activity's ActivityInfo.
            activityInfoField.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Asks the framework whether this window theme is translucent or floating. It reads the
     * internal Window styleable array and invokes the hidden static
     * ActivityInfo.isTranslucentOrFloating on it. Any reflection failure leaves result false, so
     * the activity is then treated as opaque.
     */
    private boolean isActivityTranslucent() {
        boolean result = false;
        try {
            int[] windowStyleable = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null); // R.styleable.Window
            TypedArray array = obtainStyledAttributes(windowStyleable);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            // The receiver is null because isTranslucentOrFloating is static.
            result = (boolean) method.invoke(null, array);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Acts only on API 26 exactly (O, not O_MR1) and only for translucent themes; onCreate calls
     * it first, ahead of super.onCreate.
     */
    private void fixOrientationForOreo() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isActivityTranslucent()) {
            // Android 8.0 上透明主题的 Activity 不能指定方向
            boolean result = resetScreenOrientation();
            Log.i("setOrientation", "onCreate fixOrientation when Oreo, result = " + result);
        }
    }

    /**
     * A null argument is ignored; otherwise the subscription is tied to this activity and disposed
     * in onDestroy.
     */
    public void addDisposable(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        disposables.add(disposable);
    }

    /**
     * With both hooks at their default of true, setColor(this, 0, null) runs first and
     * setTransparent second; override either hook to skip its step.
     */
    public void applyStatusBar() {
        if (isStatusBarColorEnabled()) {
            StatusBarUtils.setColor(this, 0, null);
        }
        if (isStatusBarTransparent()) {
            StatusBarUtils.setTransparent(this);
        }
    }

    protected abstract void initListener();

    protected abstract int getLayoutId();

    /**
     * Looks up the shared title bar by fixed ids in the content view set just before. The
     * instanceof checks guard against a non-TextView that reuses an id, and a missing id leaves
     * the field null. The save view is forced visible whenever present. Back hides the soft
     * keyboard and then finishes the activity, until setBackClickListener replaces that listener.
     */
    protected void initCommonViews() {
        commonBackgroundView = findViewById(R.id.commonBgView);
        if (findViewById(R.id.tv_title) instanceof TextView) {
            titleView = findViewById(R.id.tv_title);
        }
        if (findViewById(R.id.tv_back) instanceof TextView) {
            backView = findViewById(R.id.tv_back);
        }
        if (findViewById(R.id.tv_save) instanceof TextView) {
            saveView = findViewById(R.id.tv_save);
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
                    KeyboardUtils.hideSoftInput(BaseActivity.this);
                    finish();
                }
            });
        }
    }

    protected abstract void initView();

    /**
     * 保存状态
     */
    protected void restoreState(Bundle savedInstanceState) {

    }

    protected void setCommonBackgroundColor(int color) {
        if (commonBackgroundView == null) {
            return;
        }
        commonBackgroundView.setBackgroundColor(color);
    }

    protected void setBackClickListener(View.OnClickListener listener) {
        if (backView == null) {
            return;
        }
        backView.setOnClickListener(listener);
    }

    /**
     * Clears all compound drawables, so only the given text shows in the back view.
     */
    protected void setBackText(String s) {
        if (backView == null) {
            return;
        }
        backView.setCompoundDrawables(null, null, null, null);
        backView.setText(s);
    }

    protected void setSaveBackground(int resId) {
        if (saveView == null) {
            return;
        }
        saveView.setBackgroundResource(resId);
    }

    /**
     * Bounds are set first because setCompoundDrawables draws with the drawable's bounds as given;
     * the icon goes on the right and the text is cleared.
     */
    protected void setSaveIcon(int resId) {
        if (saveView == null) {
            return;
        }
        Drawable drawable =getResources().getDrawable(resId);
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

    /**
     * Setting text or color makes the save view visible again, even after setSaveVisible(false).
     */
    protected void setSaveText(String text) {
        if (saveView == null) {
            return;
        }
        saveView.setVisibility(View.VISIBLE);
        saveView.setText(text);
    }

    protected void setSaveTextColor(int color) {
        if (saveView == null) {
            return;
        }
        saveView.setVisibility(View.VISIBLE);
        saveView.setTextColor(color);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden view takes no layout space.
     */
    protected void setSaveVisible(boolean isVisible) {
        if (saveView == null) {
            return;
        }
        saveView.setVisibility(isVisible? View.VISIBLE : View.GONE);
    }

    protected void setTitleText(String text) {
        if (titleView == null) {
            return;
        }
        titleView.setText(text);
    }

    protected void setTitleVisible(boolean isVisible) {
        if (titleView == null) {
            return;
        }
        titleView.setVisibility(isVisible? View.VISIBLE : View.GONE);
    }

    /**
     * Read by applyStatusBar; return false to skip that step.
     */
    protected boolean isStatusBarTransparent() {
        return true;
    }

    protected boolean isStatusBarColorEnabled() {
        return true;
    }

    /**
     * Empty hooks for subclasses; this class never calls onUnloadData or onLoadData itself.
     */
    public void onUnloadData() {

    }

    public void onLoadData() {

    }

    /**
     * Runs the task after delay milliseconds on the schedulers chosen by
     * RxSchedulers.applySchedulers. The subscription is added to disposables, so a task still
     * pending at onDestroy never runs.
     */
    public void postDelayed(long delay, final Runnable task) {
        disposables.add(Observable.timer(delay, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {task.run();}
                }));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Below API 26 the base context is attached unchanged; from 26 on it is first wrapped by
        // LocaleUtil.updateLocale with "zh".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            super.attachBaseContext(newBase);
        } else {
            super.attachBaseContext(LocaleUtil.updateLocale(newBase, "zh"));
        }
    }

    /**
     * Every resource lookup passes through here. When the system font scale exceeds 1.15 (for
     * example 1.3), a new Configuration with fontScale 1.15 is pushed into these Resources, so
     * text is drawn at most 1.15 times normal size. That Configuration starts from defaults, not
     * from a copy of config.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        //如果字体大小不对就设置回来
        if (config.fontScale > 1.15) {
            Configuration newConfig = new Configuration();
            newConfig.fontScale = 1.15f;
            newConfig.setTo(newConfig);
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * 用户修改字体大小时得到通知
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("BaseActivity1","newConfig.fontScale="+newConfig.fontScale);
        // The getResources call is made for its side effect, so the clamp takes effect before
        // super.onConfigurationChanged handles the change.
        if (newConfig.fontScale > 1.15) {
            getResources();// getResources 中会重置字体缩放
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The order matters. The orientation fix precedes super.onCreate. disposables exists before
     * restoreState and the init hooks so they can add subscriptions. setContentView precedes
     * initCommonViews and initView because both rely on findViewById.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fixOrientationForOreo();
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        disposables = new CompositeDisposable();
        restoreState(savedInstanceState);
        setContentView(getLayoutId());
        applyStatusBar();
        initCommonViews();
        initView();
        initListener();
        getLifecycle().addObserver(new ActivityLifecycleUtil());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This guard covers the case where onCreate stopped before the CompositeDisposable was
        // created.
        if (disposables != null) {
            // Cancels every tracked subscription, including pending postDelayed tasks.
            disposables.dispose();
        }
        // Mirrors the addActivity call in onCreate.
        ActivityStack.getInstance().removeActivity(this);
    }

    /**
     * On API 26, orientation requests from translucent activities are dropped with only a log
     * line, so the caller sees neither an error nor a change.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isActivityTranslucent()) {
            Log.i("setRequestedOrientation", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
