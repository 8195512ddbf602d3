/*
 * Builds, in code, a full-width sheet at the bottom of the screen for a star's question. setData
 * adds one option per answer parsed from JSON, above a "reply myself" option and a close option.
 * Choosing an offered answer or the custom option only notifies OnReplyListener and leaves the
 * sheet open. Only the close option dismisses. Call setData before showing the sheet, and again to
 * replace its options.
 */
package com.veltenor.note.ui.record.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.ui.record.bean.QnReply;

import java.util.List;

/**
 * The answers a star's question offers (its next_choose list), one button each, and a way to write
 * one's own answer instead (not in a theater's chat).
 */
public class QnReplyDialog extends Dialog {

    public interface OnReplyListener {
        /**
         * Receives the parsed answer object itself, so the caller can read more than its text.
         */
        void onReplySelected(QnReply.SubReply reply);

        /**
         * The sheet stays open after this call, so the caller decides whether to close it.
         */
        void onCustomReply();

        /**
         * Runs after dismiss has been called.
         */
        void onClose();
    }

    /**
     * Holds only the answer options, so setData can clear and refill them without touching the
     * fixed options below.
     */
    private final LinearLayout optionsView;
    private final TextView customView;
    private OnReplyListener listener;

    public QnReplyDialog(Context context) {
        super(context, R.style.CustomDialog);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(32, 24, 32, 24);
        optionsView = new LinearLayout(context);
        optionsView.setOrientation(LinearLayout.VERTICAL);
        root.addView(optionsView);
        // The order of addView calls fixes the layout: answers on top, then the custom reply, then
        // close.
        customView = option(context, "自己回复", root);
        TextView closeView = option(context, "关闭", root);
        closeView.setTextColor(Color.parseColor("#9196a1"));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // The window is laid out after setContentView, full width and pinned to the bottom
            // edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        customView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCustomReply();
            }
        });
        closeView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClose();
            }
        });
    }

    /**
     * Adds the new view to the parent as a side effect and returns it, so the caller can attach a
     * click handler.
     */
    private static TextView option(Context context, String text, LinearLayout parent) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.parseColor("#262a33"));
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        parent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * @param nextChoose     the answers as the message carries them (a JSON list)
     * @param isTheater      the message belongs to a theater's chat, where only the offered
     *                       answers may be given
     * @param replyContentId the star's reply the answers belong to
     */
    public void setData(String nextChoose, boolean isTheater, int replyContentId) {
        // Clearing first makes repeated calls replace the options instead of adding more.
        optionsView.removeAllViews();
        List<QnReply.SubReply> replies = JsonUtils.parseList(nextChoose, QnReply.SubReply.class);
        // When the JSON does not parse, no answers are shown, but the custom and close options
        // still are.
        if (replies != null) {
            for (QnReply.SubReply reply : replies) {
                option(getContext(), reply.text, optionsView).setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onReplySelected(reply);
                    }
                });
            }
        }
        // Hidden in a theater's chat, so only the offered answers remain.
        customView.setVisibility(isTheater ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    public void setOnReplyListener(OnReplyListener listener) {
        this.listener = listener;
    }
}
