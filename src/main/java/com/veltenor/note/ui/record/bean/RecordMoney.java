/*
 * Pairs an int income flag with a double amount; toString prints both fields.
 */
package com.veltenor.note.ui.record.bean;

public class RecordMoney {

    // 收入还是支出
    public int income;
    // 金额
    public double money;

    @Override
    public String toString() {
        return "RecordMoney{" +
                "income=" + income +
                ", money=" + money +
                '}';
    }
}
