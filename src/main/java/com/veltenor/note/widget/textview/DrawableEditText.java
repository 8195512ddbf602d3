package com.veltenor.note.widget.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that reports taps on its right compound drawable to a listener, and otherwise edits as
 * usual.
 */
public class DrawableEditText extends AppCompatEditText {
  public DrawableRightClickListener mRightClickListener;

  public DrawableEditText(Context context) {
    super(context);
  }

  public DrawableEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DrawableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Only the up event is checked, so the preceding down still reaches the EditText, and nothing
    // is checked while no listener is set.
    if (event.getAction() == MotionEvent.ACTION_UP && mRightClickListener != null) {
      // index 2 of getCompoundDrawables() is the right drawable
      Drawable drawable = getCompoundDrawables()[2];
      // A tap counts when its X within this view lies within the drawable's width of getWidth().
      // For example, view width 600 and drawable width 48 accept X of 552 or more.
      if (drawable != null && event.getX() >= (getWidth() - drawable.getBounds().width())) {
        mRightClickListener.onRightClick(this);
        // Consuming the up keeps the EditText's own tap handling from running for this touch.
        return true;
      }
    }
    return super.onTouchEvent(event);
  }

  public void setDrawableRightClickListener(DrawableEditText.DrawableRightClickListener listener) {
    mRightClickListener = listener;
  }

  public interface DrawableRightClickListener {
    void onRightClick(View view);
  }
}
