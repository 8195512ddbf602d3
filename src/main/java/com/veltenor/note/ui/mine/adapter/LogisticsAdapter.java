package com.veltenor.note.ui.mine.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.ui.mine.bean.Logistics;

import java.util.List;

/**
 * The steps of a paper letter's delivery. A Logistics row carries no data, so each row is a step
 * marker: the first (latest) step has the yellow dot, the others the grey one.
 */
public class LogisticsAdapter extends BaseQuickAdapter<Logistics, BaseViewHolder> {

    public LogisticsAdapter(@Nullable List<Logistics> data) {
        super(R.layout.item_logistics, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Logistics item) {
        boolean latest = helper.getLayoutPosition() - getHeaderLayoutCount() == 0;
        helper.setBackgroundRes(R.id.dot, latest ? R.drawable.shape_yellow_dot : R.drawable.shape_grey_dot);
    }
}
