/*
 * Handles a tap on one hot-recommend row. In common-currency mode it flips the row's COMMON flag
 * and copies the new value onto every matching entry of the full list. Otherwise it returns the
 * tapped currency to the caller and closes the screen.
 */
package com.veltenor.note.ui.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.veltenor.note.table.Currency;
import com.veltenor.note.ui.mine.adapter.ViewHolder;

class CurrencyItemClickListener implements View.OnClickListener {
    final RecommendCurrencyAdapter adapter;
    final Currency currency;
    final ViewHolder holder;

    CurrencyItemClickListener(RecommendCurrencyAdapter adapter, Currency currency, ViewHolder holder) {
        this.adapter = adapter;
        this.currency = currency;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (adapter.headerAdapter.activity.commonMode) {
            if (this.currency.common == Currency.COMMON) {
                this.currency.common = Currency.UNCOMMON;
            } else {
                this.currency.common = Currency.COMMON;
            }

            // Entries are matched by key, not by identity, so the same currency in the full list
            // keeps the same flag. Each matching row is redrawn at its own index in that list.
            for (int index = 0; index < adapter.headerAdapter.activity.currencyList.size(); index++) {
                Currency c = adapter.headerAdapter.activity.currencyList.get(index);

                if (TextUtils.equals(currency.key, c.key)) {
                    c.common = currency.common;
                    adapter.headerAdapter.activity.adapter.notifyItemChanged(index);
                }
            }

            // The holder's adapter position is read when the click happens, not captured when the
            // row was bound.
            adapter.notifyItemChanged(holder.getAdapterPosition());
        } else {
            Intent data = new Intent();
            data.putExtra(SelectCurrencyActivity.EXTRA_CURRENCY, this.currency);
            adapter.headerAdapter.activity.setResult(Activity.RESULT_OK, data);
            adapter.headerAdapter.activity.finish();
        }
    }
}
