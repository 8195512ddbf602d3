/*
 * Lists area entries by name and highlights the one row whose adapter position equals the stored
 * selection, using an accent color and a tick icon. Every other row is drawn plain, with the tick
 * removed.
 */
package com.veltenor.note.ui.mine.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.ui.mine.bean.AreaImp;

import java.util.List;

public class SelectReceiverAddressAdapter extends BaseQuickAdapter<AreaImp, BaseViewHolder> {

    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    private int selectedPosition = -1;

    public SelectReceiverAddressAdapter(@Nullable List<AreaImp> data) {
        super(R.layout.item_select_receiver_address, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AreaImp item) {
        if (helper.getAdapterPosition() == selectedPosition) {
            helper.setTextColor(R.id.tv_name, Color.parseColor("#ffbe39"));
            helper.setVisible(R.id.iv_selected, true);
        } else {
            helper.setTextColor(R.id.tv_name, Color.parseColor("#272b33"));
            helper.setGone(R.id.iv_selected, false);
        }
        helper.setText(R.id.tv_name, item.getName());
    }

    /**
     * Only stores the index; the caller must refresh the adapter for the rows to redraw with the
     * new highlight.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
