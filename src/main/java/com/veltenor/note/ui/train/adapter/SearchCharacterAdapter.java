/*
 * Binds character search results, which can be single characters or theater entries. Theater items
 * show the theater name, a cover image and a line of star names; other items show their name and
 * head image, and default items load a local avatarId instead of a url. The action label's look
 * depends on enterType (record, contact or register entry) combined with the item's chat or friend
 * membership, and the highlighted row takes a separate path. Both label paths read enterType
 * directly, so setEnterType must be called before the first bind.
 */
package com.veltenor.note.ui.train.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.ui.record.helper.RecordHelper;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.ui.train.bean.HotCharactersWrapper;
import com.veltenor.note.utils.ImageUrlUtils;
import com.veltenor.note.widget.transform.CircleTransform;

import java.util.List;

public class SearchCharacterAdapter extends BaseQuickAdapter<HotCharactersWrapper.ListEntity, BaseViewHolder> {

    /**
     * -1 means no row is highlighted; convert compares this against the layout position.
     */
    private int highlightPosition = -1;

    private EnterType enterType;

    public SearchCharacterAdapter(@Nullable List<HotCharactersWrapper.ListEntity> data) {
        super(R.layout.item_train_character, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, HotCharactersWrapper.ListEntity item) {
        boolean theater = item.isTheater();
        holder.setText(R.id.tv_name, theater ? item.theaterName : item.name);
        // Default items load avatarId directly, with no placeholder or error image.
        if (item.isDefault()) {
            ImageLoaderManager.with(mContext)
                    .load(item.avatarId)
                    .transform(new CircleTransform(mContext))
                    .into((ImageView) holder.getView(R.id.img_avatar));

        } else {
            // Theater rows use their cover image as the avatar, and the url passes through
            // ImageUrlUtils.normalizeUrl before loading.
            String headImg = theater ? item.coverImg : item.headimg;
            ImageLoaderManager.with(mContext)
                    .load(ImageUrlUtils.normalizeUrl(headImg))
                    .placeholder(R.drawable.role_place_holder)
                    .error(R.drawable.role_place_holder)
                    .transform(new CircleTransform(mContext))
                    .into((ImageView) holder.getView(R.id.img_avatar));
        }
        if (item.isTheater()) {
            // setGone(id, true) shows the view here, so only theater rows display the star-name
            // line.
            holder.setGone(R.id.tv_star_name,true);
            holder.setText(R.id.tv_star_name, item.getTheaterStarNames());
        } else {
            holder.setGone(R.id.tv_star_name,false);
        }
        TextView tvLabel = holder.getView(R.id.tv_item_train_character_apply);
        // The highlighted row goes through bindNormalButton, which ignores the DDAI limits; every
        // other row goes through bindDdaiButton.
        if (holder.getLayoutPosition() == highlightPosition) {
            bindNormalButton(item, tvLabel);
        } else {
            bindDdaiButton(item, tvLabel);
        }
        // Registered for every row, including theater rows whose label the binders leave
        // untouched.
        holder.addOnClickListener(R.id.tv_item_train_character_apply);
    }

    public void setEnterType(EnterType enterType) {
        this.enterType = enterType;
    }

    /**
     * Returns true exactly for theater items. This makes both label binders return early and leave
     * the label as it was.
     */
    private boolean applyTheaterStyle(HotCharactersWrapper.ListEntity item, TextView tvLabel) {
        boolean theater = item.isTheater();
        if (!theater) return false;
        return true;
    }

    /**
     * Resets the text, background, compound drawables and padding, but not the text color.
     */
    private void clearButton(TextView tvLabel) {
        tvLabel.setText("");
        tvLabel.setBackgroundResource(0);
        tvLabel.setCompoundDrawables(null, null, null, null);
        tvLabel.setCompoundDrawablePadding(0);
    }

    /**
     * Friends get the already-friend text, the first color and no background. Everyone else gets
     * the add-friend text over the shape_invite_member background.
     */
    private void bindFriendButton(boolean isFriend, TextView tvLabel) {
        if (isFriend) {
            tvLabel.setText("已是好友");
            tvLabel.setTextColor(Color.parseColor("#bcc1cc"));
            tvLabel.setBackgroundResource(0);
        } else {
            tvLabel.setText("加好友");
            tvLabel.setTextColor(Color.parseColor("#262a33"));
            tvLabel.setBackgroundResource(R.drawable.shape_invite_member);
        }
    }

    /**
     * Same pattern as bindFriendButton, but for group membership; the join text comes from the
     * add_to_invite string resource.
     */
    private void bindGroupButton(boolean isJoin, TextView tvLabel) {
        if (isJoin) {
            tvLabel.setText("已入群");
            tvLabel.setTextColor(Color.parseColor("#bcc1cc"));
            tvLabel.setBackgroundResource(0);
        } else {
            tvLabel.setText(mContext.getResources().getString(R.string.add_to_invite));
            tvLabel.setTextColor(Color.parseColor("#262a33"));
            tvLabel.setBackgroundResource(R.drawable.shape_invite_member);
        }
    }

    /**
     * A record entry shows group join state from isInChat, a contact or register entry shows
     * friend state, and any other entry clears the label.
     */
    private void bindNormalButton(HotCharactersWrapper.ListEntity item, TextView tvLabel) {
        boolean theaterStyle = applyTheaterStyle(item, tvLabel);
        if (theaterStyle) {
            return;
        }
        if (enterType.isFromRecord()) {
            boolean isJoin = item.isInChat();
            bindGroupButton(isJoin, tvLabel);

        } else if (enterType.isFromContact() || enterType.isFromRegister()) {
            bindFriendButton(item.isFriend(), tvLabel);
        } else {
            clearButton(tvLabel);
        }
    }

    /**
     * Uses the same branches as bindNormalButton, but a DDAI item is shown as already joined or
     * already a friend whenever RecordHelper reports that inviting or adding DDAI is not allowed.
     * For example, from a contact entry, a DDAI item that is not yet a friend shows the add label
     * only when canAddDDAIFriend returns true.
     */
    private void bindDdaiButton(HotCharactersWrapper.ListEntity item, TextView tvLabel) {
        boolean theaterStyle = applyTheaterStyle(item, tvLabel);
        if (theaterStyle) {
            return;
        }
        if (enterType.isFromRecord()) {
            if (item.isDDAI()) {
                if (!RecordHelper.canInviteDDAI()) {
                    boolean isJoin = true;
                    bindGroupButton(isJoin, tvLabel);
                } else {
                    boolean isJoin = item.isInChat();
                    bindGroupButton(isJoin, tvLabel);

                }
            } else {
                boolean isJoin = item.isInChat();
                bindGroupButton(isJoin, tvLabel);
            }

        } else if (enterType.isFromContact() || enterType.isFromRegister()) {
            if (item.isDDAI()) {
                if (!RecordHelper.canAddDDAIFriend()) {
                    boolean isFriend = true;
                    bindFriendButton(isFriend, tvLabel);
                } else {
                    boolean isFriend = item.isFriend();
                    bindFriendButton(isFriend, tvLabel);
                }
            } else {
                boolean isFriend = item.isFriend();
                bindFriendButton(isFriend, tvLabel);
            }
        } else {
            clearButton(tvLabel);
        }
    }

    /**
     * The old and new positions are refreshed; other rows pick up the change the next time they
     * are bound.
     */
    public void setHighlightPosition(int position) {
        int oldPosition = this.highlightPosition;
        this.highlightPosition = position;
        // Checking >= 0 keeps the no-highlight value -1 from being refreshed, and an unchanged
        // position is refreshed only once.
        if (oldPosition >= 0 && oldPosition != position) {
            notifyItemChanged(oldPosition);
        }
        notifyItemChanged(highlightPosition);
    }

}
