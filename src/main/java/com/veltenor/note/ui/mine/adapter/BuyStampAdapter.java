/*
 * Lists stamps for sale, with defaults chosen by isEmail(). Email stamps show today's remaining
 * count, and both the fallback description and the cover placeholder depend on the stamp type.
 * Sold-out stamps get a grey "sold out today" button in place of "buy now", and the button is
 * registered as a child click.
 */
package com.veltenor.note.ui.mine.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.ui.mine.bean.Mail;

import java.util.List;

public class BuyStampAdapter extends BaseQuickAdapter<Mail, BaseViewHolder> {
    public BuyStampAdapter(@Nullable List<Mail> data) {
        super(R.layout.item_buy_stamp, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Mail item) {
        helper.setText(R.id.tv_top, "今日剩余:" + item.remaining);
        // The text is set either way, but the remaining-count label is shown only for email
        // stamps.
        helper.setGone(R.id.tv_top, !item.isEmail());
        helper.setText(R.id.tv_stamp_price, item.price);
        helper.setText(R.id.tv_desc, TextUtils.isEmpty(item.name) ? (item.isEmail() ? "此邮票用于签收电子信件" : "此邮票用于签收实体信件") : item.name);
        ImageLoaderManager.with(mContext).load(item.cover).placeholder(getCoverRes(item.isEmail())).into((ImageView) helper.getView(R.id.img_stamp));
        if (item.isSoldOut()) {
            helper.setText(R.id.tv_buy, "今日售罄");
            helper.setBackgroundRes(R.id.tv_buy, R.drawable.shape_grey);
        } else {
            helper.setText(R.id.tv_buy, "立即购买");
            helper.setBackgroundRes(R.id.tv_buy, R.drawable.shape_sign);
        }
        helper.addOnClickListener(R.id.tv_buy);
    }

    /**
     * Returns the placeholder drawable for a stamp cover, picked by stamp type.
     */
    public int getCoverRes(boolean isEmail) {
        return isEmail ? R.drawable.icon_email_default : R.drawable.icon_physics_default;
    }
}
