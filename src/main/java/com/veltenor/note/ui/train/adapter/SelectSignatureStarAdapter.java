/*
 * Displays a generic list whose items are either CharacterCategoryWrapper.CharacterRecommend or
 * UStar, showing a circular avatar and a name for each while hiding the selection mark. The two
 * branches bind identically and differ only in the source type they cast to. Items of any other
 * type are left unbound, so their recycled views keep earlier content.
 */
package com.veltenor.note.ui.train.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.train.bean.CharacterCategoryWrapper;

import java.util.List;

/**
 * T is unconstrained; only the two types checked in convert are rendered.
 */
public class SelectSignatureStarAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public SelectSignatureStarAdapter(@Nullable List<T> data) {
        super(R.layout.item_select_signature_star, data);

    }

    @Override
    protected void convert(BaseViewHolder holder, T item) {
        // A null item binds nothing and leaves the view as it was.
        if(item == null){
            return;
        }
        if(item instanceof CharacterCategoryWrapper.CharacterRecommend){
            CharacterCategoryWrapper.CharacterRecommend characterRecommend = (CharacterCategoryWrapper.CharacterRecommend) item;
            ImageView imageView = (ImageView) holder.getView(R.id.iv_star_head_image);
            ImageLoaderManager.with(mContext)
                    .load(characterRecommend.getHeadimg())
                    .circleCrop()
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(imageView);

            holder.setText(R.id.tv_name,characterRecommend.getName());
            // In this helper setVisible(false) makes the view INVISIBLE, so the mark still takes
            // up its space.
            holder.setVisible(R.id.iv_select,false);
        }else if(item instanceof UStar){
            UStar characterRecommend = (UStar) item;
            ImageView imageView = (ImageView) holder.getView(R.id.iv_star_head_image);
            ImageLoaderManager.with(mContext)
                    .load(characterRecommend.getHeadimg())
                    .circleCrop()
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(imageView);

            holder.setText(R.id.tv_name,characterRecommend.getName());
            holder.setVisible(R.id.iv_select,false);
        }
    }
}
