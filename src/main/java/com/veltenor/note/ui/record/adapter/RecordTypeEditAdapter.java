/*
 * Binds record types for a list that switches between a browse mode, with a common-type star, and
 * an edit mode, with delete and drag controls. setEditMode only stores the flag, and convert reads
 * it at bind time, so rows change only when they are rebound after a switch. Star taps go through
 * the base adapter's child click listener, while delete taps go to the separate OnDeleteListener
 * with a data position.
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
 * Record types of a category, with the star that marks a common type. In edit mode each row shows
 * a delete button and a drag handle instead of the star.
 */
public class RecordTypeEditAdapter extends BaseItemDraggableAdapter<RecordType, BaseViewHolder> {

    /**
     * Receives positions in the data list, with header rows already subtracted.
     */
    public interface OnDeleteListener {
        void onDelete(int position);
    }

    private boolean editMode;
    private OnDeleteListener onDeleteListener;

    public RecordTypeEditAdapter(@Nullable List<RecordType> data) {
        super(R.layout.item_record_type_edit, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordType item) {
        helper.setText(R.id.tv_name, item.getContent());
        int icon = RecordTypeIconLoader.getRecordTypeParser(mContext, item.getImg_id()).imgNameId;
        helper.setImageResource(R.id.iv_type, icon == 0 ? R.drawable.category : icon);
        // An is_common value of 0 shows the empty star; any other value shows the filled star.
        helper.setImageResource(R.id.iv_collect, item.getIs_common() == 0 ? R.drawable.collect_unselected : R.drawable.collect_selected);
        // setGone shows the view when its flag is true, so the star appears only outside edit
        // mode, and the delete button and drag handle appear only inside it.
        helper.setGone(R.id.iv_collect, !editMode);
        helper.setGone(R.id.iv_delete, editMode);
        helper.setGone(R.id.iv_drag, editMode);
        helper.getView(R.id.iv_delete).setOnClickListener(v -> {
            // The position is read at click time, not bind time, so it stays right after rows
            // move. For example, adapter position 3 with one header gives data position 2. A row
            // no longer in the adapter reports -1 and is skipped.
            int position = helper.getAdapterPosition() - getHeaderLayoutCount();
            if (onDeleteListener != null && position >= 0) {
                onDeleteListener.onDelete(position);
            }
        });
        helper.addOnClickListener(R.id.iv_collect);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        // Takes effect only on rows bound after the call.
        this.editMode = editMode;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }
}
