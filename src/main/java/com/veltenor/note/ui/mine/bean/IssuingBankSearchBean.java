/*
 * Wraps one issuing-bank name for search results; setText returns this so calls can be chained.
 */
package com.veltenor.note.ui.mine.bean;

public class IssuingBankSearchBean {
    private String text;//发卡行名称

    public IssuingBankSearchBean(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public IssuingBankSearchBean setText(String text) {
        this.text = text;
        return this;
    }
}
