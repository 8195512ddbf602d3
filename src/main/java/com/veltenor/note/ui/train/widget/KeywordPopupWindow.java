/*
 * Builds in code a white, full-width bar of text buttons as the content of a PopupWindow and
 * forwards its taps to a single callback. The screen constructs it with a mode, sets the callback
 * and shows it. Taps made before setCallback do nothing.
 */
package com.veltenor.note.ui.train.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The bar over the keyboard while the rule's keywords are typed: mode 0 (bookkeeping rule) offers
 * "选择分类" and "搜索关键词", mode 1 (chat topic rule) offers "选择话题表情".
 */
public class KeywordPopupWindow extends PopupWindow {

    public interface KeywordPopupCallback {
        void onCateClick();

        void onKeywordClick();
    }

    private KeywordPopupCallback callback;

    public KeywordPopupWindow(Context context, int mode) {
        super(context);
        // Converts 12 dp to pixels; for example, density 3 gives 36, and the cast drops any
        // fraction.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.WHITE);
        // Any mode other than 0 gets the single topic button, not only mode 1.
        bar.addView(button(context, mode == 0 ? "选择分类" : "选择话题表情", padding, true));
        if (mode == 0) {
            bar.addView(button(context, "搜索关键词", padding, false));
        }
        setContentView(bar);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent background drawable leaves the white bar to supply all the colour.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
        // Not focusable, so the popup does not take input focus away from the field being typed
        // in. It is not outside-touchable either.
        setFocusable(false);
    }

    private TextView button(Context context, String text, int padding, final boolean cate) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor("#262a33"));
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding, padding, padding);
        // The cate flag picks the callback. The first button always calls onCateClick, including
        // the topic button in mode 1, and the second button calls onKeywordClick.
        view.setOnClickListener(v -> {
            // With no callback set yet, the tap is simply ignored.
            if (callback == null) {
                return;
            }
            if (cate) {
                callback.onCateClick();
            } else {
                callback.onKeywordClick();
            }
        });
        return view;
    }

    public void setCallback(KeywordPopupCallback callback) {
        this.callback = callback;
    }
}
