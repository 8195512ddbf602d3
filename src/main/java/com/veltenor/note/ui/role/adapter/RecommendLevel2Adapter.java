/*
 * Lists second-level labels and highlights the one at selectedPosition with the selected text
 * colour and background. Every other label gets the default colour and background.
 */
package com.veltenor.note.ui.role.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.ui.role.bean.RecommendDataWrapper;

import java.util.List;

public class RecommendLevel2Adapter extends BaseQuickAdapter<RecommendDataWrapper.Label2, BaseViewHolder> {

    /**
     * An int field defaults to 0, so the first label shows as selected until setSelectedPosition
     * is called.
     */
    private int selectedPosition;

    public RecommendLevel2Adapter(@Nullable List<RecommendDataWrapper.Label2> data) {
        super(R.layout.item_recommend_level2l, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, RecommendDataWrapper.Label2 item) {
        TextView tvLabel = holder.getView(R.id.tv_label);
        tvLabel.setText(item.tcate_name);

        // The selection is compared with the holder's layout position and not with data identity,
        // so it follows the index after the list changes.
        if (selectedPosition == holder.getLayoutPosition()) {
            tvLabel.setTextColor(mContext.getResources().getColor(R.color.star_tab_select));
            tvLabel.setBackgroundResource(R.drawable.star_label_selected);
        } else {
            tvLabel.setTextColor(mContext.getResources().getColor(R.color.star_tab_unselect));
            tvLabel.setBackgroundResource(R.drawable.star_label_default);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinding every row clears the old highlight and draws the new one in a single pass.
        notifyDataSetChanged();
    }
}
