/*
 * Binds recommended-character rows, each showing a name, a circular avatar loaded through
 * ImageLoaderManager and an action label. Two pieces of adapter state decide how the label looks.
 * highlightPosition picks the row that gets the selected look. friendMode switches both the
 * selected and the plain look between friend-request text and icon-only styling. convert reads
 * both on every bind; setHighlightPosition refreshes the affected rows itself, while setFriendMode
 * does not, so callers refresh the list after changing the mode.
 */
package com.veltenor.note.ui.train.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.ui.train.bean.CharacterCategoryWrapper;
import com.veltenor.note.widget.transform.CircleTransform;

import java.util.List;

public class RecommendCharacterAdapter extends BaseQuickAdapter<CharacterCategoryWrapper.CharacterRecommend, BaseViewHolder> {

    /**
     * -1 means no row is highlighted; convert compares this against the holder's layout position.
     */
    private int highlightPosition = -1;
    /**
     * When false, labels carry no text, and only the highlighted row gets the selected icon.
     */
    private boolean friendMode;

    public RecommendCharacterAdapter(@Nullable List<CharacterCategoryWrapper.CharacterRecommend> data) {
        super(R.layout.item_train_character, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CharacterCategoryWrapper.CharacterRecommend item) {
        holder.setText(R.id.tv_name, item.getName());
        ImageLoaderManager.with(mContext)
                .load(item.getHeadimg())
                .placeholder(R.drawable.role_place_holder)
                .error(R.drawable.role_place_holder)
                .transform(new CircleTransform(mContext))
                .into((ImageView) holder.getView(R.id.img_avatar));
        TextView textView = holder.getView(R.id.tv_item_train_character_apply);
        // Every row other than the highlighted one is explicitly reset to the plain look. This
        // matters because recycled holders still carry the previous row's text, background and
        // icon.
        if (holder.getLayoutPosition() == highlightPosition) {
            bindSelectState(item.isFriend(), textView);
        } else {
            bindPlainState(item.isFriend(), textView);
        }
        // Only non-friend rows register the label as a child-click target.
        if (!item.isFriend()) {
            holder.addOnClickListener(R.id.tv_item_train_character_apply);
        }
    }


    /**
     * Does not notify the adapter; rows already bound keep their old label until they are bound
     * again.
     */
    public void setFriendMode(boolean friendMode) {
        this.friendMode = friendMode;
    }


    /**
     * In friend mode the highlighted row shows the friend label; otherwise the text and background
     * are cleared and the selected icon is placed on the right with 5dp padding.
     */
    private void bindSelectState(boolean isAdd, TextView tvLabel) {
        if (friendMode) {
            bindFriendLabel(isAdd, tvLabel);
        } else {
            tvLabel.setText("");
            tvLabel.setBackgroundResource(0);
            Drawable firstDrawable = mContext.getResources().getDrawable(R.drawable.icon_selected);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // here from its minimum size.
            firstDrawable.setBounds(0, 0, firstDrawable.getMinimumWidth(), firstDrawable.getMinimumHeight());
            tvLabel.setCompoundDrawables(null, null, firstDrawable, null);
            tvLabel.setCompoundDrawablePadding(DensityUtils.dp2px(5));
        }
    }

    /**
     * Counterpart of bindSelectState for rows that are not highlighted. Outside friend mode it
     * removes any icon and padding that the selected look may have left on a recycled view.
     */
    private void bindPlainState(boolean isAdd, TextView tvLabel) {
        if (friendMode) {
            bindFriendButton(isAdd, tvLabel);
        } else {
            tvLabel.setText("");
            tvLabel.setBackgroundResource(0);
            tvLabel.setCompoundDrawables(null, null, null, null);
            tvLabel.setCompoundDrawablePadding(0);
        }
    }

    /**
     * Friend rows get the already-friend text, the first color and no background. Other rows get
     * the add-friend text, the darker color and the shape_invite_member background.
     * bindFriendLabel applies the same styling to the highlighted row.
     */
    private void bindFriendButton(boolean isFriend, TextView tvLabel) {
        if (isFriend) {
            tvLabel.setText("已是好友");
            tvLabel.setTextColor(Color.parseColor("#bcc1cc"));
            tvLabel.setBackgroundResource(0);
        } else {
            tvLabel.setText("+加好友");
            tvLabel.setTextColor(Color.parseColor("#262a33"));
            tvLabel.setBackgroundResource(R.drawable.shape_invite_member);
        }
    }

    private void bindFriendLabel(boolean isFriend, TextView tvLabel) {
        if (isFriend) {
            tvLabel.setText("已是好友");
            tvLabel.setTextColor(Color.parseColor("#bcc1cc"));
            tvLabel.setBackgroundResource(0);
        } else {
            tvLabel.setText("+加好友");
            tvLabel.setTextColor(Color.parseColor("#262a33"));
            tvLabel.setBackgroundResource(R.drawable.shape_invite_member);
        }
    }


    /**
     * The previously highlighted row and the row at the new position are both refreshed here.
     */
    public void setHighlightPosition(int highlightPosition) {
        int oldPosition = this.highlightPosition;
        this.highlightPosition = highlightPosition;
        // Skips the old row when nothing was highlighted or when the position has not changed, so
        // no row is notified twice. For example, moving from 2 to 5 refreshes rows 2 and 5, while
        // setting 5 again refreshes only row 5.
        if (oldPosition != -1 && oldPosition != highlightPosition) {
            notifyItemChanged(oldPosition);
        }
        notifyItemChanged(highlightPosition);
    }
}
