/*
 * Binds one check record per list row: a formatted date, image and voice indicators that show only
 * when the matching flag is 1, and a main text whose form depends on the record type. The row
 * container is registered as a child click target.
 */
package com.veltenor.note.ui.train.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.utils.DateUtils;
import com.veltenor.note.ui.train.bean.CheckDiffRecord;

import java.util.List;

public class CheckDiffRecordAdapter extends BaseQuickAdapter<CheckDiffRecord, BaseViewHolder> {
    public CheckDiffRecordAdapter(@Nullable List<CheckDiffRecord> data) {
        super(R.layout.item_check_diff_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckDiffRecord item) {
        // check_time is in seconds; multiplying by 1000L gives milliseconds and keeps the product
        // in long arithmetic so large values do not wrap.
        helper.setText(R.id.tv_date, DateUtils.formatDate(item.check_time * 1000L, "yyyy.M.dd"));
        helper.setGone(R.id.iv_img_extra, item.hasImg == 1);
        helper.setGone(R.id.iv_voice_extra, item.hasAudio == 1);

        if (TextUtils.isEmpty(item.type)) {
            helper.setText(R.id.tv_main_content, "");
        } else {
            if (TextUtils.equals(item.type, "text")) {
                helper.setText(R.id.tv_main_content, item.content);
            } else {
                // Any non-text type shows its content in brackets, e.g. content "photo" becomes
                // "[photo]".
                helper.setText(R.id.tv_main_content, "[" + item.content + "]");
            }
        }
        helper.addOnClickListener(R.id.ll_checked_item);
    }
}
