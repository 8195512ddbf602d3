/*
 * Switches alignment and text direction according to whether the field is empty. Empty text is
 * start-aligned with right-to-left direction; any content is end-aligned with left-to-right
 * direction. Each constructor applies the rule once to the current text and registers a watcher
 * that reapplies it after every edit.
 */
package com.veltenor.note.widget.textview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 游标光标位于提示最右侧
 */
public class HintCursorEditText extends AppCompatEditText {
  public HintCursorEditText(Context context) {
    super(context);
    updateGravity();
  }

  public HintCursorEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    updateGravity();
  }

  public HintCursorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    updateGravity();
  }

  private void updateGravity() {
    // The initial check trims, so whitespace-only text counts as empty here. The watcher does not
    // trim, so typing a single space switches to the end-aligned state.
    if (TextUtils.isEmpty(getText().toString().trim())) {
      setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
      setTextDirection(TEXT_DIRECTION_RTL);
    } else {
      setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
      setTextDirection(TEXT_DIRECTION_LTR);
    }
    addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString())) {
          setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
          setTextDirection(TEXT_DIRECTION_RTL);
        } else {
          setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
          setTextDirection(TEXT_DIRECTION_LTR);
        }
      }
    });
  }
}
