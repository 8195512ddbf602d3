/*
 * Binds recommendation items that are either a theater or a star. The name and image come from
 * theaterName/coverImg for theaters and from starName/headImg for stars. Theater rows then go to
 * convertTheater, which does nothing here; star rows get an action button from bindAddButton.
 * fromRecord switches that button between invite-to-chat mode and add-friend mode. DDAI items are
 * further gated by RecordHelper checks.
 */
package com.veltenor.note.ui.role.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.ui.record.helper.RecordHelper;
import com.veltenor.note.ui.role.bean.RecommendFriendWrapper;
import com.veltenor.note.utils.ImageUrlUtils;
import com.veltenor.note.widget.transform.CircleTransform;

import java.util.List;

public class AddFriendAdapter extends BaseQuickAdapter<RecommendFriendWrapper.ThemeStar, BaseViewHolder> {
    /**
     * False by default, so buttons stay in add-friend mode until setFromRecord(true) is called.
     */
    private boolean fromRecord;

    public AddFriendAdapter(@Nullable List<RecommendFriendWrapper.ThemeStar> data) {
        super(R.layout.item_friend_add, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendFriendWrapper.ThemeStar item) {
        boolean theater = item.isTheater();

        helper.setText(R.id.tv_name, theater ? item.theaterName : item.starName);

        String img = theater ? item.coverImg : item.headImg;
        ImageLoaderManager.with(mContext)
                .load(ImageUrlUtils.normalizeUrl(img))
                .error(R.drawable.default_avatar)
                .transform(new CircleTransform(mContext))
                .into((ImageView) helper.getView(R.id.img_avatar));

        if (theater) {
            convertTheater(helper, item);
        } else {
            bindAddButton(helper, item);
        }
    }

    /**
     * Empty hook: theater rows get no button styling and no click registration here, though a
     * subclass can override this.
     */
    public void convertTheater(BaseViewHolder helper, RecommendFriendWrapper.ThemeStar item) {
    }

    public void bindAddButton(BaseViewHolder helper, RecommendFriendWrapper.ThemeStar item) {
        // With false, setGone hides tv_star_name.
        helper.setGone(R.id.tv_star_name, false);
        if (fromRecord) {
            boolean inChat = item.isInChat();
            // For DDAI items, invitation also needs RecordHelper.canInviteDDAI(). Example:
            // canInvite=false and inChat=false gives the joined label, no background and #bcc1cc.
            // canInvite=true and inChat=false gives add_to_invite with shape_tag_select and
            // #262a33.
            if (item.isDDAI()) {
                boolean canInvite = RecordHelper.canInviteDDAI();
                helper.setText(R.id.tv_add, canInvite && !inChat ? mContext.getResources().getString(R.string.add_to_invite) : "已入群");
                helper.setBackgroundRes(R.id.tv_add, !canInvite || inChat ? 0 : R.drawable.shape_tag_select);
                helper.setTextColor(R.id.tv_add, !canInvite ? Color.parseColor("#bcc1cc") : inChat ? Color.parseColor("#bcc1cc") : Color.parseColor("#262a33"));
            } else {
                helper.setText(R.id.tv_add, !inChat ? mContext.getResources().getString(R.string.add_to_invite) : "已入群");
                helper.setBackgroundRes(R.id.tv_add, inChat ? 0 : R.drawable.shape_tag_select);
                helper.setTextColor(R.id.tv_add, inChat ? Color.parseColor("#bcc1cc") : Color.parseColor("#262a33"));
            }
        } else {
            boolean friend = item.isFriend();
            if (item.isDDAI()) {
                // If canAddDDAIFriend() returns false, the row looks already befriended even when
                // isFriend() is false.
                boolean canAdd = RecordHelper.canAddDDAIFriend();
                helper.setText(R.id.tv_add, !canAdd || friend ? "已是好友" : "加好友");
                helper.setBackgroundRes(R.id.tv_add, !canAdd || friend ? 0 : R.drawable.shape_tag_select);
                helper.setTextColor(R.id.tv_add, !canAdd || friend ? Color.parseColor("#bcc1cc") : Color.parseColor("#262a33"));
            } else {
                helper.setText(R.id.tv_add, friend ? "已是好友" : "加好友");
                helper.setBackgroundRes(R.id.tv_add, friend ? 0 : R.drawable.shape_tag_select);
                helper.setTextColor(R.id.tv_add, friend ? Color.parseColor("#bcc1cc") : Color.parseColor("#262a33"));
            }
        }
        // Registration reads only isInChat() or isFriend(), matching the current mode. Items
        // already joined or befriended get no listener from this bind.
        if (fromRecord) {
            if (!item.isInChat()) {
                helper.addOnClickListener(R.id.tv_add);
            }
        } else {
            if (!item.isFriend()) {
                helper.addOnClickListener(R.id.tv_add);
            }
        }
    }

    public void setFromRecord(boolean fromRecord) {
        this.fromRecord = fromRecord;
    }
}
