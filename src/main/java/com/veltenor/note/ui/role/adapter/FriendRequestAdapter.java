/*
 * Binds request rows with a name, a circular avatar, an agree button and a delete control. Only
 * when enterType.isFromRecord() is the agree button restyled as an invite button and tv_desc
 * hidden. For DDAI stars the invite also needs RecordHelper.canInviteDDAI(). tv_agree and
 * fl_delete are registered for child clicks on every row, whatever the state.
 */
package com.veltenor.note.ui.role.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.record.helper.RecordHelper;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.ui.role.bean.IFriend;
import com.veltenor.note.utils.ImageUrlUtils;
import com.veltenor.note.widget.transform.CircleTransform;

import java.util.List;

public class FriendRequestAdapter extends BaseQuickAdapter<IFriend, BaseViewHolder> {
    /**
     * convert calls isFromRecord() on this without a null check, so setEnterType must run before
     * the first bind.
     */
    public EnterType enterType;

    public FriendRequestAdapter(@Nullable List<IFriend> data) {
        super(R.layout.item_friend_request, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IFriend item) {
        helper.setText(R.id.tv_name, item.getName());
        ImageLoaderManager.with(mContext)
                .load(ImageUrlUtils.normalizeUrl(item.getHeadImg()))
                .error(R.drawable.default_avatar)
                .transform(new CircleTransform(mContext))
                .into((ImageView) helper.getView(R.id.img_avatar));
        if (enterType.isFromRecord()) {
            // Record mode casts every item to UStar, so any other IFriend implementation throws
            // ClassCastException here.
            UStar uStar = (UStar) item;
            boolean inChat = item.isInChat();
            helper.setGone(R.id.tv_desc, false);
            if (uStar.isDDAI()) {
                // Example: canInvite=false and inChat=false gives the joined label, no background
                // and #bcc1cc. canInvite=true and inChat=false gives the invite label,
                // shape_add_friend and #262a33.
                boolean canInvite = RecordHelper.canInviteDDAI();
                helper.setText(R.id.tv_agree, canInvite && !inChat ? "邀请" : "已入群");
                helper.setBackgroundRes(R.id.tv_agree, !canInvite || inChat ? 0 : R.drawable.shape_add_friend);
                helper.setTextColor(R.id.tv_agree, !canInvite || inChat ? Color.parseColor("#bcc1cc") : Color.parseColor("#262a33"));
            } else {
                helper.setText(R.id.tv_agree, inChat ? "已入群" : "邀请");
                helper.setBackgroundRes(R.id.tv_agree, inChat ? 0 : R.drawable.shape_add_friend);
                helper.setTextColor(R.id.tv_agree, inChat ? Color.parseColor("#bcc1cc") : Color.parseColor("#262a33"));
            }
        }
        // Outside record mode the agree button keeps its layout styling, but both controls still
        // forward taps.
        helper.addOnClickListener(R.id.tv_agree);
        helper.addOnClickListener(R.id.fl_delete);
    }

    public void setEnterType(EnterType enterType) {
        this.enterType = enterType;
    }
}
