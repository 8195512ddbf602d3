/*
 * Stacks a rate-refresh button above a list of currencies; each row shows name, key and symbol,
 * and the row whose key equals selectedKey is highlighted. Taps on rows and on the button both go
 * to one CurrencyItemClickListener. Each tap reads the listener at that moment, so it can be set
 * at any time. The highlight is stored as a currency key, not a position, so it survives a list
 * change as long as the key is still present.
 */
package com.veltenor.note.ui.record.widget.currency;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.table.Currency;

import java.util.ArrayList;
import java.util.List;

/**
 * The currency panel of the amount keyboard: the user's common currencies, the picked one marked,
 * and a button that fetches fresh exchange rates.
 */
public class QnCurrencyView extends LinearLayout {

    public interface CurrencyItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);

        void onRateRefresh();
    }

    private final CurrencyAdapter adapter = new CurrencyAdapter();
    private CurrencyItemClickListener listener;

    public QnCurrencyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView refreshView = new TextView(context);
        refreshView.setText("更新汇率");
        refreshView.setTextColor(Color.parseColor("#578af5"));
        refreshView.setPadding(24, 16, 24, 16);
        refreshView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRateRefresh();
            }
        });
        addView(refreshView);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Forwarded with the adapter and the position, so the host reads the tapped Currency from
        // the adapter itself.
        adapter.setOnItemClickListener((a, view, position) -> {
            if (listener != null) {
                listener.onItemClick(a, view, position);
            }
        });
    }

    public void setOnCurrencyItemClickListener(CurrencyItemClickListener listener) {
        this.listener = listener;
    }

    public void setNewData(List<Currency> currencies) {
        // Keeps the current selectedKey, so the highlight carries over to the new list.
        adapter.setNewData(currencies);
    }

    public void setCurrencies(List<Currency> currencies, String selectedKey) {
        // The key is set before the data so the first bind already marks the right row.
        adapter.selectedKey = selectedKey;
        adapter.setNewData(currencies);
    }

    /**
     * Takes a key despite its name; rebinding every row moves the highlight.
     */
    public void setSelectedPos(String selectedKey) {
        adapter.selectedKey = selectedKey;
        adapter.notifyDataSetChanged();
    }

    private static class CurrencyAdapter extends BaseQuickAdapter<Currency, BaseViewHolder> {
        String selectedKey;

        CurrencyAdapter() {
            super(R.layout.item_record_currency, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, Currency item) {
            helper.setText(R.id.tv_name, item.name + " " + item.key);
            helper.setText(R.id.tv_symbol, item.symbol);
            // TextUtils.equals accepts nulls, so with no key set only a row whose key is also null
            // would be highlighted.
            helper.setTextColor(R.id.tv_name, Color.parseColor(TextUtils.equals(item.key, selectedKey) ? "#fda05b" : "#262a33"));
        }
    }
}
