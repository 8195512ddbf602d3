/*
 * Binds Order rows in two layouts, item_order_red_packet for Order.REDPACKET and item_order for
 * Order.ORDER. Both layouts get title, date and rebate. Only ORDER rows also get the platform, the
 * amount and a picture.
 */
package com.veltenor.note.ui.flower.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.ui.flower.bean.OrderWrapper.Order;
import com.veltenor.note.ui.flower.bean.OrderWrapper.Param;
import com.veltenor.note.utils.ImageUrlUtils;

import java.util.List;

/**
 * Rebate orders: a goods order row (picture, title, platform, amount, rebate, state), or a red
 * packet row (title, date, amount).
 */
public class OrderAdapter extends BaseMultiItemQuickAdapter<Order, BaseViewHolder> {

    public OrderAdapter(List<Order> data) {
        super(data);
        // The type-to-layout map depends on each Order reporting one of these two types.
        addItemType(Order.REDPACKET, R.layout.item_order_red_packet);
        addItemType(Order.ORDER, R.layout.item_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        Param param = item.param;
        // An order without param is left as it was bound.
        if (param == null) {
            return;
        }
        // Dates join as date_text, a space and date, so "A" and "B" give "A B"; with date_text
        // null only date shows.
        helper.setText(R.id.tv_title, param.title)
                .setText(R.id.tv_date, param.date_text == null ? param.date : param.date_text + " " + param.date)
                .setText(R.id.tv_rebate, param.rebeat_amount);
        // These views exist only in item_order, so they are set only for ORDER rows.
        if (helper.getItemViewType() == Order.ORDER) {
            helper.setText(R.id.tv_platform, param.getSu())
                    .setText(R.id.tv_amount, param.amount)
                    .setGone(R.id.tv_amount, param.showOrderAmount());
            // The icon URL is normalized first, and goods_default covers both loading and a failed
            // load.
            ImageLoaderManager.with(mContext).load(ImageUrlUtils.normalizeUrl(param.icon))
                    .placeholder(R.drawable.goods_default).error(R.drawable.goods_default)
                    .into((ImageView) helper.getView(R.id.iv_icon));
        }
    }
}
