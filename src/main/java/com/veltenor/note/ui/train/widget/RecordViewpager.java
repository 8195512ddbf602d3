/*
 * ViewPager that only starts a swipe on a clear horizontal move while no recording is running, and
 * that sizes its height to its tallest child.
 */
package com.veltenor.note.ui.train.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.ui.train.widget.recorder.AudioRecorder;

public class RecordViewpager extends ViewPager {

  private int lastX;
  private int lastY;

  public RecordViewpager(Context context) {
    super(context);
  }

  public RecordViewpager(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      lastX = (int) event.getX();
      lastY = (int) event.getY();
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      boolean isIntercept = false;
      // While the shared recorder is in STATUS_START, moves are not intercepted and the last
      // position is not updated. Otherwise a step must exceed 50px horizontally and beat the
      // vertical step. The base class intercept logic is never called.
      if (AudioRecorder.getInstance().getStatus() != AudioRecorder.RecordStatus.STATUS_START) {
        int deltaX = (int) (event.getX() - lastX);
        int deltaY = (int) (event.getY() - lastY);
        if (Math.abs(deltaX) > Math.abs(deltaY) && Math.abs(deltaX) > 50) {
          isIntercept = true;
        }
        lastX = (int) event.getX();
        lastY = (int) event.getY();
      }
      LogUtils.log("RecordViewpager", "isIntercept:" + isIntercept);
      return isIntercept;
    }
    return false;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Each child is measured with unspecified height and the tallest one wins, so children of 300
    // and 420px give 420. With no children the height is 0, and the incoming height spec is not
    // applied.
    int height = 0;
    for (int i = 0; i < getChildCount(); i++) {
      View childAt = getChildAt(i);
      childAt.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
      int h = childAt.getMeasuredHeight();
      if (h > height) {
        height = h;
      }
    }
    setMeasuredDimension(getMeasuredWidth(), height);
  }
}
