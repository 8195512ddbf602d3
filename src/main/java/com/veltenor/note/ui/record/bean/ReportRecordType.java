/*
 * A plain holder for one report row, filled through setters. getItemType returns 1 so a multi-type
 * adapter can tell it apart from the category headers of type 0. The two amounts sit side by side,
 * a double for totals and formatting and a string shown as stored, and neither is derived from the
 * other here.
 */
package com.veltenor.note.ui.record.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A report row for one record type (or one bill of it): the money in the user's currency
 * (rateMoney), the bill's own amount and currency, and when it was.
 */
public class ReportRecordType implements MultiItemEntity {
    private String uuid;
    private String recordTypeId;
    private int categoryId;
    /**
     * A value of 1 marks income; RecordTypeDetailAdapter treats any other value as an expense.
     */
    private int income;
    /**
     * May be signed; RecordTypeDetailAdapter shows its absolute value and adds its own sign from
     * income.
     */
    private double rateMoney;
    private String money;
    /**
     * A currency key, which is looked up to get a symbol, not a symbol itself.
     */
    private String recordCurrency;
    private String note;
    private int day;
    /**
     * Text shown as is, alongside the numeric day.
     */
    private String time;

    @Override
    public int getItemType() {
        return 1;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getRecordTypeId() {
        return recordTypeId;
    }

    public void setRecordTypeId(String recordTypeId) {
        this.recordTypeId = recordTypeId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public double getRateMoney() {
        return rateMoney;
    }

    public void setRateMoney(double rateMoney) {
        this.rateMoney = rateMoney;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRecordCurrency() {
        return recordCurrency;
    }

    public void setRecordCurrency(String recordCurrency) {
        this.recordCurrency = recordCurrency;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
