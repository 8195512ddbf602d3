/*
 * Wraps the main currency list adapter and fills in its two header rows. The search header's
 * search box opens the search screen, and the hot-recommend header holds a nested vertical list of
 * recommended currencies. The activity reference is kept so the nested adapter and the click
 * listeners can reach its mode flag, its lists and its result methods.
 */
package com.veltenor.note.ui.mine.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.R;
import com.veltenor.note.table.Currency;
import com.veltenor.note.ui.mine.adapter.HeaderRecyclerAndFooterWrapperAdapter;
import com.veltenor.note.ui.mine.adapter.ViewHolder;
import com.veltenor.note.ui.mine.bean.CommonCurrencyEntity;

import java.util.List;

class CurrencyHeaderAdapter extends HeaderRecyclerAndFooterWrapperAdapter {
    final SelectCurrencyActivity activity;

    public CurrencyHeaderAdapter(SelectCurrencyActivity activity, RecyclerView.Adapter mInnerAdapter) {
        super(mInnerAdapter);
        this.activity = activity;
    }

    @Override
    protected void onBindHeaderHolder(ViewHolder holder, int position, int viewType, Object realDatas) {
        switch (viewType) {
            case R.layout.header_hot_bank:
                List<Currency> currencies = ((CommonCurrencyEntity) realDatas).getCommonCurrencyList();
                RecyclerView lvHotBank = (RecyclerView) holder.getView(R.id.rv_hot_bank);
                // A fresh nested adapter is built on every bind, so rebinding this header after
                // the entity's list is replaced shows the new list.
                lvHotBank.setAdapter(new RecommendCurrencyAdapter(this, activity, R.layout.item_recommend_currency, currencies));
                lvHotBank.setLayoutManager(new LinearLayoutManager(activity));
                break;
            case R.layout.header_search_currency:
                holder.getView(R.id.tv_search).setOnClickListener(new SearchClickListener(this));
                break;
            default:
                break;
        }
    }
}
