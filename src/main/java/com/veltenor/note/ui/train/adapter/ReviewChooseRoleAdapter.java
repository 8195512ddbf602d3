/*
 * Lists roles by name and copies each entity's isSelected flag onto the label's selected state,
 * which the item layout can use to style chosen roles.
 */
package com.veltenor.note.ui.train.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.ui.train.bean.TrainDaoDaoWrapper;

import java.util.List;

public class ReviewChooseRoleAdapter extends BaseQuickAdapter<TrainDaoDaoWrapper.RolesEntity, BaseViewHolder> {
    public ReviewChooseRoleAdapter(@Nullable List<TrainDaoDaoWrapper.RolesEntity> data) {
        super(R.layout.item_review_choose_role, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TrainDaoDaoWrapper.RolesEntity item) {
        helper.setText(R.id.tv_role, item.roleName);
        // Both branches set the flag explicitly, so a recycled view never keeps the previous
        // role's selection.
        if (item.isSelected) {
            helper.getView(R.id.tv_role).setSelected(true);
        } else {
            helper.getView(R.id.tv_role).setSelected(false);
        }
    }
}
