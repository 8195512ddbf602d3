/*
 * Binds IFriend items into the item_friend_add row: the name and a circular avatar are always set,
 * with default_avatar used when loading fails. The action button is then styled from enterType,
 * which is set after construction through setEnterType. In record mode the button reflects whether
 * the person is already in the chat. Otherwise it reflects whether they are already a friend. In
 * either mode the tap is forwarded to the adapter's child-click listener.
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

public class AddContactAdapter extends BaseQuickAdapter<IFriend, BaseViewHolder> {
    /**
     * Public and mutable; rows that are already bound keep their old button state until they are
     * rebound.
     */
    public EnterType enterType;

    public AddContactAdapter(@Nullable List<IFriend> data) {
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
        // Without an entry type, the button keeps whatever text and style the layout or an earlier
        // bind of this recycled holder left, and this bind registers no click.
        if (enterType == null) {
            return;
        }
        // In record mode the button's text and colors depend on isInChat(). In the other mode they
        // depend on isFriend(). In both, the done state gets no background and the muted color
        // #bcc1cc, and the open state gets shape_add_friend and #262a33.
        if (enterType.isFromRecord()) {
            boolean inChat = item.isInChat();
            helper.setText(R.id.tv_add, inChat ? "已入群" : "邀请");
            helper.setBackgroundRes(R.id.tv_add, inChat ? 0 : R.drawable.shape_add_friend);
            helper.setTextColor(R.id.tv_add, inChat ? Color.parseColor("#bcc1cc") : Color.parseColor("#262a33"));
        } else {
            boolean friend = item.isFriend();
            helper.setText(R.id.tv_add, friend ? "已是好友" : "同意");
            helper.setBackgroundRes(R.id.tv_add, friend ? 0 : R.drawable.shape_add_friend);
            helper.setTextColor(R.id.tv_add, friend ? Color.parseColor("#bcc1cc") : Color.parseColor("#262a33"));
        }
        // Registered whatever the state, so the click handler also receives taps on rows that are
        // already joined or befriended.
        helper.addOnClickListener(R.id.tv_add);
    }

    public void setEnterType(EnterType type) {
        enterType = type;
    }
}
