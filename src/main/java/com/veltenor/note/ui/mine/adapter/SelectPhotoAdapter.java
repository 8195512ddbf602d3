/*
 * Binds a grid of selectable pictures. Each row sizes its image to one third of the usable screen
 * width. It loads the picture as an animated GIF or as a still bitmap, depending on the URL. The
 * item's isSelected flag is mirrored on a tick view and on an overlay shade, and the shade gets
 * the same size as the image so it covers it exactly.
 */
package com.veltenor.note.ui.mine.adapter;

import android.content.Context;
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
import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.ui.train.bean.EmoticonBean;
import com.veltenor.note.utils.ScreenUtils;
import com.veltenor.note.widget.transform.GlideRoundCenterCropTransform;

import java.util.List;

public class SelectPhotoAdapter extends BaseQuickAdapter<EmoticonBean, BaseViewHolder> {

    /**
     * Built once per adapter and shared by every row's image load, with 10 passed as the
     * transform's radius argument.
     */
    public GlideRoundCenterCropTransform roundedTransform;

    public SelectPhotoAdapter(Context context, @Nullable List<EmoticonBean> data) {
        super(R.layout.item_select_photo, data);
        roundedTransform = new GlideRoundCenterCropTransform(context, 10);
    }

    @Override
    protected void convert(BaseViewHolder helper, EmoticonBean item) {
        ImageView imageView = helper.getView(R.id.iv_icon);
        // The cast requires the image's parent to be a ConstraintLayout; any other parent throws
        // ClassCastException here.
        ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        // Three columns after 52 dp of total margins. On a 1080 px screen at density 3 this is
        // (1080 - 156) / 3 = 308 px square.
        int width = (ScreenUtils.getScreenWidth() - DensityUtils.dp2px(52.0F)) / 3;
        params.width = width;
        params.height = width;
        imageView.setLayoutParams(params);
        // Both branches use the same disk cache, 108 dp decode size, placeholders and rounding.
        // Only the decode type differs, so GIFs keep animating.
        if (FileUtils.isGif(item.url)) {
            ImageLoaderManager.with(mContext)
                    .asGif()
                    .load(item.url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(DensityUtils.dp2px(108.0F), DensityUtils.dp2px(108.0F))
                    .placeholder(R.drawable.place_holder)
                    .error(R.drawable.place_holder)
                    .transform(roundedTransform)
                    .into(imageView);
        } else {
            ImageLoaderManager.with(mContext)
                    .asBitmap()
                    .load(item.url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(DensityUtils.dp2px(108.0F), DensityUtils.dp2px(108.0F))
                    .placeholder(R.drawable.place_holder)
                    .error(R.drawable.place_holder)
                    .transform(roundedTransform)
                    .into(imageView);
        }
        helper.getView(R.id.iv_select).setSelected(item.isSelected);
        // The shade receives the very same params object as the image, so both views share one
        // width and height.
        helper.getView(R.id.iv_shadow).setLayoutParams(params);
        helper.setVisible(R.id.iv_shadow, item.isSelected);
    }
}
