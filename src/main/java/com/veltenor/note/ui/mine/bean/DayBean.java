/*
 * Holds one day's row in a multi-type list, with its amount and remark, and reports view type 6.
 */
package com.veltenor.note.ui.mine.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class DayBean implements MultiItemEntity {
    public int day;
    public String name;//周一
    public double money;
    public String remark;

    @Override
    public int getItemType() {
        // The constant must match the layout the adapter registers for type 6.
        return 6;
    }
}
