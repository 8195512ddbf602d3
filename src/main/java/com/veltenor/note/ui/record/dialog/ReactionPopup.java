/*
 * Shows an animated heart in a popup over a liked message. The popup reads the caller's likes list
 * without changing it. It checks once a second whether an entry has arrived, then closes. However
 * it closes, even through an outside tap, its dismiss listener reports onReacted(false).
 */
package com.veltenor.note.ui.record.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.veltenor.note.R;

import java.util.List;

/**
 * The heart that plays over a liked message. It closes once the like has gone through (likes got an
 * entry), at the latest after three seconds, and then reports the reaction.
 */
public class ReactionPopup extends PopupWindow {

    public interface OnReactionListener {
        void onReacted(boolean isEmoji);
    }

    private static final long SHOW_MILLIS = 1000L;

    private final View anchor;
    /**
     * Owned by the caller, which adds to it when the like completes. A null list closes the popup
     * at the first check.
     */
    private final List<Boolean> likes;
    /**
     * Counts the checks that found no like yet.
     */
    private int waits;
    private OnReactionListener listener;

    public ReactionPopup(Context context, View anchor, List<Boolean> likes) {
        super(context);
        this.anchor = anchor;
        this.likes = likes;
        ImageView heart = new ImageView(context);
        // The frame animation starts at once, before the popup is shown.
        AnimationDrawable animation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.heart_like);
        heart.setImageDrawable(animation);
        animation.start();
        setContentView(heart);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background so only the heart is visible, used together with outside
        // touches closing the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setOnDismissListener(() -> {
            if (listener != null) {
                // Always reports false; this popup never signals an emoji reaction.
                listener.onReacted(false);
            }
        });
    }

    public void setOnReactionListener(OnReactionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the heart over the message's heart button, inside the given window.
     */
    public void showAt(View root) {
        int[] location = new int[2];
        (anchor != null ? anchor : root).getLocationInWindow(location);
        showAtLocation(root, Gravity.NO_GRAVITY, location[0], location[1]);
        // The first check is scheduled on the root, later ones on the anchor.
        root.postDelayed(this::closeWhenDone, SHOW_MILLIS);
    }

    private void closeWhenDone() {
        // Stops the chain when the popup was already closed, for instance by an outside tap.
        if (!isShowing()) {
            return;
        }
        // With likes still empty, the first two checks (waits 1, then 2) repost. The third, at
        // about three seconds, reaches waits 3 and dismisses. Waits grows only when likes is
        // non-null and empty.
        if (likes == null || !likes.isEmpty() || ++waits >= 3 || anchor == null) {
            dismiss();
        } else {
            anchor.postDelayed(this::closeWhenDone, SHOW_MILLIS);
        }
    }
}
