/*
 * Lists roles as a name and an avatar, with at most one row drawn as selected. The selected row
 * uses a dark name color and the role's selected_icon image; every other row uses a light gray
 * color and the plain icon. Both images load with the same placeholder and full disk caching.
 */
package com.veltenor.note.ui.train.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.ui.train.bean.TrainDaoDaoWrapper;

import java.util.List;

public class TrainRolesAdapter extends BaseQuickAdapter<TrainDaoDaoWrapper.RolesEntity, BaseViewHolder> {

    /**
     * The layout position of the selected row. -1 matches no row, so nothing is selected at first.
     */
    private int selectedPosition = -1;

    public TrainRolesAdapter(@Nullable List<TrainDaoDaoWrapper.RolesEntity> data) {
        super(R.layout.item_train_role,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TrainDaoDaoWrapper.RolesEntity item) {
        helper.setText(R.id.tv_name,item.roleName);
        // Each branch sets both the color and the image, so a reused holder never keeps the
        // selected look of an earlier row.
        if (selectedPosition == helper.getLayoutPosition()){
            helper.setTextColor(R.id.tv_name, Color.parseColor("#262a33"));
            ImageLoaderManager.with(mContext).load(item.selected_icon).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.role_place_holder).into((ImageView)helper.getView(R.id.img_avatar));
        }else {
            helper.setTextColor(R.id.tv_name,Color.parseColor("#bcc1cc"));
            ImageLoaderManager.with(mContext).load(item.icon).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.role_place_holder).into((ImageView)helper.getView(R.id.img_avatar));
        }
    }

    /**
     * 当选中当前角色时，需要刷新界面
     */
    public void setSelectedPosition(int position) {
        // Any int is accepted; a position outside the data leaves every row unselected after the
        // full rebind.
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

}
