/*
 * Renders a popularity leaderboard in which each row has a round avatar, a name, a label with a
 * colored score and a rank cell. The rank comes from the holder's adapter position. Positions 1 to
 * 3 show medal images, and every other position shows its number as text.
 */
package com.veltenor.note.ui.train.adapter;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.ui.train.bean.HotCharactersWrapper;
import com.veltenor.note.widget.transform.CircleTransform;

import java.util.List;

public class TrainMainAdapter extends BaseQuickAdapter<HotCharactersWrapper.ListEntity, BaseViewHolder> {
    public TrainMainAdapter(@Nullable List<HotCharactersWrapper.ListEntity> data) {
        super(R.layout.item_star_hot_leader_board,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotCharactersWrapper.ListEntity item) {
        ImageView ivCircle = (ImageView) helper.getView(R.id.img_icon);
        // The avatar loads from item.headimg through the app's image loader, with a placeholder
        // and a circle transform.
        ImageLoaderManager.with(mContext).load(item.headimg)
                .placeholder(R.drawable.role_place_holder)
                .transform(new CircleTransform(mContext)).into(ivCircle);
        helper.setText(R.id.tv_name,item.name);
        String text = "人气指数"+item.hot;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The label prefix is four characters, so the span from index 4 to the end colors only the
        // score. For hot 123 the text has length 7, and characters 4 to 6, "123", turn yellow.
        // Changing the prefix length means moving the start index too.
        builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.normal_yellow)), 4, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        helper.setText(R.id.tv_desc,builder);

        TextView tvSort = (TextView) helper.getView(R.id.tv_sort);
        int pos = helper.getAdapterPosition();
        switch (pos){
            case 1:
                Drawable drawable1 = mContext.getResources().getDrawable(R.drawable.hot_1);
                // setCompoundDrawables draws the drawable with its own bounds, so they are set to
                // its minimum size first. Without bounds it would show nothing.
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                tvSort.setCompoundDrawables(drawable1,null,null,null);
                // The text is cleared so that a recycled holder which showed a number shows only
                // the medal.
                tvSort.setText("");
                break;

            case 2:
                Drawable drawable2 = mContext.getResources().getDrawable(R.drawable.hot_2);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                tvSort.setCompoundDrawables(drawable2,null,null,null);
                tvSort.setText("");
                break;

            case 3:
                Drawable drawable3 = mContext.getResources().getDrawable(R.drawable.hot_3);
                drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                tvSort.setCompoundDrawables(drawable3,null,null,null);
                tvSort.setText("");
                break;
                // Every other position, 0 included, clears any medal left by a recycled holder and
                // shows the position as plain text; for example, position 7 shows "7".
                default:
                    tvSort.setCompoundDrawables(null,null,null,null);
                    tvSort.setText(String.valueOf(pos));
        }
    }
}
