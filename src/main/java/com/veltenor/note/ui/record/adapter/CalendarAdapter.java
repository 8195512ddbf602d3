/*
 * Binds the cells of a month calendar grid from CalendarRecord items, choosing the layout by
 * itemState. State 1 is a blank cell and state 3 is a blank cell with its divider line. Any other
 * state is a day cell that shows the zero-padded day, rounded income and expense, and a background
 * coloured against the daily budget. The background is overridden for today's date and then for
 * today's day number. Budget, day count and today come from the setters and fall back to 3000, 30
 * and the day of the month at construction.
 */
package com.veltenor.note.ui.record.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.DateUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.ui.record.bean.CalendarRecord;

import java.util.Calendar;

public class CalendarAdapter extends BaseQuickAdapter<CalendarRecord, BaseViewHolder> {

    /**
     * 每月预算
     */
    private double budget = 3000;
    /**
     * 当月天数
     */
    private int dayCount = 30;
    /**
     * 今天
     */
    private int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    /**
     * 货币单位
     */
    private String currencySymbol;

    /**
     * The currency symbol is read once here, so a later change of the user's currency shows only
     * in a newly created adapter.
     */
    public CalendarAdapter() {
        super(R.layout.item_calendar_layout);
        currencySymbol = ManagerHolder.getCurrencyRepository().getCurrencySymbolByKey(UserSession.getCurrentUser()
                .getCurrent_currency());
    }

    @Override
    protected void convert(BaseViewHolder helper, CalendarRecord item) {
        TextView tvDate = helper.getView(R.id.tv_date);
        TextView tvIncome = helper.getView(R.id.tv_income);
        TextView tvExpend = helper.getView(R.id.tv_expend);
        View viewLine = helper.getView(R.id.view_line);

        int itemState = item.getItemState();


        if (itemState == 1) {
            tvDate.setVisibility(View.INVISIBLE);
            tvIncome.setVisibility(View.INVISIBLE);
            tvExpend.setVisibility(View.INVISIBLE);
            viewLine.setVisibility(View.INVISIBLE);
            helper.itemView.setBackgroundColor(Color.WHITE);

        } else if (itemState == 3) {
            tvDate.setVisibility(View.INVISIBLE);
            tvIncome.setVisibility(View.INVISIBLE);
            tvExpend.setVisibility(View.INVISIBLE);

            viewLine.setVisibility(View.VISIBLE);

            helper.itemView.setBackgroundColor(Color.WHITE);
            // The texts are reset although hidden, so a recycled holder carries no earlier day's
            // values.
            tvDate.setText("0");
            tvIncome.setText(currencySymbol + "0");
            tvExpend.setText(currencySymbol + "0");

        } else {
            helper.setVisible(R.id.view_line, true);
            helper.getView(R.id.tv_date).setVisibility(View.VISIBLE);
            helper.setTextColor(R.id.tv_date, Color.parseColor("#262a33"));
            // Single-digit days are zero-padded, so day 7 shows "07".
            if (item.getDay() < 10) {
                helper.setText(R.id.tv_date, "0" + item.getDay());
            } else {
                helper.setText(R.id.tv_date, String.valueOf(item.getDay()));
            }
            double incomeMoney = item.getIncome();
            double expenditureMoney = item.getExpenditure();

            if (incomeMoney == 0 && expenditureMoney == 0) {
                helper.getView(R.id.tv_income).setVisibility(View.INVISIBLE);
                helper.getView(R.id.tv_expend).setVisibility(View.INVISIBLE);

                tvIncome.setText(currencySymbol + "0");
                tvExpend.setText(currencySymbol + "0");
                helper.itemView.setBackgroundColor(Color.WHITE);
            } else {
                helper.getView(R.id.tv_income).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_expend).setVisibility(View.VISIBLE);
                // Any day with money gets white date text, because the coloured background
                // replaces the white one.
                helper.setTextColor(R.id.tv_date, Color.WHITE);
                if (incomeMoney != 0) {
                    // Amounts are rounded to whole units, so an income of 12.5 shows as "+" plus
                    // the symbol and 13.
                    helper.setText(R.id.tv_income, "+" + currencySymbol + Math.round(incomeMoney));
                } else {
                    helper.setText(R.id.tv_income, currencySymbol + "0");
                }
                if (expenditureMoney != 0) {
                    helper.setText(R.id.tv_expend, "-" + currencySymbol + Math.round(expenditureMoney));
                } else {
                    helper.setText(R.id.tv_expend, currencySymbol + "0");
                }

                LogUtils.i("TAG", "dayCount = " + dayCount);

                // The daily threshold is budget divided by dayCount in floating point. With 3000
                // and 30 it is 100, so an expense of 120 takes the first colour and 80 takes the
                // second. A dayCount of 0 makes the threshold infinite, so no day reaches the
                // first colour.
                if (item.getExpenditure() > budget / dayCount) {
                    helper.itemView.setBackgroundColor(Color.parseColor("#ff745e"));
                } else {
                    helper.itemView.setBackgroundColor(Color.parseColor("#6e92e6"));
                }
            }


            // These checks run last so they override the budget colour. The cell whose time string
            // equals today's date gets one colour, then any cell whose day number equals today
            // gets another, with no check of month.
            if (TextUtils.equals(DateUtils.formatDate(System.currentTimeMillis(), "yyyy.MM.dd"), item.getTime())) {
                helper.itemView.setBackgroundColor(Color.parseColor("#d3d9e6"));
            }
            if (today == item.getDay()) {
                helper.itemView.setBackgroundColor(Color.parseColor("#ffc654"));
                helper.setTextColor(R.id.tv_date, Color.WHITE);
            }

        }
    }


    public void setBudget(double budget) {
        this.budget = budget;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public void setToday(int today) {
        this.today = today;
    }
}
