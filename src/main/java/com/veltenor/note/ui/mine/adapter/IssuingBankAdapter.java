/*
 * Fills each bank picker row from a BankEntity: the bank's name as text, and an icon resource that
 * BankImageResolver looks up from the bank's img_id using the adapter's context.
 */
package com.veltenor.note.ui.mine.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.veltenor.note.R;
import com.veltenor.note.helper.BankImageResolver;
import com.veltenor.note.ui.mine.bean.BankEntity;

import java.util.List;

/**
 * Rows of the bank picker: the bank's name and its icon from bank/BankImage.json.
 */
public class IssuingBankAdapter extends CommonAdapter<BankEntity> {

    public IssuingBankAdapter(Context context, int layoutRes, List<BankEntity> data) {
        super(context, layoutRes, data);
    }

    @Override
    public void convert(ViewHolder holder, BankEntity bank) {
        holder.setText(R.id.tv_name, bank.getName());
        ((ImageView) holder.getView(R.id.iv_icon)).setImageResource(BankImageResolver.resolveBankIcon(context, bank.getImg_id()));
    }
}
