/*
 * Renders each emoticon record as a square grid cell with a like-count badge, an "original" badge,
 * a shadow behind either badge, and either the remote emoticon image or an upload icon. The cell
 * size comes from the screen width so that three cells fit in a row.
 */
package com.veltenor.note.ui.train.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.ui.train.bean.EmoticonBean;
import com.veltenor.note.utils.ScreenUtils;
import com.veltenor.note.widget.transform.ChatLogRoundTransform;

import java.util.List;

public class EmoticonRecordAdapter extends BaseQuickAdapter<EmoticonBean, BaseViewHolder> {

    public EmoticonRecordAdapter(@Nullable List<EmoticonBean> data) {
        super(R.layout.item_emoticon, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EmoticonBean item) {


        ImageView ivShadow = (ImageView) helper.getView(R.id.iv_shadow);
        // The shadow is reset first because holders are recycled, then turned back on below when a
        // like count or the original badge is shown.
        ivShadow.setVisibility(View.GONE);
        TextView tvLikeNum = (TextView) helper.getView(R.id.tv_like);
        // Counts of 1000 or more are shown in thousands using integer division, so 2500 shows
        // "2k". Counts from 1 to 999 show as they are, and zero or less hides the badge.
        if (item.like >= 1000) {
            tvLikeNum.setVisibility(View.VISIBLE);
            tvLikeNum.setText(item.like / 1000 + "k");
            ivShadow.setVisibility(View.VISIBLE);
        } else if (item.like > 0) {
            ivShadow.setVisibility(View.VISIBLE);
            tvLikeNum.setVisibility(View.VISIBLE);
            tvLikeNum.setText(item.like + "");
        } else {
            tvLikeNum.setVisibility(View.GONE);
        }


        ImageView ivOriginal = (ImageView) helper.getView(R.id.iv_original);
        if (item.is_original == 1) {
            ivShadow.setVisibility(View.VISIBLE);
            ivOriginal.setVisibility(View.VISIBLE);
        } else {
            ivOriginal.setVisibility(View.GONE);
        }

        CardView cardView = helper.getView(R.id.cardview);
        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        // 52dp of spacing is taken off the screen width and the rest is split three ways. For
        // example, a 1080px screen at density 3 gives (1080 - 156) / 3 = 308px per side.
        int widthPixels = (ScreenUtils.getScreenWidth() - DensityUtils.dp2px(52)) / 3;
        layoutParams.width = layoutParams.height = widthPixels;
        cardView.setLayoutParams(layoutParams);

        ImageView ivIcon = helper.getView(R.id.iv_icon);
        // itemType 1 loads the record's URL and applies the rounding transform to animated WebP
        // frames as well. Any other type shows the upload icon.
        if (item.itemType == 1) {
            ImageLoaderManager.with(mContext)
                    .load(item.url)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new ChatLogRoundTransform(0)))
                    .into(ivIcon);
        } else {
            ImageLoaderManager.with(mContext)
                    .load(R.drawable.icon_upload_emoticon)
                    .into(ivIcon);
        }

    }
}
