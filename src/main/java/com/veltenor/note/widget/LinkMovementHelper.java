/*
 * A shared LinkMovementMethod that passes a touch on to link handling only when it lands on a
 * ClickableSpan. One instance serves every text view, as it keeps no per-view state.
 */
package com.veltenor.note.widget;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link clicks in a text view of a list row; a touch outside any link is left to the row.
 */
public class LinkMovementHelper extends LinkMovementMethod {

    private static LinkMovementHelper instance;

    public static LinkMovementHelper getInstance() {
        if (instance == null) {
            instance = new LinkMovementHelper();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Turns the touch into layout coordinates by taking off the padding and adding the scroll.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        if (widget.getLayout() == null) {
            return false;
        }
        int line = widget.getLayout().getLineForVertical(y);
        // getOffsetForHorizontal snaps to the nearest character, so a touch past the end of a line
        // maps to that line's last offset.
        int offset = widget.getLayout().getOffsetForHorizontal(line, x);
        if (buffer.getSpans(offset, offset, ClickableSpan.class).length == 0) {
            // Returning false skips both link and selection handling for this touch.
            return false;
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
