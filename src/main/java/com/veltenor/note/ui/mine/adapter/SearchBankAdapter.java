/*
 * Shows bank search results as a name and an icon resolved from the bank's image id.
 */
package com.veltenor.note.ui.mine.adapter;

import android.widget.ImageView;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.helper.BankImageResolver;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.ui.mine.bean.BankEntity;

import java.util.List;

public class SearchBankAdapter extends BaseQuickAdapter<BankEntity, BaseViewHolder> {

    public SearchBankAdapter(@Nullable List<BankEntity> data) {
        super(R.layout.item_issuing_bank, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BankEntity item) {
        String name = item.getName();
        // Only the first of the three checks that matches is applied, but replace swaps every
        // occurrence of that syllable. A name containing both "chang" and "cheng" gets only
        // "chang" replaced.
        if (name.contains("chang")) {
            name = name.replace("chang", "长");
        } else if (name.contains("cheng")) {
            name = name.replace("cheng", "成");
        } else if (name.contains("chong")) {
            name = name.replace("chong", "重");
        }
        helper.setText(R.id.tv_name, name);
        ImageLoaderManager.with(mContext)
                .load(BankImageResolver.resolveBankIcon(mContext, item.getImg_id()))
                .into((ImageView) helper.getView(R.id.iv_icon));
    }
}
