/*
 * Binds each income row from a ReportRecordType: a shortened type name with its grey "/percent%"
 * share of totalMoney, the amount with the current user's currency symbol, and the type's icon or
 * a default. Items are declared as MultiItemEntity, but convert casts each one to ReportRecordType
 * without a check.
 */
package com.veltenor.note.ui.record.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RecordTypeIconLoader;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.ui.record.bean.RecordTypeParser;
import com.veltenor.note.ui.record.bean.ReportRecordType;

/**
 * 收入adapter
 */
public class ReportIncomeAdapter extends BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {

	/**
	 * 收入总金额
	 */
	private double totalMoney;


	/**
	 * The adapter starts with no data; rows are supplied later through the adapter's data methods.
	 */
	public ReportIncomeAdapter() {
		super(R.layout.item_report_classification_income, null);
	}

	@Override
	protected void convert(BaseViewHolder helper, MultiItemEntity item) {

		final ReportRecordType itemType = (ReportRecordType) item;
		// An unknown type id becomes a blank RecordType, so the icon lookup below still runs.
		RecordType recordType = ManagerHolder.getRecordTypeRepository().findRecordType(UserSession.getUserId(), itemType.getRecordTypeId());
		if(recordType == null){
			recordType = new RecordType();
		}
		// The percent is rateMoney divided by totalMoney times 100; 50 of 200 gives 25. totalMoney
		// must be set first, otherwise the double division gives Infinity or NaN.
		StringBuilder str = new StringBuilder();
		// Names longer than 9 characters are cut to their first 9 followed by "..". A 12-character
		// name shows 9 characters then "..".
		String content = recordType.content;
		str.append(content.length() > 9 ? (content.substring(0, 9) + "..") : content).append("/")
				.append(NumberUtils.formatMoney(itemType.getRateMoney() / totalMoney * 100)).append("%");
		SpannableStringBuilder style = new SpannableStringBuilder(str.toString());
		// Colours everything from the slash onward grey, leaving the name in the default colour.
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#bcc1cc")), str.toString().indexOf("/"), str.toString()
				.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		helper.setText(R.id.tv_type, style);
		// Unlike the expense adapter, the amount is formatted as stored, with no Math.abs.
		helper.setText(R.id.tv_money, ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(UserSession.getCurrentUser().getCurrent_currency()) + NumberUtils.formatMoney(itemType.getRateMoney()));
		RecordTypeParser parser = RecordTypeIconLoader.getRecordTypeParser(helper.itemView.getContext(), recordType.getImg_id());
		// A parser id of 0 means no icon resolved, so the generic category drawable is shown
		// instead.
		if (parser.imgNameId != 0) {
			helper.setImageResource(R.id.iv_type, parser.imgNameId);
		} else {
			helper.setImageResource(R.id.iv_type, R.drawable.category);
		}
	}

	/**
	 * 设置收入总额
	 *
	 * @param totalMoney 收入总额
	 */
	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}
}
