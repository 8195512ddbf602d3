/*
 * Builds a vertical title-and-message block in code and ties its visibility to the message alone.
 * It starts hidden. setMessage shows or hides it, while setTitle only changes the title text.
 */
package com.veltenor.note.ui.train.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A reviewer's message on a reply: a title ("审核留言" unless set) over the message; hidden while there is
 * no message.
 */
public class ReviewResponseView extends LinearLayout {

    private final TextView titleView;
    private final TextView messageView;

    public ReviewResponseView(Context context) {
        this(context, null);
    }

    public ReviewResponseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Converts 12 dp to pixels, used for all four sides.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#262a33"));
        // setTextSize without a unit uses sp, so both sizes follow the user's font scale.
        titleView.setTextSize(15);
        titleView.setText("审核留言");
        messageView = new TextView(context);
        messageView.setTextColor(Color.parseColor("#8f96a3"));
        messageView.setTextSize(14);
        addView(titleView);
        addView(messageView);
        // Stays hidden until setMessage receives text.
        setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        // Null and the empty string both hide the block; any other text, even spaces alone, shows
        // it.
        setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
