/*
 * Lists currencies by name. Next to each it shows either just the currency key or a conversion
 * line against the current user's chosen currency, depending on the showKeyOnly flag fixed at
 * construction.
 */
package com.veltenor.note.ui.mine.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.table.Currency;

import java.util.List;

public class SettingCurrencyAdapter extends BaseQuickAdapter<Currency, BaseViewHolder> {

    private boolean showKeyOnly;

    public SettingCurrencyAdapter(@Nullable List<Currency> data, boolean showKeyOnly) {
        super(R.layout.item_layout_setting_currency, data);
        this.showKeyOnly = showKeyOnly;
    }

    @Override
    protected void convert(BaseViewHolder helper, Currency item) {
        if (item == null) return;
        helper.setText(R.id.tv_currency_name, item.name);
        if (!showKeyOnly) {
            // The user's currency and the rate are read again on every bind, so a refresh picks up
            // a changed setting. For example, key "USD", rate "7.2" and user currency "CNY" give
            // "1USD=7.2CNY".
            String currencyKey = UserSession.getCurrentUser().getCurrent_currency();
            String rate = ManagerHolder.getCurrencyRateHelper().getRate(item.key, currencyKey);
            helper.setText(R.id.tv_currency_key, "1" + item.key + "=" + rate + currencyKey);
        } else {
            helper.setText(R.id.tv_currency_key, item.key);
        }
    }
}
