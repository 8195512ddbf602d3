/*
 * Binds one record row in a calendar day's list. The row shows the record type's name and icon, a
 * note cut to 16 characters, and the amount in the user's currency with a sign from the income
 * flag. When the record's own currency symbol differs, it also shows the original amount. The
 * user's currency symbol is read once in the constructor, and the last data row gets a background
 * with rounded bottom corners.
 */
package com.veltenor.note.ui.record.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RecordTypeIconLoader;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.ui.record.bean.ReportRecordType;

public class CalendarRecordAdapter extends BaseQuickAdapter<ReportRecordType, BaseViewHolder> {

    private String currencySymbol;

    public CalendarRecordAdapter() {
        super(R.layout.item_calendar_record);
        currencySymbol = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(UserSession.getCurrentUser()
                .getCurrent_currency());
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportRecordType item) {

        // A missing record type is replaced by an empty RecordType, so the name and icon lookups
        // below get that object's default values.
        RecordType recordType = ManagerHolder.getRecordTypeRepository().findRecordType(UserSession.getUserId(), item.getRecordTypeId());

        if (recordType == null) {
            recordType = new RecordType();
        }

        helper.setText(R.id.tv_name, recordType.getContent());
        if (item.getNote() == null || TextUtils.isEmpty(item.getNote())) {
            helper.setGone(R.id.tv_remark, false);
        } else {
            // Notes longer than 16 characters show their first 16 plus "...", so a 20-character
            // note loses its last 4.
            if (item.getNote().length() > 16) {
                helper.setGone(R.id.tv_remark, true);
                helper.setText(R.id.tv_remark, item.getNote().substring(0, 16) + "...");
            } else {
                helper.setGone(R.id.tv_remark, true);
                helper.setText(R.id.tv_remark, item.getNote());
            }
        }
        // The main amount is signed "+" only when income is 1. The secondary amount below checks
        // income against 2 instead, and both show the absolute or raw value after the sign.
        if (item.getIncome() == 1) {
            helper.setText(R.id.tv_money, "+" + currencySymbol + NumberUtils.formatMoney(Math.abs(item.getRateMoney())));
            helper.setTextColor(R.id.tv_money, Color.parseColor("#ff745e"));
        } else {
            helper.setText(R.id.tv_money, "-" + currencySymbol + NumberUtils.formatMoney(Math.abs(item.getRateMoney())));
            helper.setTextColor(R.id.tv_money, Color.parseColor("#262a33"));
        }
        String recordCurrencySymbol = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(item.getRecordCurrency());
        // The original-currency line is shown only when the record's symbol differs from the
        // user's.
        helper.setGone(R.id.tv_other_money, !TextUtils.equals(currencySymbol, recordCurrencySymbol));
        if (item.getIncome() == 2) {
            helper.setText(R.id.tv_other_money, String.format("%s%s%s", "-", recordCurrencySymbol, item.getMoney()));
        } else {
            helper.setText(R.id.tv_other_money, String.format("%s%s%s", "+", recordCurrencySymbol, item.getMoney()));
        }

        // An icon id of 0 from the parser falls back to the default category drawable.
        int tempImgId = RecordTypeIconLoader.getRecordTypeParser(mContext, recordType.getImg_id()).imgNameId;
        if (tempImgId == 0) {
            helper.setImageResource(R.id.iv_category, R.drawable.category);
        } else {
            helper.setImageResource(R.id.iv_category, tempImgId);
        }

        // bottom is round
        if (helper.getLayoutPosition() == getData().size()) {
            helper.itemView.setBackground(mContext.getResources().getDrawable(R.drawable
                    .record_type_detail_bottom_corner_shape));
        } else {
            helper.itemView.setBackground(mContext.getResources().getDrawable(R.color.white));
        }

    }
}
