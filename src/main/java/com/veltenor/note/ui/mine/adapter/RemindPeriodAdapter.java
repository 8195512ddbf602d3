/*
 * Lists reminder period choices by name, each with a trailing selected or unselected check icon
 * taken from the item's select flag.
 */
package com.veltenor.note.ui.mine.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.ui.mine.bean.RemindPeriodBean;

import java.util.List;

public class RemindPeriodAdapter extends BaseQuickAdapter<RemindPeriodBean, BaseViewHolder> {

    public RemindPeriodAdapter(@Nullable List<RemindPeriodBean> data) {
        super(R.layout.item_remind_period, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RemindPeriodBean item) {
        helper.setText(R.id.tv_name, item.getName());
        TextView textView = helper.getView(R.id.tv_select);
        // The intrinsic-bounds variant sizes the drawable itself, so no setBounds call is needed
        // before it is attached on the right side.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                item.isSelect() ? ContextCompat.getDrawable(mContext, R.drawable.select) : ContextCompat.getDrawable(mContext,
                        R.drawable.no_select), null);

    }
}
