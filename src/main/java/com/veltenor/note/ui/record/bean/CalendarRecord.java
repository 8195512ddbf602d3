package com.veltenor.note.ui.record.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell of the bill calendar: a day with its bills and their totals. itemState 1 is a blank
 * cell before the first day, 2 a day, 3 a blank cell after the last day (only its line shows).
 */
public class CalendarRecord {
    public static final int STATE_BLANK = 1;
    public static final int STATE_DAY = 2;
    public static final int STATE_LINE = 3;

    private int day;
    private List<ReportRecordType> list = new ArrayList<>();
    private double income;
    private double expenditure;
    private int itemState = STATE_DAY;
    private String time;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public List<ReportRecordType> getList() {
        return list;
    }

    public void setList(List<ReportRecordType> list) {
        this.list = list;
    }

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public double getExpenditure() {
        return expenditure;
    }

    public void setExpenditure(double expenditure) {
        this.expenditure = expenditure;
    }

    public int getItemState() {
        return itemState;
    }

    public void setItemState(int itemState) {
        this.itemState = itemState;
    }

    /**
     * The day as "yyyy.MM.dd".
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
