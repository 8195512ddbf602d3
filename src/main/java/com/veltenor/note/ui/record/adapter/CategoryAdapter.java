/*
 * Binds the first-level category tabs. Common and emoji categories show only an icon, which
 * switches between its selected and unselected drawable, while other categories show their name.
 * The tab at selectedPosition also gets highlight text and background colours. setSelectedPosition
 * redraws all tabs so the previous tab loses its highlight.
 */
package com.veltenor.note.ui.record.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.table.Category;

import java.util.List;

/**
 * 一级分类
 */
public class CategoryAdapter extends BaseQuickAdapter<Category, BaseViewHolder> {

    private int selectedPosition = 0;

    public CategoryAdapter(@Nullable List<Category> data) {
        super(R.layout.item_first_record_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Category item) {
        TextView tv = (TextView) helper.getView(R.id.tv_first_type_name);
        if (item.isCommon()) {
            // common categorise
            tv.setText("");
            Drawable drawable;
            if (selectedPosition == helper.getLayoutPosition()) {
                drawable = mContext.getResources().getDrawable(R.drawable.collect_selected);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.collect_unselected);
            }
            // setCompoundDrawables draws with the drawable's existing bounds, so without setBounds
            // the icon would have zero size and not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(drawable, null, null, null);
        } else if (item.isEmoji()) {
            // emoji categorise
            tv.setText("");
            Drawable drawable;
            if (selectedPosition == helper.getLayoutPosition()) {
                drawable = mContext.getResources().getDrawable(R.drawable.emoji_selected);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.emoji_unselected);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(drawable, null, null, null);
        } else {
            // normal categorise
            tv.setText(item.cate_name);
            // Recycled holders may still carry an icon from a common or emoji row, so normal rows
            // clear it explicitly.
            tv.setCompoundDrawables(null, null, null, null);
        }
        // The selected index is compared with layout position, which includes any header rows.
        if (selectedPosition == helper.getLayoutPosition()) {
            tv.setTextColor(mContext.getResources().getColor(R.color.record_type_first));
            helper.setBackgroundColor(R.id.fl_type_parent, helper.itemView.getContext().getResources().getColor(R.color.dialog_record_bg));
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.white));
            helper.setBackgroundColor(R.id.fl_type_parent, helper.itemView.getContext().getResources().getColor(R.color.record_type_unselect));
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
        LogUtils.d("setSelectedPos", "setSelectedPos:" + selectedPosition);
    }
}
