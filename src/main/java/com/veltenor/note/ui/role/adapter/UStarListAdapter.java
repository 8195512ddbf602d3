/*
 * Lists user stars, each with a nickname, a circular avatar and a selection mark shown only on the
 * row whose layout position equals selectedPosition. When the avatar fails to load, a fallback
 * drawable is picked from the star's role id.
 */
package com.veltenor.note.ui.role.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.helper.RoleHelper;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.table.UStar;
import com.veltenor.note.widget.transform.CircleTransform;

import java.util.List;

public class UStarListAdapter extends BaseQuickAdapter<UStar, BaseViewHolder> {

    /**
     * -1 matches no row, so no mark shows until a position is set.
     */
    private int selectedPosition = -1;

    public UStarListAdapter(@Nullable List<UStar> data) {
        super(R.layout.dialog_item_ustar, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, UStar item) {
        holder.setText(R.id.tv_name, item.getStar_nick());
        holder.setVisible(R.id.img_selected, selectedPosition == holder.getLayoutPosition());

        ImageLoaderManager.with(mContext).load(item.getHeadImg())
                .error(RoleHelper.getAvatarRes(item.getRole_id()))
                .transform(new CircleTransform(mContext))
                .into(((ImageView) holder.getView(R.id.img_avatar)));
    }

    public void setSelectedPosition(int selectedPosition) {
        // Does not notify the adapter, so rows already on screen keep their old mark until the
        // caller refreshes them or they are rebound.
        this.selectedPosition = selectedPosition;
    }
}
