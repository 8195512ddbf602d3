/*
 * Swipe-to-refresh layout that steps aside once a gesture turns horizontal, so content that
 * scrolls sideways inside it keeps the touch.
 */
package com.veltenor.note.ui.train.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SuperSwipeRefreshLayout extends SwipeRefreshLayout {

  private float lastX;
  private float lastY;
  /**
   * The system touch slop in pixels, the horizontal travel a gesture needs before it counts as
   * horizontal.
   */
  private final int touchSlop;
  private boolean isIntercepted;

  public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        lastY = event.getY();
        lastX = event.getX();
        isIntercepted = false;
        break;
      case MotionEvent.ACTION_MOVE:
        // isIntercepted marks a gesture already judged horizontal; later moves return false until
        // UP, CANCEL or the next DOWN clears the flag.
        if (isIntercepted) {
          return false;
        }
        float currentY = event.getY();
        float currentX = event.getX();
        // Distances are measured from the DOWN point, since lastX and lastY are only set there;
        // with slop 16, a move of 20 across and 5 down counts as horizontal.
        float xDiff = Math.abs(currentX - lastX);
        float yDiff = Math.abs(currentY - lastY);

        if (xDiff > touchSlop && xDiff > yDiff) {
          isIntercepted = true;
          return false; // Allow horizontally scrolling the contentView of this SwipeRefreshLayout
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        isIntercepted = false;
        break;
      default:
        break;
    }
    return super.onInterceptTouchEvent(event);
  }

}
