/*
 * Chooses white or gray heart and reply icons for a reaction row; the white variant is used only
 * when the item is the user's own and has been reacted to, and a null view is ignored.
 */
package com.veltenor.note.ui.common;

import android.widget.ImageView;

import com.veltenor.note.R;

public class ReactionIconBinder {
    public void setHeartIcon(ImageView heartIg, boolean isSelf, boolean hasReacted) {
        if (heartIg == null) {
            return;
        }
        if (isSelf && hasReacted) {
            heartIg.setImageResource(R.drawable.icon_heart_white);
        } else {
            heartIg.setImageResource(R.drawable.icon_heart_gray);
        }
    }

    public void setReplyIcon(ImageView replyIg, boolean isSelf, boolean hasReacted) {
        if (replyIg == null) {
            return;
        }
        if (isSelf && hasReacted) {
            replyIg.setImageResource(R.drawable.icon_reply_white);
        } else {
            replyIg.setImageResource(R.drawable.icon_reply_gray);
        }
    }
}
