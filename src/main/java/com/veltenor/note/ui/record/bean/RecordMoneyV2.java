/*
 * Holds income and expense totals as doubles. The constructor does not set symbol, so it stays
 * null until assigned.
 */
package com.veltenor.note.ui.record.bean;

public class RecordMoneyV2 {
    public double income;
    public double expense;
    public String symbol;

    public RecordMoneyV2(double income, double expense) {
        this.income = income;
        this.expense = expense;
    }
}
