/*
 * Mixes tag rows and star rows in one list, taking the layout from each UploadStarEmoticonBean's
 * item type. Tag rows show a name and a create-or-choose action chosen by is_user_create, and
 * report taps on that action. Star rows show a circular avatar and a name with the selection mark
 * hidden.
 */
package com.veltenor.note.ui.train.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.bean.UploadStarEmoticonBean;
import com.veltenor.note.library.imageloader.ImageLoaderManager;

import java.util.List;

public class SelectUploadStarEmoticonAdapter extends BaseMultiItemQuickAdapter<UploadStarEmoticonBean, BaseViewHolder> {

    /**
     * These values must match the item type each bean reports, since no other type has a layout
     * registered.
     */
    public static final int TYPE_TAG = 1;
    public static final int TYPE_STAR = 2;

    public SelectUploadStarEmoticonAdapter(@Nullable List<UploadStarEmoticonBean> data) {
        super(data);
        addItemType(TYPE_TAG, R.layout.item_tag_search_hot);
        addItemType(TYPE_STAR, R.layout.item_select_signature_star);

    }

    @Override
    protected void convert(BaseViewHolder holder, UploadStarEmoticonBean item) {
        // Only the star branch uses this view.
        ImageView imageView = (ImageView) holder.getView(R.id.iv_star_head_image);
        if (item == null) {
            return;
        }
        switch (holder.getItemViewType()) {
            case TYPE_TAG:
                holder.setText(R.id.tv_name, item.starName);
                // is_user_create == 1 selects the create label; any other value selects the choose
                // label.
                holder.setText(R.id.tv_item_create, item.is_user_create == 1 ? "创建" : "选择");
                holder.addOnClickListener(R.id.tv_item_create);
                break;
            case TYPE_STAR:
                ImageLoaderManager.with(mContext)
                        .load(item.headImg)
                        .circleCrop()
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .into(imageView);
                holder.setText(R.id.tv_name,item.starName);
                holder.setVisible(R.id.iv_select,false);
                break;
        }
    }
}
