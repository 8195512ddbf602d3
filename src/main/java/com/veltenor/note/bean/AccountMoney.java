/*
 * One account change: a credit flag with income and expand amounts.
 */
package com.veltenor.note.bean;

/**
 * 账户每条记录的变动情况
 */
public class AccountMoney {
    public boolean isCredit;

    public double income;

    public double expand;
}
