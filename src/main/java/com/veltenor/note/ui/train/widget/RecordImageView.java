/*
 * Image view that decides on each move whether its parents may steal the touch. Horizontal steps
 * keep the gesture with the image; vertical steps release it to scrolling parents.
 */
package com.veltenor.note.ui.train.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.veltenor.note.library.utils.LogUtils;

public class RecordImageView extends AppCompatImageView {

  private float lastX;
  private float lastY;

  public RecordImageView(Context context) {
    super(context);
  }

  public RecordImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        lastX = event.getX();
        lastY = event.getY();
        // Interception is blocked from the first event, so no parent can take the gesture before a
        // direction is known.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        break;
      case MotionEvent.ACTION_MOVE:
        float curX = event.getX();
        float curY = event.getY();
        float xDiff = Math.abs(curX - lastX);
        float yDiff = Math.abs(curY - lastY);
        // Only the latest step is compared, not the total since DOWN, so the decision can flip
        // within one gesture.
        boolean isIntercept = xDiff > yDiff;
        LogUtils.log("RecordImageView", "isIntercept:" + isIntercept);
        this.getParent().requestDisallowInterceptTouchEvent(isIntercept);
        lastX = event.getX();
        lastY = event.getY();
        break;
    }
    return super.dispatchTouchEvent(event);
  }
}
