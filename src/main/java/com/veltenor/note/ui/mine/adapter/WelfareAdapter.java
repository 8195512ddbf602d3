/*
 * Binds offer cards: a center-cropped poster, a title set up by ViewUtils.setMarquee, a provider
 * line, the start and end dates, and a status badge chosen from time_status.
 */
package com.veltenor.note.ui.mine.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.ViewUtils;
import com.veltenor.note.ui.mine.bean.WelfareEntity;

import java.util.List;

public class WelfareAdapter extends BaseQuickAdapter<WelfareEntity, BaseViewHolder> {

    public WelfareAdapter(@Nullable List<WelfareEntity> data) {
        super(R.layout.item_welfare, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WelfareEntity item) {
        // A null item returns before any view is touched, so a recycled row keeps its previous
        // content.
        if (item == null)
            return;

        ImageView view = helper.getView(R.id.iv_post);
        ImageLoaderManager.with(mContext)
                .load(item.image_url)
                .centerCrop()
                .into(view);

        TextView titleView = helper.getView(R.id.tv_title);
        ViewUtils.setMarquee(titleView);
        titleView.setText(item.title);
        helper.setText(R.id.tv_provider, item.subtitle);

        TextView tvTime = helper.getView(R.id.tv_time);
        // The dates are used exactly as the entity holds them, joined by " - ".
        tvTime.setText(String.format("%s%s%s", item.start_date, " - ", item.end_date));

        ImageView ivStatus = helper.getView(R.id.iv_status);
        // Only statuses 1, 2 and 3 set a badge. Any other value clears the image.
        switch (item.time_status) {
            case 2:
                ImageLoaderManager.with(mContext).load(R.drawable.icon_welfare_begin).into(ivStatus);
                break;

            case 1:
                ImageLoaderManager.with(mContext).load(R.drawable.icon_welfare_ing).into(ivStatus);
                break;

            case 3:
                ImageLoaderManager.with(mContext).load(R.drawable.icon_welfare_end).into(ivStatus);
                break;

            default:
                // Clearing cancels any pending badge load and removes the image a recycled row may
                // still show.
                ImageLoaderManager.with(mContext).clear(ivStatus);
                break;
        }
    }
}
