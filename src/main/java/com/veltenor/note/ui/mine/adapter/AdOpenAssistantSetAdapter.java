/*
 * Shows splash-image choices as rounded thumbnails. The entry whose use flag is 1 gets a border
 * width of 4 and a visible select mark. Images load asynchronously through ImageLoaderManager into
 * a custom target that checks the view's tag before drawing.
 */
package com.veltenor.note.ui.mine.adapter;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.ui.mine.bean.AdSplashImageEntity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class AdOpenAssistantSetAdapter extends BaseQuickAdapter<AdSplashImageEntity, BaseViewHolder> {
    public AdOpenAssistantSetAdapter(@Nullable List<AdSplashImageEntity> data) {
        super(R.layout.item_ad_open_assistant_set, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AdSplashImageEntity item) {
        if (item == null) {
            return;
        }
        RoundedImageView picView = (RoundedImageView) helper.getView(R.id.iv_pic);

        if (item.use == 1) {
            picView.setBorderWidth(4.0F);
        } else {
            picView.setBorderWidth(0.0F);
        }

        // The tag records which entry this view currently shows. A recycled view gets a new tag,
        // so a slow load for an earlier entry fails the identity check in onResourceReady and is
        // dropped.
        picView.setTag(R.id.iv_pic, item);
        // The placeholder is set at once so a recycled view does not keep the previous entry's
        // picture while loading.
        picView.setImageResource(R.drawable.place_holder);
        ImageLoaderManager.with(mContext).load(item.icon_path).placeholder(R.drawable.place_holder).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                if (picView.getTag(R.id.iv_pic) == item) {
                    picView.setImageDrawable(drawable);
                }
            }
        });


        helper.setGone(R.id.iv_select, item.use == 1);
    }

}
