/*
 * Renders purchasable plan options as rows showing a description, the amount saved, the discounted
 * price and a struck-through original price. An entry whose default_choice equals 1 is drawn as
 * the chosen option: its container is marked selected and its texts take a highlight color set.
 * Every other value gets the neutral color set.
 */
package com.veltenor.note.ui.mine.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.ui.mine.bean.AdAssistantPayEntity;

import java.util.List;

public class AdAssistantPayAdapter extends BaseQuickAdapter<AdAssistantPayEntity, BaseViewHolder> {
    private OnItemClickListener itemClickListener;

    public AdAssistantPayAdapter(@Nullable List<AdAssistantPayEntity> data) {
        super(R.layout.item_ad_assistant_pay, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AdAssistantPayEntity item) {
        // A null entry leaves the row showing whatever it was last bound to.
        if(item == null) return;
        TextView tv_time = (TextView)helper.getView(R.id.tv_time);
        tv_time.setText(item.desc);

        TextView tv_less_price = (TextView)helper.getView(R.id.tv_less_price);
        // The label reads "save X yuan", built from getLessPrice(); for example, a value of 10
        // shows 立省10元.
        tv_less_price.setText("立省"+item.getLessPrice()+"元");


        TextView tv_t = (TextView)helper.getView(R.id.tv_discount_price);
        tv_t.setText(item.discounts_price+"");

        TextView tv_p = (TextView)helper.getView(R.id.tv_price);
        tv_p.setText("原价￥"+item.price);
        // setFlags replaces all of the paint's flags, so anti-aliasing is passed again alongside
        // the strike-through.
        tv_p.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        TextView tv_s = (TextView)helper.getView(R.id.tv_symbol);

        LinearLayout ll_content = (LinearLayout) helper.getView(R.id.ll_content);

        // Both branches set every color and the selected state, because a recycled row keeps
        // whatever the previous entry set.
        if(item.default_choice == 1){
            ll_content.setSelected(true);

            tv_time.setTextColor(Color.parseColor("#b88f3c"));
            tv_s.setTextColor(Color.parseColor("#996c11"));
            tv_t.setTextColor(Color.parseColor("#996c11"));
            tv_p.setTextColor(Color.parseColor("#ddc381"));
        }else{
            ll_content.setSelected(false);
            tv_time.setTextColor(Color.parseColor("#262a33"));
            tv_s.setTextColor(Color.parseColor("#262a33"));
            tv_t.setTextColor(Color.parseColor("#262a33"));
            tv_p.setTextColor(Color.parseColor("#9196a1"));
        }
    }


}
