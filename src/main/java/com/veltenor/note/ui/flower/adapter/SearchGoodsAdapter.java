package com.veltenor.note.ui.flower.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.ui.flower.bean.Goods;

import java.util.List;

/**
 * Goods search results, as rows ("line") or as a two-column grid ("block"), each with the
 * layout it is built with: picture, name, price, coupon, sales and rebate.
 */
public class SearchGoodsAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {
    private String style;

    public SearchGoodsAdapter(int layoutResId, List<Goods> data) {
        super(layoutResId, data);
    }

    public void setStyle(String style) {
        this.style = style;
    }

    @Override
    protected void convert(BaseViewHolder helper, Goods item) {
        boolean hasCoupon = item.getIs_hava_coupon() == 1;
        helper.setText(R.id.tv_goods_name, item.getGoods_name())
                .setText(R.id.tv_price, "¥" + item.getGoods_price())
                .setText(R.id.tv_coupon, item.getCoupon_money() + "元券")
                .setGone(R.id.tv_coupon, hasCoupon)
                .setText(R.id.tv_sales, "月销" + item.getTotal_sales())
                .setText(R.id.tv_commission, "返" + item.getUser_commission())
                .setGone(R.id.tv_commission, item.getHave_commission() == 1);
        ImageView icon = helper.getView(R.id.iv_goods);
        if ("block".equals(style)) {
            // Grid cells are square pictures over the text.
            icon.setAdjustViewBounds(true);
        }
        ImageLoaderManager.with(mContext).load(item.getIcon()).placeholder(R.drawable.goods_default).into(icon);
    }
}
