/*
 * Summarizes a table's rows by their earliest and latest creation times and by row count.
 */
package com.veltenor.note.ui.record.bean;

public class TableData {
    /**
     * 最小的创建时间
     */
    public long minCreateTime;
    /**
     * 最大的创建时间
     */
    public long maxCreateTime;
    /**
     * 总共的条数
     */
    public long count;

    public TableData(long minCreateTime, long maxCreateTime, long count) {
        this.minCreateTime = minCreateTime;
        this.maxCreateTime = maxCreateTime;
        this.count = count;
    }

    /**
     * Leaves maxCreateTime at the long default of 0.
     */
    public TableData(long minCreateTime, long count) {
        this.minCreateTime = minCreateTime;
        this.count = count;
    }

    //是否有数据
    public boolean hasData() {
        // A count of 0 or below reports no data, whatever the time fields hold.
        return count > 0;
    }

    @Override
    public String toString() {
        return "TableData{" +
                "minCreateTime=" + minCreateTime +
                ", maxCreateTime=" + maxCreateTime +
                ", count=" + count +
                '}';
    }
}
