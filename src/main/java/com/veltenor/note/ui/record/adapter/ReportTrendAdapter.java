/*
 * Binds one row per ReportTrend month: income, expenditure and balance with the current currency
 * symbol, plus that month's first-to-last-day range as MM.dd-MM.dd. The year field defaults to the
 * current calendar year, can be changed with setYear, and affects only February's last day.
 */
package com.veltenor.note.ui.record.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.ui.record.bean.ReportTrend;

import java.util.Calendar;

public class ReportTrendAdapter extends BaseQuickAdapter<ReportTrend, BaseViewHolder> {


	public ReportTrendAdapter() {
		super(R.layout.item_report_trend);
	}

	/**
	 * Initialised when the adapter is created; later bound rows use whatever setYear last stored.
	 */
	private int year = Calendar.getInstance().get(Calendar.YEAR);

	@Override
	protected void convert(BaseViewHolder helper, ReportTrend item) {
		final String symbol = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(UserSession.getCurrentUser().getCurrent_currency());
		helper.setText(R.id.tv_month, item.getMonth() + "月");
		helper.setText(R.id.tv_income, symbol + NumberUtils.formatMoney(item.getIncome()));
		helper.setText(R.id.tv_expenditure, symbol + NumberUtils.formatMoney(item.getExpenditure()));
		// A negative balance puts the minus sign before the symbol: -12.5 is shown as "-", then
		// the symbol, then the formatted 12.5.
		if (item.getBalance() >= 0) {
			helper.setText(R.id.tv_balance, symbol + NumberUtils.formatMoney(item.getBalance()));
		} else {
			helper.setText(R.id.tv_balance, "-" + symbol + NumberUtils.formatMoney(Math.abs(item.getBalance())));
		}
		// Months 1 to 9 are prefixed with "0" and 10 to 12 are not, so 3 gives "03.01-03.31". A
		// month outside 1 to 12 leaves tv_day with whatever a recycled view last held.
		switch (item.getMonth()) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
			helper.setText(R.id.tv_day, "0" + item.getMonth() + ".01" + "-" + "0" + item.getMonth() + ".31");
			break;
		case 4:
		case 6:
		case 9:
			helper.setText(R.id.tv_day, "0" + item.getMonth() + ".01" + "-" + "0" + item.getMonth() + ".30");
			break;
		case 10:
		case 12:
			helper.setText(R.id.tv_day, item.getMonth() + ".01" + "-" + item.getMonth() + ".31");
			break;
		case 11:
			helper.setText(R.id.tv_day, item.getMonth() + ".01" + "-" + item.getMonth() + ".30");
			break;
		case 2:
			// February ends on 29 when the year is divisible by 4 and on 28 otherwise.
			final int day = this.year % 4 == 0 ? 29 : 28;
			helper.setText(R.id.tv_day, "0" + item.getMonth() + ".01" + "-" + "02" + "." + day);
			break;
		default:
			break;
		}
	}

	/**
	 * Rows already on screen keep the old February range until they are bound again, for example
	 * after notifyDataSetChanged.
	 */
	public void setYear(int year) {
		this.year = year;
	}
}
