/*
 * Sizes and draws its text to the tight ink bounds reported by Paint.getTextBounds, leaving out
 * the padding and line spacing a regular TextView adds. updateTextBounds refreshes the shared Rect
 * from the current text and size. onMeasure sets the view size from that Rect, and onDraw draws
 * the text shifted so the top-left of its ink lands at the view's origin.
 */
package com.veltenor.note.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

public class TextViewWithoutPadding extends AppCompatTextView {

  private final Paint paint = new Paint();
  private final Rect textBounds = new Rect();

  public TextViewWithoutPadding(Context context) {
    super(context);
  }

  public TextViewWithoutPadding(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TextViewWithoutPadding(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @NonNull
  private String updateTextBounds() {
    String text = getText().toString();
    int textLength = text.length();
    // Only the text size is copied onto this paint; the color is set in onDraw.
    paint.setTextSize(getTextSize());
    paint.getTextBounds(text, 0, textLength, textBounds);
    if (textLength == 0) { // 空文本时宽度归零
      textBounds.right = textBounds.left;
    }
    return text;
  }

  @Override
  protected void onDraw(@NonNull Canvas canvas) {
    String text = updateTextBounds();
    int left = textBounds.left;
    int bottom = textBounds.bottom;
    // After the offset the rect starts at 0,0, so its bottom becomes the ink height. The baseline
    // y is that height minus the old bottom. With top -30 and bottom 8, y is 38 - 8 = 30.
    textBounds.offset(-left, -textBounds.top);
    paint.setAntiAlias(true);
    paint.setColor(getCurrentTextColor());
    canvas.drawText(text, -left, textBounds.bottom - bottom, paint);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    updateTextBounds();
    // Replaces super's size. Height is the full ink height plus 1, so top -30 and bottom 8 gives
    // 39. Width gets the same extra pixel.
    setMeasuredDimension(textBounds.width() + 1, textBounds.height() + 1);
  }
}
