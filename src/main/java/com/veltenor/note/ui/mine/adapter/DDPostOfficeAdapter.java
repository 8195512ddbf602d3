/*
 * Shows post-office mail rows by reusing SubLetterAdapter's binding, then fixing each row at 70dp
 * height with the time view hidden.
 */
package com.veltenor.note.ui.mine.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.ui.mine.bean.DDPostMail;

import java.util.List;

public class DDPostOfficeAdapter extends SubLetterAdapter {
    public DDPostOfficeAdapter(@Nullable List<DDPostMail> data) {
        super(data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DDPostMail ddPostMail) {
        super.convert(helper, ddPostMail);
        // This runs after the parent's binding. A row without layout params gets full-width ones,
        // otherwise only the height is changed.
        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(70));
            helper.itemView.setLayoutParams(layoutParams);
        } else {
            layoutParams.height = DensityUtils.dp2px(70);
        }
        helper.setGone(R.id.tv_time, false);
    }
}
