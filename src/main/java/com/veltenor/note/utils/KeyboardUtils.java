/*
 * Soft keyboard helpers for activities: they show, hide and toggle the input method, estimate the
 * keyboard height and react when that height changes. getKeyboardHeight measures the gap between
 * the content view's bottom and the bottom of the visible display frame, and the padding watcher,
 * the open check and the change listener are all built on it. setupKeyboardPadding and
 * addOnSoftInputChangedListener each register a global layout listener and keep the last seen
 * height in static fields. Only one change listener is tracked at a time, and
 * removeOnSoftInputChangedListener detaches it. clearInputMethodViews drops references that the
 * input method manager holds to views of one context.
 */
package com.veltenor.note.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.LogUtils;

import java.lang.reflect.Field;

/**
 * <pre>
 *     desc   : 软键盘相关工具类
 * </pre>
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
        // The class holds only static methods; the constructor throws, so even a reflective
        // instantiation fails.
        throw new UnsupportedOperationException("user_id can't instantiate me...");
    }

    /**
     * Writes a fixed message to the error log and does nothing else.
     */
    public static void printHint() {
        LogUtils.e("KeyboardUtils", "Please refer to the following code.");

    }


    /**
     * Last keyboard height applied as padding; it is static, so every activity that calls
     * setupKeyboardPadding shares it.
     */
    private static int keyboardPadding;

    public static void setupKeyboardPadding(final Activity activity) {

        final View contentView;

        // Clearing FLAG_LAYOUT_NO_LIMITS keeps the window inside the screen, so the content bottom
        // and the visible display frame can be compared.
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        FrameLayout container = (FrameLayout) activity.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the activity's own layout, and its bottom
        // padding is the one adjusted.
        contentView = container.getChildAt(0);

        // The original bottom padding is captured once, so each update sets pBottom plus the
        // current height and does not stack heights; e.g. 16 px padding with a 600 px keyboard
        // gives 616, and a height of 0 gives 16 again.
        final int pBottom = contentView.getPaddingBottom();

        // init keyboardPadding
        keyboardPadding = getKeyboardHeight(activity);

        // Runs on every layout pass of the content frame and compares the fresh height with the
        // stored one.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int kbHeight = getKeyboardHeight(activity);

                // The padding changes only when the height differs from the last pass, so
                // unchanged layout passes do nothing.
                if (keyboardPadding != kbHeight) {

                    contentView.setPadding(contentView.getPaddingLeft(),
                            contentView.getPaddingTop(),
                            contentView.getPaddingRight(),
                            pBottom + kbHeight);

                    keyboardPadding = kbHeight;
                }
            }
        });
    }


    /**
     * The callback and the last height it was given (or the height measured at registration),
     * shared by the single change listener.
     */
    private static OnSoftInputChangedListener softInputListener;
    private static int keyboardHeight;

    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }


    /**
     * 将 InputMethodManager 中引用该 context 下 View 的字段置空
     *
     * @param context 这些 View 所属的 context
     */
    public static void clearInputMethodViews(Context context) {

        if (context == null) return;

        // The input method manager comes from the application context; context is used only to
        // decide which views get cleared.
        InputMethodManager imm = (InputMethodManager) AppUtils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;

        // Names of private InputMethodManager fields that can hold views. Each is read and set
        // through reflection, and a name that does not exist on the running platform ends up in
        // the catch block.
        String[] arr = {"mCurRootView", "mServedView", "mNextServedView"};

        for (String name : arr) {
            try {
                Field f = imm.getClass().getDeclaredField(name);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }

                Object obj = f.get(imm);

                // Skips fields that are empty or do not hold a View.
                if (obj == null || !(obj instanceof View)) continue;

                View view = (View) obj;
                // A view that belongs to another context ends the loop, so the later names are not
                // checked at all; e.g. if mCurRootView belongs to another activity, mServedView is
                // left as it is.
                if (view.getContext() != context) break;

                f.set(imm, null);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Keyboard height.
     * <p>通过显示区域高度差来判断是否是软键盘弹出了</p>
     *
     * @param activity The activity.
     * @return the height of keyboard
     */
    private static int getKeyboardHeight(Activity activity) {
        View contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // The result is positive when the visible frame ends above the content bottom; e.g. a
        // content bottom of 2000 and a visible bottom of 1400 give 600.
        return contentView.getBottom() - r.bottom;
    }

    /**
     * Hide soft input.
     *
     * @param activity The activity.
     */
    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        View currentFocus = activity.getCurrentFocus();
        // When nothing has focus, a new View is created so the call still has a view to take a
        // window token from.
        if (currentFocus == null) currentFocus = new View(activity);
        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    /**
     * Hide soft input from window.
     *
     * @param view The current view.
     */
    public static void hideSoftInput(View view) {
        InputMethodManager imm =
                (InputMethodManager) AppUtils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Return whether soft input is visible.
     *
     * @param activity The activity.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isKeyboardShowing(Activity activity) {
        // 200 px is the default threshold; e.g. a 150 px gap reports closed and a 600 px gap
        // reports open.
        return isKeyboardOpen(activity, 200);
    }

    /**
     * Return whether soft input is visible.
     *
     * @param threshold 判断阈值 (单位 px)
     */
    public static boolean isKeyboardOpen(Activity activity, int threshold) {
        return getKeyboardHeight(activity) >= threshold;
    }


    /**
     * Add soft input change listener.
     *
     * @param activity The activity.
     * @param listener The listener.
     */
    public static void addOnSoftInputChangedListener(final Activity activity,
                                                     final OnSoftInputChangedListener listener) {
        // Clears the same flag as setupKeyboardPadding does, so the height measurement works the
        // same way.
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                != 0) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        FrameLayout contentView = (FrameLayout) activity.findViewById(android.R.id.content);
        // The starting height is stored so that the first callback fires only after the height
        // actually changes, not at registration.
        keyboardHeight = getKeyboardHeight(activity);
        // A second call replaces both the callback and the stored global layout listener
        // reference.
        softInputListener = listener;
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Returns at once after removeOnSoftInputChangedListener has cleared the callback.
                if (softInputListener == null) return;
                int h = getKeyboardHeight(activity);
                if (keyboardHeight != h) {
                    // The new height is reported first and then stored, so the same height is
                    // never reported twice in a row.
                    softInputListener.onSoftInputChanged(h);
                    keyboardHeight = h;
                }
            }
        };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    private static ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Show soft input.
     *
     * @param activity The activity.
     */
    public static void showSoftInput(Activity activity) {
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            // With nothing focused, a new focusable View is created and asked to take focus, so
            // showSoftInput has a target.
            currentFocus = new View(activity);
            currentFocus.setFocusable(true);
            currentFocus.setFocusableInTouchMode(true);
            currentFocus.requestFocus();
        }
        imm.showSoftInput(currentFocus, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Show soft input from window.
     *
     * @param edittext The edittext.
     */
    public static void showSoftInput(View edittext) {
        InputMethodManager imm =
                (InputMethodManager) AppUtils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // The view is made focusable and focused before the request, so the input method has a
        // focused view to attach to.
        edittext.setFocusable(true);
        edittext.setFocusableInTouchMode(true);
        edittext.requestFocus();
        imm.showSoftInput(edittext, InputMethodManager.SHOW_FORCED);

    }

    /**
     * Toggle soft input visibility.
     */
    public static void toggleSoftInput() {
        InputMethodManager imm =
                (InputMethodManager) AppUtils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // Shows the keyboard if it is hidden and hides it if it is shown.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }


    /**
     * Remove soft input change listener.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void removeOnSoftInputChangedListener(final Activity activity) {
        // Detaches the reference stored by the latest addOnSoftInputChangedListener call, so it
        // should be called for the same activity.
        View contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        // With both fields cleared, any global layout listener still attached returns early.
        softInputListener = null;
        globalLayoutListener = null;
    }


}
