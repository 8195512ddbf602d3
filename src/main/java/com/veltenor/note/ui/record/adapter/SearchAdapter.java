/*
 * Binds search results, one Record per row: a title, an icon, an optional description, a signed
 * amount in the record's own currency, and a formatted date. The flow value chooses the case: 1
 * looks up the record type for the name and icon, 2 shows a fixed transfer label and icon, and 3
 * only changes how the amount is shown. For any other flow, the title and icon are not set and
 * keep a recycled view's values.
 */
package com.veltenor.note.ui.record.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RecordTypeIconLoader;
import com.veltenor.note.helper.RecordTypeRepository;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.ui.record.bean.RecordTypeParser;
import com.veltenor.note.utils.TimeUtils;

import java.util.List;

public class SearchAdapter extends BaseQuickAdapter<Record, BaseViewHolder> {

	/**
	 * The repository is fetched once when the adapter is built and used for the title lookup.
	 */
	private final RecordTypeRepository recordTypeDao = ManagerHolder.getRecordTypeRepository();

	public SearchAdapter(@Nullable List<Record> data) {
		super(R.layout.item_search, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, Record item) {

		final TextView content = helper.getView(R.id.tv_content);
		final int flow = item.flow;

		// The name lookup keys on the record's own user_id. The icon lookup below uses the session
		// user's id instead.
		if (flow == 1) {
			RecordType recordType = recordTypeDao.findRecordType(item.user_id, item.record_type);
			content.setText(recordType != null ? recordType.content : "");
		} else if (flow == 2) {
			content.setText("转账");
		}
		//设置图形
		if (item.flow == 1) {
			RecordType recordType = ManagerHolder.getRecordTypeRepository().findRecordType(UserSession.getUserId(), item.record_type);
			RecordTypeParser parser;
			// A missing record type, or an icon that resolves to id 0, falls back to the launcher
			// icon; a missing type also logs the record's uuid.
			if (recordType == null) {
				parser = new RecordTypeParser();
				parser.imgNameId = R.mipmap.ic_launcher;
				LogUtils.log("SearchAdapter", "item :" + item.getUuid());
			} else {
				parser = RecordTypeIconLoader.getRecordTypeParser(helper.itemView.getContext(), recordType.img_id);
				if (parser.imgNameId == 0) {
					parser.imgNameId = R.mipmap.ic_launcher;
				}
			}
			helper.setImageResource(R.id.img_record_type, parser.imgNameId);
		} else if (item.flow == 2) {
			helper.setImageResource(R.id.img_record_type, R.drawable.zhuanzhang);
		}
		// setGone shows the view when its flag is true, so an empty or null content hides the
		// description row.
		if(TextUtils.isEmpty(item.getContent())){
			helper.setGone(R.id.tv_desc, false);
		}else {
			helper.setGone(R.id.tv_desc, true);
			helper.setText(R.id.tv_desc, item.content);
		}
		// The symbol comes from the record's stored currency, not from the user's current one.
		final String symbol = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(item.getRecord_currency());
		// record_money is a string parsed with Double.valueOf, which throws on non-numeric text.
		// Flow 3 prints the value as stored, with no added sign.
		if (item.flow == 3) {
			helper.setText(R.id.tv_money, symbol + NumberUtils.formatMoney(Double.valueOf(item.record_money)));
			helper.setTextColor(R.id.tv_money, mContext.getResources().getColor(R.color.first_title));
		} else {
			// income 2 is shown in the title colour with "-", any other value in the money colour
			// with "+". Math.abs keeps the sign from doubling: a stored "-30" with income 2 shows
			// "-", the symbol, then 30.
			if (item.getIncome() == 2) {
				helper.setText(R.id.tv_money, "-" + symbol + NumberUtils.formatMoney(Math.abs(Double.valueOf(item.record_money).doubleValue())));
				helper.setTextColor(R.id.tv_money, mContext.getResources().getColor(R.color.first_title));
			} else {
				helper.setText(R.id.tv_money, "+" + symbol + NumberUtils.formatMoney(Math.abs(Double.valueOf(item.record_money).doubleValue())));
				helper.setTextColor(R.id.tv_money, mContext.getResources().getColor(R.color.dialog_record_money));
			}
		}
		// rtime goes through TimeUtils.formatDate on every bind, so the displayed date follows
		// that helper's format.
		helper.setText(R.id.tv_date, TimeUtils.formatDate(item.rtime));

	}

}
