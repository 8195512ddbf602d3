/*
 * Formats each ReportRecordType row from two currency symbols that are looked up on every bind:
 * the one for the user's current currency and the one for the bill's own currency.
 */
package com.veltenor.note.ui.record.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.ui.record.bean.ReportRecordType;

import java.util.List;

/**
 * The bills of one record type in a period: day, remark and amount in the user's currency, with
 * the bill's own amount below when it was kept in another currency.
 */
public class RecordTypeDetailAdapter extends BaseQuickAdapter<ReportRecordType, BaseViewHolder> {

    public RecordTypeDetailAdapter(@Nullable List<ReportRecordType> data) {
        super(R.layout.item_record_type_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportRecordType item) {
        // Read from the current user's setting on every bind, so a currency change shows on the
        // next rebind.
        String symbol = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(UserSession.getCurrentUser().getCurrent_currency());
        String recordSymbol = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(item.getRecordCurrency());
        // An income value of 1 marks income and gets "+"; any other value gets "-".
        String sign = item.getIncome() == 1 ? "+" : "-";
        helper.setText(R.id.tv_time, item.getTime());
        helper.setText(R.id.tv_remark, item.getNote());
        // rateMoney is formatted as its absolute value, and the sign comes from income. For
        // example, an expense with rateMoney -12.5 shows "-", then the symbol, then 12.5
        // formatted.
        helper.setText(R.id.tv_money, sign + symbol + NumberUtils.formatMoney(Math.abs(item.getRateMoney())));
        // setGone shows the view only when its flag is true, so the second amount appears only
        // when the two symbols differ. Currencies that share a symbol therefore hide it.
        helper.setGone(R.id.tv_other_money, !TextUtils.equals(symbol, recordSymbol));
        // The bill's own money string is shown as stored, without formatting.
        helper.setText(R.id.tv_other_money, sign + recordSymbol + item.getMoney());
    }
}
