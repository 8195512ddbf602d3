package com.veltenor.note.ui.record.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell of the bill calendar: a day with its records and income and spending totals, or a
 * filler cell (itemState 1 before the month's first day, 3 after its last day; 2 is a day).
 */
public class CalendarRecord {

    private int day;
    private int itemState = 2;
    private String time;
    private double income;
    private double expenditure;
    private List<ReportRecordType> list = new ArrayList<>();

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getItemState() {
        return itemState;
    }

    public void setItemState(int itemState) {
        this.itemState = itemState;
    }

    /** The day as "yyyy.MM.dd". */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public List<ReportRecordType> getList() {
        return list;
    }

    public void setList(List<ReportRecordType> list) {
        this.list = list;
    }
}
