/*
 * Binds each GiftBean to a grid cell: the two name texts are set directly and the icon is loaded
 * through ImageLoaderManager.
 */
package com.veltenor.note.ui.record.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.ui.record.bean.GiftBean;

import java.util.List;

/**
 * Received gifts in a grid: the gift's picture and name, and the star who gave it.
 */
public class GiftListAdapter extends BaseQuickAdapter<GiftBean, BaseViewHolder> {

    public GiftListAdapter(@Nullable List<GiftBean> data) {
        super(R.layout.item_gift, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftBean item) {
        helper.setText(R.id.tv_gift_name, item.giftName);
        helper.setText(R.id.tv_star_name, item.starName);
        // Each bind starts a fresh load with the item's icon, and the placeholder fills the cell
        // until the icon arrives.
        ImageLoaderManager.with(mContext).load(item.giftIcon).placeholder(R.drawable.place_holder).into((ImageView) helper.getView(R.id.iv_gift));
    }
}
