/*
 * Holds one diamond ledger entry, whose sign of num tells income from spending.
 */
package com.veltenor.note.ui.mine.bean;

public class DiamondDetail {
    public String desc;
    public int num; //<0 表示支付 >0表示收入
    public long ctime;
    public String status;

    /**
     * A num of 0 is neither income nor expense.
     */
    public boolean isIncome() {
        return num > 0;
    }

    public boolean isExpand() {
        return num < 0;
    }
}
