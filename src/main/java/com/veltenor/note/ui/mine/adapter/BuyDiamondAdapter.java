/*
 * Lists diamond purchase packages, each with an icon, a title, a subtitle, an optional discount
 * badge and a buy button. Titles and button text may contain a [diamond] marker, which
 * setDiamondText turns into an inline diamond icon. Packages where isShopping() is true get a
 * question-mark icon after the subtitle. Taps on the buy button and the subtitle are registered as
 * child clicks.
 */
package com.veltenor.note.ui.mine.adapter;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.ui.common.widget.DiamondImageSpan;
import com.veltenor.note.ui.mine.bean.BuyDiamond;
import com.veltenor.note.library.utils.DensityUtils;

import java.util.List;

public class BuyDiamondAdapter extends BaseQuickAdapter<BuyDiamond, BaseViewHolder> {
    public BuyDiamondAdapter(@Nullable List<BuyDiamond> data) {
        super(R.layout.item_buy_diamond, data);
    }

    /**
     * Every [diamond] marker becomes three spaces, but only the first marker gets the icon span,
     * which covers the middle space and leaves one space of padding on each side. For "Buy
     * [diamond]6", start is 4, the text becomes "Buy    6", and the span covers index 5.
     */
    private void setDiamondText(TextView textView, String t) {
        // Null or empty text clears the view so a recycled row does not keep its old text.
        if (TextUtils.isEmpty(t)) {
            textView.setText("");
            return;
        }
        int start = t.indexOf("[diamond]");
        if (start == -1) {
            textView.setText(t);
            return;
        }
        String replace = t.replace("[diamond]", "   ");
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(replace);
        DiamondImageSpan diamondImageSpan = new DiamondImageSpan(mContext, R.drawable.icon_diamond_little, DiamondImageSpan.ALIGNMENT);
        if (start + 2 < builder.length()) {
            builder.setSpan(diamondImageSpan, start + 1, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BuyDiamond item) {
        TextView titleView = helper.getView(2131298986);
        TextView buyView = helper.getView(R.id.tv_buy);
        helper.setText(R.id.tv_sub_title, item.subTitle);
        helper.setText(R.id.tv_discount, item.discounts_desc);
        // The discount badge is shown only when there is discount text.
        helper.setGone(R.id.discountView, !TextUtils.isEmpty(item.discounts_desc));
        setDiamondText(buyView, item.button_text);
        setDiamondText(titleView, item.title);
        TextView subTitleView = helper.getView(R.id.tv_sub_title);
        if (item.isShopping()) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_question_mark);
            // A drawable passed to setCompoundDrawables needs its bounds set first; here they are
            // its minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            subTitleView.setCompoundDrawables(null, null, drawable, null);
            subTitleView.setCompoundDrawablePadding(DensityUtils.dp2px(5.0F));
        } else {
            subTitleView.setCompoundDrawables(null, null, null, null);
            subTitleView.setCompoundDrawablePadding(DensityUtils.dp2px(0.0F));
        }
        ImageLoaderManager.with(mContext).load(item.icon).into((ImageView) helper.getView(R.id.icon));
        helper.addOnClickListener(R.id.tv_buy, R.id.tv_sub_title);
    }

}
