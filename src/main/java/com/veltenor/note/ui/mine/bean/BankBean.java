/*
 * Bank entry for the indexed list, where getTarget supplies bankName as the text to index. isTop
 * turns off both pinyin conversion and the suspension header for that entry.
 */
package com.veltenor.note.ui.mine.bean;

import com.veltenor.note.widget.recyclerview.index.bean.IndexEntity;

public class BankBean extends IndexEntity {
    private String    bankName;
    private boolean isTop;

    public BankBean() {
    }

    public BankBean(String bankName) {
        this.bankName = bankName;
    }

    public String getBankName() {
        return bankName;
    }

    @Override public String getTarget() {
        return bankName;
    }

    /**
     * 是否需要转化为拼音
     */
    @Override
    public boolean isNeedToPinyin() {
        return !isTop;
    }

    /**
     * 是否需要显示悬停
     */
    @Override
    public boolean isShowSuspension() {
        return !isTop;
    }

    /**
     * Both setters return this, so construction can be chained, as in new
     * BankBean(name).setTop(true).
     */
    public BankBean setBankName(String bankName) {
        this.bankName = bankName;
        return this;
    }

    public BankBean setTop(boolean top) {
        isTop = top;
        return this;
    }

    public boolean isTop() {
        return isTop;
    }

}
