package com.veltenor.note.ui.mine.adapter;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.utils.DateUtils;
import com.veltenor.note.ui.mine.bean.DiamondDetail;

import java.util.List;

/**
 * Diamond income and spending records: what it was for, when (ctime in seconds), its status and the
 * signed amount, income with a "+" and in yellow, spending in grey.
 */
public class DiamondDetailAdapter extends BaseQuickAdapter<DiamondDetail, BaseViewHolder> {

    public DiamondDetailAdapter(@Nullable List<DiamondDetail> data) {
        super(R.layout.item_diamond_detail, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DiamondDetail item) {
        helper.setText(R.id.tv_desc, item.desc);
        helper.setText(R.id.tv_time, DateUtils.format(item.ctime * 1000L, "yyyy-MM-dd HH:mm"));
        helper.setText(R.id.tv_status, item.status);
        helper.setText(R.id.tv_num, item.isIncome() ? "+" + item.num : String.valueOf(item.num));
        helper.setTextColor(R.id.tv_num, Color.parseColor(item.isIncome() ? "#ffb11d" : "#262a33"));
    }
}
