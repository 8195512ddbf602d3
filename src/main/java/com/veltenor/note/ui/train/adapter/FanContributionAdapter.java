/*
 * Binds each fan to a ranking row containing a circular avatar with a placeholder, the nickname, a
 * contribution line with the count highlighted, and a rank cell. The rank cell shows a medal icon
 * for adapter positions 1 to 3 and the position number for any other position.
 */
package com.veltenor.note.ui.train.adapter;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.ui.train.bean.Fan;
import com.veltenor.note.widget.transform.CircleTransform;

import java.util.List;

public class FanContributionAdapter extends BaseQuickAdapter<Fan,BaseViewHolder> {

    public FanContributionAdapter(@Nullable List<Fan> data) {
        super(R.layout.item_fan_contribution,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Fan item) {
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        ImageLoaderManager.with(mContext)
                .load(item.getHeadimage())
                .placeholder(R.drawable.role_place_holder)
                .transform(new CircleTransform(mContext))
                .into(ivIcon);
        helper.setText(R.id.tv_name, item.getNick());
        // The text reads "贡献 N 条". The span below runs from index 2 to one before the end, so it
        // covers the number and its surrounding spaces. For example, N = 15 gives a length of 7,
        // and indices 2 to 5, " 15 ", are colored.
        String contribution = "贡献 " + item.getContribution_num() + " 条";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contribution);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.normal_yellow)),2,contribution.length()-1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_desc,spannableStringBuilder);

        //前三名
        TextView tvSort = helper.getView(R.id.tv_sort);
        // The rank comes from the holder's adapter position rather than from a field of the fan,
        // so it follows the item's place in the adapter.
        int adapterPosition = helper.getAdapterPosition();
        switch (adapterPosition){
            case 1:
                Drawable leftIcon = mContext.getResources().getDrawable(R.drawable.hot_1);
                // setCompoundDrawables draws using the drawable's own bounds, so the bounds are
                // set to its minimum size first; without this the medal has no size to draw at.
                leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(), leftIcon.getMinimumHeight());
                tvSort.setCompoundDrawables(leftIcon, null, null, null);
                tvSort.setText("");
                break;
            case 2:
                Drawable leftIcon2 = mContext.getResources().getDrawable(R.drawable.hot_2);
                leftIcon2.setBounds(0, 0, leftIcon2.getMinimumWidth(), leftIcon2.getMinimumHeight());
                tvSort.setCompoundDrawables(leftIcon2, null, null, null);
                tvSort.setText("");
                break;
            case 3:
                Drawable leftIcon3 = mContext.getResources().getDrawable(R.drawable.hot_3);
                leftIcon3.setBounds(0, 0, leftIcon3.getMinimumWidth(), leftIcon3.getMinimumHeight());
                tvSort.setCompoundDrawables(leftIcon3, null, null, null);
                tvSort.setText("");
                break;
            default:
                // Clears any medal left on a recycled holder before writing the numeric rank.
                tvSort.setCompoundDrawables(null,null,null,null);
                tvSort.setText(String.valueOf(adapterPosition));
        }

    }

}
