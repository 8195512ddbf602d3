package com.veltenor.note.widget.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that reports taps on its left or right compound drawable as DRAWABLE_LEFT or
 * DRAWABLE_RIGHT.
 */
public class DrawableTextView extends AppCompatTextView {
  /**
   * These are listener position codes, not getCompoundDrawables() indices, where right is 2.
   */
  public static final int DRAWABLE_LEFT = 0;
  public static final int DRAWABLE_RIGHT = 1;
  public DrawableClickListener mClickListener;

  public DrawableTextView(Context context) {
    super(context);
  }

  public DrawableTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Acts on finger down, so the listener fires on touch and the down is consumed before super
    // sees it.
    if (event.getAction() == MotionEvent.ACTION_DOWN && mClickListener != null) {
      // getCompoundDrawables() order: left, top, right, bottom
      Drawable rightDrawable = getCompoundDrawables()[2];
      //noinspection ConstantConditions
      Drawable leftDrawable = getCompoundDrawables()[0];
      // Left is tested first, so where both zones overlap on a narrow view the left drawable wins.
      // For example, width 40 accepts view-local X up to 40.
      if (leftDrawable != null && event.getX() <= leftDrawable.getBounds().width()) {
        mClickListener.onDrawableClick(this, DRAWABLE_LEFT);
        return true;
      }
      // Right zone: view-local X at least getWidth() minus the drawable width.
      if (rightDrawable != null && event.getX() >= (getWidth() - rightDrawable.getBounds().width())) {
        mClickListener.onDrawableClick(this, DRAWABLE_RIGHT);
        return true;
      }
    }
    return super.onTouchEvent(event);
  }

  public void setDrawableClickListener(DrawableTextView.DrawableClickListener listener) {
    mClickListener = listener;
  }

  public interface DrawableClickListener {
    /**
     * 点击
     *
     * @param view     点击View
     * @param position 图片位置：{@link #DRAWABLE_LEFT} 或 {@link #DRAWABLE_RIGHT}
     */
    void onDrawableClick(View view, int position);
  }
}
