/*
 * Binds each claim record to its row: the creator text, the submit time converted from seconds, a
 * review label chosen from the status code, and the first screenshot when there is one.
 */
package com.veltenor.note.ui.mine.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DateUtils;
import com.veltenor.note.ui.mine.bean.EmotIconEntity;

import java.util.List;

/**
 * Rows of the emoticon claim records: first screenshot, the signature asked for, the review state
 * (0 reviewing, 1 passed, 2 refused) and the submit date (ctime in seconds).
 */
public class EmoticonSubmitRecordsAdapter extends BaseQuickAdapter<EmotIconEntity, BaseViewHolder> {

    public EmoticonSubmitRecordsAdapter(@Nullable List<EmotIconEntity> data) {
        super(R.layout.item_emoticon_submit_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EmotIconEntity item) {
        helper.setText(R.id.tv_name, item.creator);
        // Multiplying by 1000L turns seconds into milliseconds in long arithmetic, so 60 s becomes
        // 60000 ms.
        helper.setText(R.id.tv_time, DateUtils.format(item.cTime * 1000L, "yyyy-MM-dd HH:mm"));
        String status;
        switch (item.status) {
            case 1:
                status = "审核通过";
                break;
            case 2:
                status = "审核未通过";
                break;
            // Any status other than 1 or 2, including 0, is shown as still under review.
            default:
                status = "审核中";
                break;
        }
        helper.setText(R.id.tv_status, status);
        // Nothing is loaded when the image list is null or empty.
        if (item.images != null && !item.images.isEmpty()) {
            ImageLoaderManager.with(mContext).load(item.images.get(0)).into((android.widget.ImageView) helper.getView(R.id.iv_emoticon));
        }
    }
}
