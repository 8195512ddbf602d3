package com.veltenor.note.ui.record.bean;

public class RecordMoneyV2 {
    public double income;
    public double expand;
    public String symbol;

    /**
     * symbol is not set here and stays null until it is assigned.
     */
    public RecordMoneyV2(double income, double expand) {
        this.income = income;
        this.expand = expand;
    }
}
