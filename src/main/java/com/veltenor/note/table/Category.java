package com.veltenor.note.table;

import java.io.Serializable;

/**
 * Bookkeeping category (income or expense): table "category".
 */
public class Category implements Serializable {

    public long cate_id;
    public String cate_name;
    public String content;
    public int income;
    public int sort;

    public long getCate_id() {
        return cate_id;
    }

    public void setCate_id(long cate_id) {
        this.cate_id = cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /** The pseudo-category of common record types in the bill form (not stored). */
    public boolean isCommon() {
        return cate_id == -1;
    }

    /** The pseudo-category of emoticons in the bill form (not stored). */
    public boolean isEmoji() {
        return cate_id == -2;
    }
}
