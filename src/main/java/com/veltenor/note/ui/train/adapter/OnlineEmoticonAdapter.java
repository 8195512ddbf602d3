/*
 * Shows online emoticons as square tiles sized to fit three per row. Each tile loads a normalized
 * URL with a rounded center-crop transform and shows a shadow and an "original" badge only when
 * is_original is 1. Raw touch events on each tile go to a PhotoTouchListener together with the
 * item's data index.
 */
package com.veltenor.note.ui.train.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.ui.train.bean.EmoticonBean;
import com.veltenor.note.utils.ImageUrlUtils;
import com.veltenor.note.utils.ScreenUtils;
import com.veltenor.note.widget.transform.GlideRoundCenterCropTransform;

import java.util.List;

public class OnlineEmoticonAdapter extends BaseQuickAdapter<EmoticonBean, BaseViewHolder> {
    private PhotoTouchListener touchListener;

    public OnlineEmoticonAdapter(@Nullable List<EmoticonBean> data) {
        super(R.layout.item_photo_wall, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, EmoticonBean bean) {
        ImageView shadowView = holder.getView(R.id.iv_shadow);
        shadowView.setVisibility(bean.is_original == 1 ? View.VISIBLE : View.GONE);

        FrameLayout cardView = holder.getView(R.id.cardview);
        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        // Screen width minus 52dp, split into three equal square cells.
        int widthPixels = (ScreenUtils.getScreenWidth() - DensityUtils.dp2px(52)) / 3;
        layoutParams.width = widthPixels;
        layoutParams.height = widthPixels;
        cardView.setLayoutParams(layoutParams);

        ImageView ivIcon = holder.getView(R.id.iv_icon);
        // A single transform instance is used for both static images and animated WebP frames, so
        // both get the same rounding.
        GlideRoundCenterCropTransform avatarTransform = new GlideRoundCenterCropTransform(mContext, 10);
        // Images are cached on disk in every form and decoded at the cell size. The same
        // placeholder is shown while loading and on failure.
        ImageLoaderManager.with(mContext)
                .load(ImageUrlUtils.normalizeUrl(bean.url))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.place_holder)
                .placeholder(R.drawable.place_holder)
                .override(widthPixels, widthPixels)
                .transform(avatarTransform)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(avatarTransform))
                .into(ivIcon);

        ImageView iv_original = holder.getView(R.id.iv_original);
        iv_original.setVisibility(bean.is_original == 1 ? View.VISIBLE : View.GONE);

        // The selection mark is hidden for every item in this list.
        holder.setVisible(R.id.iv_select, false);

        holder.itemView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (touchListener != null) {
                    // Subtracting the header count turns the layout position into an index into
                    // the data list.
                    touchListener.onItemTouch(view, event, holder.getLayoutPosition() - getHeaderLayoutCount());
                }
                // Returning true consumes each touch, so the item view's own click handling does
                // not run, and the listener's return value is not used.
                return true;
            }
        });

    }


    public interface PhotoTouchListener {

        boolean onItemTouch(View view, MotionEvent event, int position);
    }


    public void setOnItemTouchListener(PhotoTouchListener listener) {
        this.touchListener = listener;
    }

}
