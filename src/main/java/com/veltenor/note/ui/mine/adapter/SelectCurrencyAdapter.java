/*
 * Lists currencies with their name and key and marks common ones with a select icon.
 */
package com.veltenor.note.ui.mine.adapter;

import android.content.Context;

import com.veltenor.note.R;
import com.veltenor.note.table.Currency;

import java.util.List;

public class SelectCurrencyAdapter extends CommonAdapter<Currency> {
    public SelectCurrencyAdapter(Context context, List<Currency> datas) {
        super(context, R.layout.item_select_currency, datas);
    }

    @Override
    public void convert(ViewHolder holder, Currency item) {
        holder.setText(R.id.tv_currency_name, item.name);
        holder.setText(R.id.tv_currency_key, item.key);
        // The icon is visible only when the common field equals Currency.COMMON.
        holder.setViewVisible(R.id.iv_select, item.common == Currency.COMMON);
    }
}
