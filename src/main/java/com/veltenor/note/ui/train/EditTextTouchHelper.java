package com.veltenor.note.ui.train;

import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Lets a multi-line input inside a scrolling page scroll its own text: while the finger is down on an input
 * whose text is taller than the field, the parents may not take the touch; on release they may again.
 */
public class EditTextTouchHelper {

    public void handleTouch(EditText editText, MotionEvent event) {
        if (editText.getParent() == null) {
            return;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            editText.getParent().requestDisallowInterceptTouchEvent(false);
        } else if (canScrollVertically(editText)) {
            editText.getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private boolean canScrollVertically(EditText editText) {
        if (editText.getLayout() == null) {
            return false;
        }
        int scrollRange = editText.getLayout().getHeight()
                - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        return scrollRange > 0;
    }
}
