/*
 * Keeps one month's income and expenditure and computes the remainder on demand instead of storing
 * it.
 */
package com.veltenor.note.ui.record.bean;

/**
 * One month of the yearly trend: income, expenditure and what is left.
 */
public class ReportTrend {
    private int month;
    private double income;
    private double expenditure;

    /**
     * Leaves month at 0 and both amounts at 0.0 until the setters run.
     */
    public ReportTrend() {
    }

    public ReportTrend(int month, double income, double expenditure) {
        this.month = month;
        this.income = income;
        this.expenditure = expenditure;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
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

    /**
     * Computed on each call, so it follows setter changes. For example, income 3000.0 and
     * expenditure 3500.0 give -500.0.
     */
    public double getBalance() {
        return income - expenditure;
    }
}
