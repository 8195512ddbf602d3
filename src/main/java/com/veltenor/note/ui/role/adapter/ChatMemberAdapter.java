/*
 * Shows chat members and action entries from one IUStar list, dispatching on getType(). Type 0 is
 * cast to UStar and loads headImg, falling back to the avatar for its role id. Type 3 is cast to
 * User and loads headimage, falling back to the avatar for role -1. Any other value is cast to
 * IAction and its icon resource is set directly. The casts require getType() to agree with the
 * concrete class; a mismatch throws ClassCastException.
 */
package com.veltenor.note.ui.role.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.bean.User;
import com.veltenor.note.helper.RoleHelper;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.role.bean.IAction;
import com.veltenor.note.ui.role.bean.IUStar;
import com.veltenor.note.utils.ImageUrlUtils;
import com.veltenor.note.widget.transform.CircleTransform;

import java.util.List;

public class ChatMemberAdapter extends BaseQuickAdapter<IUStar, BaseViewHolder> {
    public ChatMemberAdapter(@Nullable List<IUStar> data) {
        super(R.layout.item_chat_member, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IUStar item) {
        // A null item is skipped, so a recycled row keeps its previous name and image.
        if (item == null) {
            return;
        }
        helper.setText(R.id.tv_member_name, item.getName());
        if (item.getType() == 0) {
            //UStar
            UStar uStar = (UStar) item;
            ImageLoaderManager.with(mContext).asBitmap()
                    .load(ImageUrlUtils.normalizeUrl(uStar.getHeadImg()))
                    .error(RoleHelper.getAvatarRes(uStar.getRole_id()))
                    .circleCrop()
                    .into((ImageView) helper.getView(R.id.img_member_avatar));
        } else if (item.getType() == 3) {
            //User
            User user = (User) item;
            ImageLoaderManager.with(mContext).asBitmap()
                    .load(ImageUrlUtils.normalizeUrl(user.getHeadimage()))
                    .error(RoleHelper.getAvatarRes(-1))
                    .transform(new CircleTransform(mContext))
                    .into((ImageView) helper.getView(R.id.img_member_avatar));
        } else {
            // Set synchronously, with no loader, so no fallback is involved.
            IAction iAction = ((IAction) item);
            ((ImageView) helper.getView(R.id.img_member_avatar)).setImageResource(iAction.getIcon());
        }


    }
}
