/*
 * Binds each image URL in the list to one item_goods_image_detail row, showing goods_default until
 * that image loads.
 */
package com.veltenor.note.ui.flower.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;

import java.util.ArrayList;

/**
 * The goods' detail pictures, full width one under another, below the detail header.
 */
public class GoodsImageDetailAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * The quick adapter keeps this list as its data.
     */
    public GoodsImageDetailAdapter(ArrayList<String> data) {
        super(R.layout.item_goods_image_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageLoaderManager.with(mContext).load(item).placeholder(R.drawable.goods_default)
                .into((ImageView) helper.getView(R.id.iv_detail));
    }
}
