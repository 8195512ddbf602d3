/*
 * Binds IFriend rows with a name, a circular avatar and an action button styled from enterType. In
 * record mode the button tracks isInChat(); otherwise it uses select-style labels that track
 * isFriend(). The button is clickable only in the open state. In the done state its listener is
 * removed explicitly, because holders are recycled and could still carry a listener from an
 * earlier bind.
 */
package com.veltenor.note.ui.role.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.ui.role.bean.IFriend;
import com.veltenor.note.utils.ImageUrlUtils;
import com.veltenor.note.widget.transform.CircleTransform;

import java.util.List;

public class AddContactNewAdapter extends BaseQuickAdapter<IFriend, BaseViewHolder> {
    public EnterType enterType;

    public AddContactNewAdapter(@Nullable List<IFriend> data) {
        super(R.layout.item_friend_add, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IFriend item) {
        helper.setText(R.id.tv_name, item.getName());
        ImageLoaderManager.with(mContext)
                .load(ImageUrlUtils.normalizeUrl(item.getHeadImg()))
                .error(R.drawable.default_avatar)
                .transform(new CircleTransform(mContext))
                .into((ImageView) helper.getView(R.id.img_avatar));
        // With a null entry type the button is left as the layout or a previous bind left it, and
        // no click is registered by this bind.
        if (enterType == null) {
            return;
        }
        if (enterType.isFromRecord()) {
            boolean inChat = item.isInChat();
            helper.setText(R.id.tv_add, inChat ? "已入群" : "邀请");
            helper.setBackgroundRes(R.id.tv_add, inChat ? 0 : R.drawable.shape_add_friend);
            helper.setTextColor(R.id.tv_add, inChat ? Color.parseColor("#bcc1cc") : Color.parseColor("#262a33"));
            if (!inChat) {
                // addOnClickListener attaches a listener that forwards the tap to the adapter's
                // child-click listener.
                helper.addOnClickListener(R.id.tv_add);
            } else {
                // A recycled holder that was bound to an uninvited item may still hold that
                // listener. Clearing it keeps the button of a joined member inert.
                helper.getView(R.id.tv_add).setOnClickListener(null);
            }
        } else {
            boolean friend = item.isFriend();
            helper.setText(R.id.tv_add, friend ? "已选择" : "选择");
            helper.setBackgroundRes(R.id.tv_add, friend ? 0 : R.drawable.shape_add_friend);
            helper.setTextColor(R.id.tv_add, friend ? Color.parseColor("#bcc1cc") : Color.parseColor("#262a33"));
            if (!friend) {
                helper.addOnClickListener(R.id.tv_add);
            } else {
                // Same clearing as above, for items that are already selected.
                helper.getView(R.id.tv_add).setOnClickListener(null);
            }
        }
    }

    public void setEnterType(EnterType type) {
        enterType = type;
    }
}
