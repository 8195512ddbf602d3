/*
 * Binds account-type entries to list rows, showing each entry's name and an icon that
 * AccountImageResolver picks from the entry's image id, with Glide loading that icon into the row.
 */
package com.veltenor.note.ui.mine.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.helper.AccountImageResolver;
import com.veltenor.note.ui.mine.bean.AccountTypeEntity;

import java.util.List;

public class AccountTypeAdapter extends BaseQuickAdapter<AccountTypeEntity, BaseViewHolder> {
    public AccountTypeAdapter(@Nullable List<AccountTypeEntity> data) {
        super(R.layout.item_account_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AccountTypeEntity item) {
        helper.setText(R.id.tv_name, item.getName());
        // Glide.with(mContext) ties the load to the adapter's context, and a new request on the
        // same ImageView replaces the one left from a recycled row.
        Glide.with(mContext).load(AccountImageResolver.resolveAccountIcon(mContext, item.getImage_id())).into((ImageView) helper.getView(R.id.iv_icon));
    }
}
