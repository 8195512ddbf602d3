/*
 * Binds each RecordType row to its name and icon for a drag-sortable list. The draggable base
 * class moves rows within the data list, so the list order becomes the order the user drags them
 * into.
 */
package com.veltenor.note.ui.record.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.helper.RecordTypeIconLoader;
import com.veltenor.note.table.RecordType;

import java.util.List;

/**
 * The common record types in their order, each with a drag handle.
 */
public class CollectRecordTypeSortAdapter extends BaseItemDraggableAdapter<RecordType, BaseViewHolder> {

    public CollectRecordTypeSortAdapter(@Nullable List<RecordType> data) {
        super(R.layout.item_collect_record_type_sort, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordType item) {
        helper.setText(R.id.tv_name, item.getContent());
        // An icon id of 0 means the loader found no drawable for img_id, and the generic category
        // icon is shown instead.
        int icon = RecordTypeIconLoader.getRecordTypeParser(mContext, item.getImg_id()).imgNameId;
        helper.setImageResource(R.id.iv_type, icon == 0 ? R.drawable.category : icon);
    }
}
