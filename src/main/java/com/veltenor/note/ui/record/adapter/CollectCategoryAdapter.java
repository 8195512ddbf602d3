/*
 * Binds category names in a list and highlights the item at selectedPosition with its own text and
 * background colours. Selection is compared with adapter position, and setSelectedPosition redraws
 * every row so only one stays highlighted.
 */
package com.veltenor.note.ui.record.adapter;

import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.table.Category;

import java.util.List;

public class CollectCategoryAdapter extends BaseQuickAdapter<Category, BaseViewHolder> {

    private int selectedPosition = 0;

    public CollectCategoryAdapter(@Nullable List<Category> data) {
        super(R.layout.item_collect_category, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, Category item) {

        TextView mTvCategory = helper.getView(R.id.tv_category);

        mTvCategory.setText(item.getContent());
        if (selectedPosition == helper.getAdapterPosition()) {
            mTvCategory.setBackgroundColor(Color.WHITE);
            mTvCategory.setTextColor(Color.parseColor("#fda05b"));
        } else {
            mTvCategory.setBackgroundColor(Color.parseColor("#f5f6fa"));
            mTvCategory.setTextColor(Color.parseColor("#52555d"));
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
