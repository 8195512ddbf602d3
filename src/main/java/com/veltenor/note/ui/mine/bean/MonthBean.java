/*
 * Top-level row for one month in an expandable multi-type list. It carries the month number, a
 * date-range label, the currency and the inflow and outflow totals, and it holds its child items
 * through AbstractExpandableItem.
 */
package com.veltenor.note.ui.mine.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MonthBean extends AbstractExpandableItem<MultiItemEntity> implements MultiItemEntity {

    // 月份
    public int month;
    public String dateRange;
    public String currency;
    public double inflow;
    public double outflow;

    /**
     * Level 0 marks this as the top of the expandable hierarchy; its children sit beneath it.
     */
    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public String toString() {
        // Leaves out currency, startTime, endTime and billDay.
        return "MonthBean{" +
                "month=" + month +
                ", dateRange='" + dateRange + '\'' +
                ", inflow=" + inflow +
                ", outflow=" + outflow +
                '}';
    }

    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * The period bounds and the bill day are declared after the overrides but are plain public
     * fields like the others.
     */
    public long startTime;
    public long endTime;
    public int billDay;
}
