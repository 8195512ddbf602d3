/*
 * Opens the search screen for a result. The picked currency comes back through
 * SelectCurrencyActivity.onActivityResult under REQUEST_SEARCH_CURRENCY.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Intent;
import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final CurrencyHeaderAdapter headerAdapter;

    SearchClickListener(CurrencyHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(headerAdapter.activity, SearchCurrencyActivity.class);
        headerAdapter.activity.startActivityForResult(intent, SelectCurrencyActivity.REQUEST_SEARCH_CURRENCY);
    }
}
