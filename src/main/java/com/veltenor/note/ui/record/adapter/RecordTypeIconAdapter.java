/*
 * Binds each RecordTypeIcon to an item_record_type_icon row whose only content is an image
 * resolved from the icon's image name.
 */
package com.veltenor.note.ui.record.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.ui.record.bean.RecordTypeIcon;
import com.veltenor.note.utils.AppLauncher;

import java.util.List;

public class RecordTypeIconAdapter extends BaseQuickAdapter<RecordTypeIcon, BaseViewHolder> {

    public RecordTypeIconAdapter(@Nullable List<RecordTypeIcon> data) {
        super(R.layout.item_record_type_icon, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordTypeIcon item) {
    	// The name is turned into a drawable resource id at bind time through
    	// AppLauncher.getDrawableId, using the adapter's context.
    	helper.setImageResource(R.id.iv_icon ,AppLauncher.getDrawableId(mContext, item.getImageName()));
    }
}
