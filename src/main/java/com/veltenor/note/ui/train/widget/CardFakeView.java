/*
 * Inflates a fixed card layout into itself in the constructor; there is no binding method, so the
 * card shows whatever that layout defines.
 */
package com.veltenor.note.ui.train.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltenor.note.R;

public class CardFakeView extends FrameLayout {

  public CardFakeView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context)
        .inflate(R.layout.item_card_fake, this, true);
  }
}
