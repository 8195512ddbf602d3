package com.veltenor.note.ui.train.adapter;

import androidx.core.util.Pair;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;

/**
 * The options of a single-choice list: each pair's first value is shown; a tap is a child click.
 */
public class SingleSelectorAdapter extends BaseQuickAdapter<Pair<String, String>, BaseViewHolder> {

    public SingleSelectorAdapter() {
        super(R.layout.item_single_selector);
    }

    @Override
    protected void convert(BaseViewHolder helper, Pair<String, String> item) {
        helper.setText(R.id.tv_name, item.first);
        helper.addOnClickListener(R.id.tv_name);
    }
}
