/*
 * Shows chat background thumbnails, each with an overlay that reflects its download state and
 * whether it is the selected one. setSelectedPosition stores the chosen row and rebinds all rows,
 * and convert compares each row's layout position against that stored value. The download icon is
 * registered as a child click.
 */
package com.veltenor.note.ui.mine.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.ui.mine.bean.ChatBg;
import com.veltenor.note.utils.ImageUrlUtils;

import java.util.List;

public class ChatBgAdapter extends BaseQuickAdapter<ChatBg, BaseViewHolder> {
    /**
     * NO_POSITION means no row is selected, so no downloaded row shows the selection overlay until
     * setSelectedPosition is called.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public ChatBgAdapter(@Nullable List<ChatBg> data) {
        super(R.layout.item_chat_download_bg, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatBg item) {
        // Row 0 is keyed by layout position, so whichever item sits first is drawn as the bundled
        // white image. The local resource caches only its decoded result, while remote thumbnails
        // cache both the source and the result.
        if (helper.getLayoutPosition() == 0) {
            ImageLoaderManager.with(mContext)
                    .load(R.drawable.chat_bg_white)
                    .override(DensityUtils.dp2px(100.0F),
                            DensityUtils.dp2px(120.0F))
                    .centerCrop()
                    .error(R.drawable.chat_bg_default)
                    .placeholder(R.drawable.chat_bg_default)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into((ImageView) helper.getView(R.id.img_chat_bg));
        } else {
            ImageLoaderManager.with(mContext)
                    .load(ImageUrlUtils.normalizeUrl(item.thumbnail_src))
                    .override(DensityUtils.dp2px(100.0F),
                            DensityUtils.dp2px(120.0F))
                    .centerCrop()
                    .error(R.drawable.chat_bg_default)
                    .placeholder(R.drawable.chat_bg_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into((ImageView) helper.getView(R.id.img_chat_bg));
        }
        // setGone shows a view when given true and removes it otherwise. The downloading indicator
        // is hidden first so only the downloading branch turns it back on for a recycled row.
        helper.setGone(R.id.view_downloading, false);
        // The states map as follows: downloaded and selected shows the mask with the select icon;
        // downloaded but not selected shows neither; downloading shows the mask and the
        // downloading indicator; any other state shows the mask with the download icon.
        if (item.isDownload()) {
            if (selectedPosition == helper.getLayoutPosition()) {
                helper.setGone(R.id.view_mask, true);
                helper.setGone(R.id.portrait_img_download, true);
                helper.setBackgroundRes(R.id.view_mask, R.color.chat_bg_select);
                helper.setImageResource(R.id.portrait_img_download, R.drawable.chat_bg_select);
            } else {
                helper.setGone(R.id.view_mask, false);
                helper.setGone(R.id.portrait_img_download, false);
            }

        } else if (item.isDownloading()) {
            helper.setGone(R.id.view_mask, true);
            helper.setGone(R.id.portrait_img_download, false);
            helper.setGone(R.id.view_downloading, true);
        } else {
            helper.setGone(R.id.view_mask, true);
            helper.setGone(R.id.portrait_img_download, true);
            helper.setBackgroundRes(R.id.view_mask, R.color.chat_bg_unselect);
            helper.setImageResource(R.id.portrait_img_download, R.drawable.chat_bg_download);
        }
        helper.addOnClickListener(R.id.portrait_img_download);
    }

    /**
     * Rebinds every row so the previously selected row drops its overlay and the new one gains it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
