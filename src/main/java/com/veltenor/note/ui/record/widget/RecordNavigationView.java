package com.veltenor.note.ui.record.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar's corner of the bookkeeping tabs: the way into the group chat and a close button.
 */
public class RecordNavigationView extends LinearLayout {

    public interface NavigationClickListener {
        void onNavigationClick();

        void onClose();
    }

    private final TextView closeView;
    private NavigationClickListener listener;

    public RecordNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView chatView = item(context, "群聊");
        closeView = item(context, "关闭");
        chatView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNavigationClick();
            }
        });
        closeView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
    }

    private TextView item(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor("#262a33"));
        view.setPadding(24, 12, 24, 12);
        addView(view);
        return view;
    }

    public void setOnNavigationClickListener(NavigationClickListener listener) {
        this.listener = listener;
    }

    /**
     * For a host the bar must not close, such as the home screen's feed tab.
     */
    public void hideClose() {
        closeView.setVisibility(View.GONE);
    }
}
