/*
 * Binds emoticon images into a square photo grid sized for three columns across the screen width.
 * Each cell has a badge for original images, a selected state and a shadow overlay shown while
 * selected.
 */
package com.veltenor.note.ui.mine.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.ui.train.bean.EmoticonBean;
import com.veltenor.note.utils.ScreenUtils;
import com.veltenor.note.widget.transform.GlideRoundCenterCropTransform;

import java.util.List;

public class PhotoWallAdapter extends BaseQuickAdapter<EmoticonBean, BaseViewHolder> {

    public PhotoWallAdapter(@Nullable List<EmoticonBean> data) {
        super(R.layout.item_photo_wall, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EmoticonBean item) {
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        ViewGroup.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivIcon.getLayoutParams();
        // Three columns share the screen width after 52dp of spacing. On a 1080px-wide screen at
        // density 3 this gives (1080 - 156) / 3 = 308px per cell, used for both width and height.
        int itemWidth = (ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(52)) / 3;
        layoutParams.width = itemWidth;
        layoutParams.height = itemWidth;
        ivIcon.setLayoutParams(layoutParams);
        // Glide decodes the image at the cell size, center-crops and rounds it, and caches all
        // variants on disk.
        ImageLoaderManager.with(mContext).load(item.url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.place_holder)
                .dontAnimate()
                .error(R.drawable.place_holder)
                .dontAnimate()
                .override(itemWidth, itemWidth)
                .transform(new GlideRoundCenterCropTransform(mContext, 10))
                .into(ivIcon);
        helper.getView(R.id.iv_original).setVisibility(item.is_original == 1 ? View.VISIBLE : View.GONE);
        helper.getView(R.id.iv_select).setSelected(item.isSelected);
        // The shadow reuses the icon's layout params object, so it always matches the square size
        // of the image it covers.
        helper.getView(R.id.iv_shadow).setLayoutParams(layoutParams);
        helper.setVisible(R.id.iv_shadow, item.isSelected);
    }
}
