/*
 * Stand-in for overscroll-decor (me.everything.android.ui.overscroll; no registry serves it),
 * written for this project from its callers: gives a ScrollView an iOS-style bounce. Dragging on
 * past its top or bottom edge moves the content along at half the finger's speed; on release it
 * springs back.
 */
package me.everything.android.ui.overscroll;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

public class OverScrollDecoratorHelper {
    public static IOverScrollDecor setUpOverScroll(final ScrollView scrollView) {
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        final float[] lastY = {Float.NaN};
        scrollView.setOnTouchListener((v, event) -> {
            View content = scrollView.getChildCount() > 0 ? scrollView.getChildAt(0) : null;
            if (content == null) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE: {
                    float y = event.getY();
                    if (Float.isNaN(lastY[0])) {
                        lastY[0] = y;
                        return false;
                    }
                    float dy = y - lastY[0];
                    lastY[0] = y;
                    float shift = content.getTranslationY();
                    boolean atTop = !scrollView.canScrollVertically(-1);
                    boolean atBottom = !scrollView.canScrollVertically(1);
                    if ((atTop && (dy > 0 || shift > 0)) || (atBottom && (dy < 0 || shift < 0))) {
                        // The same halving holds when dragging back toward the edge; the library
                        // moves the content by a third of the finger's movement when dragging out
                        // and at full movement when dragging back.
                        float next = shift + dy / 2;
                        if (shift > 0 && next < 0 || shift < 0 && next > 0) {
                            next = 0;
                        }
                        content.setTranslationY(next);
                        return next != 0;
                    }
                    return false;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastY[0] = Float.NaN;
                    if (content.getTranslationY() != 0) {
                        content.animate().translationY(0).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
                        return true;
                    }
                    return false;
                default:
                    lastY[0] = event.getY();
                    return false;
            }
        });
        return () -> {
            scrollView.setOnTouchListener(null);
            if (scrollView.getChildCount() > 0) {
                scrollView.getChildAt(0).setTranslationY(0);
            }
        };
    }
}
