/*
 * Tracks a finger over nine nodes laid out in a square the size of the view's smaller side. Each
 * newly touched node is appended to nodes and the path is drawn. On lift, a copy of the nodes goes
 * to the listener. isStart turns false after the first accepted drawing and never turns back,
 * while error follows the listener's answer. Half a second after each lift, a posted task clears
 * the drawing.
 */
package com.veltenor.note.widget.gestureview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 pattern lock. The nodes are numbered 1 to 9 row by row; a drawing hands the numbers it
 * passed, in order, to the listener. The first drawing is reported with isStart true; once the
 * listener accepts it, the next drawings are reported with isStart false (the confirmation). A
 * rejected drawing shows red for a moment.
 */
public class GestureLockView extends View {

    /**
     * The list handed over is a fresh copy, so the listener may keep it after the view clears its
     * own.
     */
    public interface OnDrawFinishListener {
        /** Returns whether the drawing is accepted. */
        boolean onDrawFinish(boolean isStart, List<Integer> nodes);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Node numbers in touch order, each at most once.
     */
    private final List<Integer> nodes = new ArrayList<>();
    private OnDrawFinishListener listener;
    private boolean isStart = true;
    private boolean error;
    /**
     * Last finger position, used for the trailing line. A value of -1 means no finger is down, and
     * onDraw checks that through touchX >= 0.
     */
    private float touchX = -1, touchY = -1;

    public GestureLockView(Context context) {
        this(context, null);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setOnDrawFinishListener(OnDrawFinishListener listener) {
        this.listener = listener;
    }

    /**
     * One third of the smaller side keeps the grid square. In a 300x450 view the cell is 100, so
     * centres sit at 50, 150 and 250 on both axes, aligned to the top left.
     */
    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    /**
     * Node 5 gives column (5-1)%3=1 and row (5-1)/3=1, so its centre is (150,150) in that example.
     */
    private float centerX(int node) {
        return cell() * ((node - 1) % 3) + cell() / 2;
    }

    private float centerY(int node) {
        return cell() * ((node - 1) / 3) + cell() / 2;
    }

    /**
     * The hit radius is cell/3 (33.3 for cell 100), wider than the drawn radius of cell/5 (20).
     * Returns 0 when the point is over no node.
     */
    private int nodeAt(float x, float y) {
        for (int node = 1; node <= 9; node++) {
            if (Math.hypot(x - centerX(node), y - centerY(node)) < cell() / 3) {
                return node;
            }
        }
        return 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clears the previous drawing, then falls through so the touch-down point itself
                // can pick the first node.
                nodes.clear();
                error = false;
                // fall through
            case MotionEvent.ACTION_MOVE:
                int node = nodeAt(event.getX(), event.getY());
                if (node > 0 && !nodes.contains(node)) {
                    nodes.add(node);
                }
                touchX = event.getX();
                touchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchX = touchY = -1;
                // A lift that touched no node is not reported, and isStart and error stay as they
                // were.
                if (!nodes.isEmpty() && listener != null) {
                    boolean accepted = listener.onDrawFinish(isStart, new ArrayList<>(nodes));
                    if (accepted && isStart) {
                        isStart = false;
                    }
                    error = !accepted;
                }
                // Each lift posts its own clear, whether or not the drawing was reported.
                postDelayed(() -> {
                    nodes.clear();
                    error = false;
                    invalidate();
                }, 500);
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int active = error ? Color.parseColor("#ff5640") : Color.parseColor("#45d99b");
        for (int node = 1; node <= 9; node++) {
            paint.setStyle(nodes.contains(node) ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(nodes.contains(node) ? active : Color.LTGRAY);
            canvas.drawCircle(centerX(node), centerY(node), cell() / 5, paint);
        }
        paint.setColor(active);
        for (int i = 1; i < nodes.size(); i++) {
            canvas.drawLine(centerX(nodes.get(i - 1)), centerY(nodes.get(i - 1)), centerX(nodes.get(i)), centerY(nodes.get(i)), paint);
        }
        // The trailing line is drawn only while a finger is down, because lift resets touchX to
        // -1.
        if (!nodes.isEmpty() && touchX >= 0) {
            int last = nodes.get(nodes.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
    }
}
