/*
 * Nested scroll view that takes over a gesture only when its path is mostly vertical, and reports
 * each scroll change to one optional listener. setInterceptEnabled(false) makes it let every move
 * through to its children, while other actions still reach the base class.
 */
package com.veltenor.note.ui.train.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class CustomerNestedScrollView extends NestedScrollView {

  private OnCustomerScrollChangedListener scrollListener;

  public CustomerNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public CustomerNestedScrollView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CustomerNestedScrollView(Context context) {
    super(context);
  }

  private boolean interceptEnabled = true;

  public void setInterceptEnabled(boolean interceptEnabled) {
    this.interceptEnabled = interceptEnabled;
  }

  private float totalDeltaX;
  private float totalDeltaY;
  private float lastX;
  private float lastY;

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    Log.e("CustomerScrollView", "Scrollview  onInterceptTouchEvent" + event.getAction());
    // DOWN resets the totals, and each MOVE adds the absolute step in each axis, so the totals
    // measure path length, not net displacement. Example: steps of (3,8) then (4,9) give totals 7
    // and 17; that vertical path is past the 10px dead zone, so the result is interceptEnabled.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        totalDeltaX = 0;
        totalDeltaY = 0;
        lastX = event.getX();
        lastY = event.getY();
        break;
      case MotionEvent.ACTION_MOVE:
        float curX = event.getX();
        float curY = event.getY();
        totalDeltaX += Math.abs(curX - lastX);
        totalDeltaY += Math.abs(curY - lastY);
        lastX = curX;
        lastY = curY;
        // Returning false leaves horizontal or tiny moves to the child; DOWN and all other actions
        // fall through to the base class.
        if (totalDeltaX > totalDeltaY || (totalDeltaX < 10 && totalDeltaY < 10)) {
          Log.e("CustomerScrollView", "scrollview isIntercept = false");
          return false;
        }
        Log.e("CustomerScrollView", "scrollview isIntercept=" + interceptEnabled);
        return interceptEnabled;
    }

    return super.onInterceptTouchEvent(event);
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    // The listener runs after the base class has updated, with the new and the old scroll offsets.
    if (scrollListener != null) {
      scrollListener.onScrolled(l, t, oldl, oldt);
    }
  }

  public void setOnCustomerScrollChangedListener(
      OnCustomerScrollChangedListener scrollListener) {
    this.scrollListener = scrollListener;
  }


  public interface OnCustomerScrollChangedListener {
    void onScrolled(int l, int t, int oldl, int oldt);
  }
}
