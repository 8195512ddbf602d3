/*
 * Lists character entries with a name, a hot value and a select button; the first row also shows a
 * hot badge. When isExist() is true the button takes the selected label, no background and the
 * muted color, and no click is registered. Otherwise taps go to the adapter's child-click
 * listener.
 */
package com.veltenor.note.ui.role.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.ui.role.bean.CharacterWrapper;

import java.util.List;

public class AddFriendNewAdapter extends BaseQuickAdapter<CharacterWrapper.CharacterListBean, BaseViewHolder> {
    public AddFriendNewAdapter(@Nullable List<CharacterWrapper.CharacterListBean> data) {
        super(R.layout.item_friend_add_new, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CharacterWrapper.CharacterListBean item) {
        helper.setText(R.id.tv_label, item.name);
        helper.setText(R.id.tv_read, item.getHot());
        // The badge depends on layout position, not on the item, so it follows whichever entry is
        // first. Other rows clear the image and hide the view because holders are recycled.
        if (helper.getLayoutPosition() == 0) {
            helper.setGone(R.id.img_hot, true);
            helper.setImageResource(R.id.img_hot, R.drawable.hot_bg);
        } else {
            helper.setImageResource(R.id.img_hot, 0);
            helper.setGone(R.id.img_hot, false);
        }
        bindAddButton(helper, item);
    }

    private void bindAddButton(BaseViewHolder helper, CharacterWrapper.CharacterListBean item) {
        helper.setText(R.id.tv_add, item.isExist() ? "已选择" : "选择");
        helper.setBackgroundRes(R.id.tv_add, item.isExist() ? 0 : R.drawable.shape_tag_select);
        helper.setTextColor(R.id.tv_add, Color.parseColor(item.isExist() ? "#bcc1cc" : "#262a33"));
        // Entries that already exist get no listener from this bind.
        if (!item.isExist()) {
            helper.addOnClickListener(R.id.tv_add);
        }
    }
}
