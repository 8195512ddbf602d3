package com.veltenor.note.ui.record.adapter;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.helper.RecordTypeIconLoader;
import com.veltenor.note.ui.record.bean.ISecondColumn;

import java.util.List;

/**
 * One page of the bill form's type grid: record types with their icons, the add/edit button, and
 * blank cells that fill the page. The picked type is shown in the accent colour.
 */
public class RecordTypeAdapter extends BaseQuickAdapter<ISecondColumn, BaseViewHolder> {

    public RecordTypeAdapter(@Nullable List<ISecondColumn> data) {
        super(R.layout.item_second_record_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ISecondColumn item) {
        helper.itemView.setVisibility(item.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        if (item.isEmpty()) {
            return;
        }
        helper.setText(R.id.tv_name, item.getName());
        helper.setTextColor(R.id.tv_name, Color.parseColor(item.isSelected() ? "#fda05b" : "#52555d"));
        int icon = item.getImgId();
        if (icon == 0 && !item.isAdd()) {
            icon = RecordTypeIconLoader.getRecordTypeParser(mContext, item.getEmojiId()).imgNameId;
        }
        helper.setImageResource(R.id.iv_type, icon != 0 ? icon : item.isAdd() ? R.drawable.icon_add_ustar : R.drawable.category);
    }
}
