/*
 * The top-level row of an expandable report list. Item type 0 and level 0 place it above its
 * ReportRecordType children, which report item type 1. The id and total come only from the
 * constructor, while the name is set afterwards and is null until then.
 */
package com.veltenor.note.ui.record.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A report header for one category with its total; its record types open below it.
 */
public class ReportCategory extends AbstractExpandableItem<ReportRecordType> implements MultiItemEntity {
    private int categoryId;
    private String categoryName;
    private double categoryMoney;

    public ReportCategory(int categoryId, double categoryMoney) {
        this.categoryId = categoryId;
        this.categoryMoney = categoryMoney;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public double getCategoryMoney() {
        return categoryMoney;
    }
}
