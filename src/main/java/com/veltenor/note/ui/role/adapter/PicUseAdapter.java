/*
 * Single-choice list of PicUse entries that shows content and an optional description, with a
 * select mark on the row at selectedPosition. setSelectedPosition moves the mark by rebinding
 * every row.
 */
package com.veltenor.note.ui.role.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.ui.role.bean.PicUse;

import java.util.List;

public class PicUseAdapter extends BaseQuickAdapter<PicUse, BaseViewHolder> {

    /**
     * Defaults to 0, so the first row shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition;

    public PicUseAdapter(@Nullable List<PicUse> data) {
        super(R.layout.item_pic_use, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PicUse item) {
        helper.setText(R.id.tv_question, item.content);
        helper.setText(R.id.tv_desc, item.desc);
        // With this flag, setGone shows tv_desc only when desc is non-empty.
        helper.setGone(R.id.tv_desc, !TextUtils.isEmpty(item.desc));
        helper.setGone(R.id.img_select, selectedPosition == helper.getLayoutPosition());
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full rebind is needed because the previous position is not kept, so the old row could
        // not be targeted alone.
        notifyDataSetChanged();
    }
}
