/*
 * Custom view that draws a gift bitmap moving from a start point to the view's centre while it
 * grows. setGift places the bitmap at its start and resets progress to 0. startAnim drives
 * progress from 0 to 1 over DURATION and redraws on each frame. onDraw turns progress into a
 * destination rectangle. The listener runs only when the animation finishes without being
 * cancelled.
 */
package com.veltenor.note.ui.record.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Flies a gift's picture from where it sat in the feed to the middle of the screen, growing on the
 * way, then tells the listener.
 */
public class GiftAnimView extends View {

    public interface OnAnimEndListener {
        void onAnimEnd();
    }

    private static final long DURATION = 800L;

    private Bitmap gift;
    /**
     * Top-left corner of the gift at the start, in this view's coordinates.
     */
    private int startX;
    private int startY;
    /**
     * Runs from 0 to 1; onDraw derives both position and size from it.
     */
    private float progress;
    private ValueAnimator animator;
    /**
     * Reused on every frame, so nothing is allocated in onDraw.
     */
    private final Rect dest = new Rect();

    public GiftAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGift(int x, int y, Bitmap gift) {
        this.startX = x;
        this.startY = y;
        this.gift = gift;
        progress = 0;
        invalidate();
    }

    public void startAnim(OnAnimEndListener listener) {
        // Cancelling any running animator first keeps a single animator driving progress.
        stopAnim();
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // ValueAnimator.cancel also calls onAnimationEnd. The flag keeps stopAnim from
                // firing the end listener.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onAnimEnd();
                }
            }
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gift == null) {
            return;
        }
        // The side grows linearly from the bitmap's width to three times it. A 100 px wide gift is
        // drawn 100 px wide at the start and 300 px at the end.
        float size = gift.getWidth() * (1 + 2 * progress);
        // The centre moves in a straight line from the gift's starting centre to the view's
        // centre. A 100 px gift at startX 20 in a 1080 px wide view goes from x 70 to x 540.
        float centerX = startX + gift.getWidth() / 2f + (getWidth() / 2f - startX - gift.getWidth() / 2f) * progress;
        float centerY = startY + gift.getHeight() / 2f + (getHeight() / 2f - startY - gift.getHeight() / 2f) * progress;
        // The destination is a square sized from the bitmap's width, centred on the computed
        // point.
        dest.set((int) (centerX - size / 2), (int) (centerY - size / 2), (int) (centerX + size / 2), (int) (centerY + size / 2));
        canvas.drawBitmap(gift, null, dest, null);
    }
}
