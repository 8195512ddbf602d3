/*
 * Binds each recommended currency's name and key into a row and shows the check mark only when its
 * flag is COMMON. It also attaches a click listener that holds this adapter, the currency and the
 * row holder.
 */
package com.veltenor.note.ui.mine.activity;

import com.veltenor.note.R;
import com.veltenor.note.table.Currency;
import com.veltenor.note.ui.mine.adapter.CommonAdapter;
import com.veltenor.note.ui.mine.adapter.ViewHolder;

import java.util.List;

/**
 * 热点推荐
 */
class RecommendCurrencyAdapter extends CommonAdapter<Currency> {
    /**
     * Gives the click listeners a path back to the activity through the header adapter.
     */
    final CurrencyHeaderAdapter headerAdapter;

    public RecommendCurrencyAdapter(CurrencyHeaderAdapter headerAdapter,SelectCurrencyActivity context, int layouId, List<Currency> currencies) {
        super(context, layouId, currencies);
        this.headerAdapter = headerAdapter;
    }

    @Override
    public void convert(ViewHolder holder, Currency currency) {
        holder.setText(R.id.tv_currency_name, currency.name);
        holder.setText(R.id.tv_currency_key, currency.key);
        holder.setViewVisible(R.id.iv_select, currency.common == Currency.COMMON);
        
        holder.itemView.setOnClickListener(new CurrencyItemClickListener(this, currency, holder));
    }
}
