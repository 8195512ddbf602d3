/*
 * MultiItem for a time row. Its UUID is the time as a string, so time 1000 gives "1000" and equal
 * times share an id. Its item type is fixed at 7, and it is neither a chat log nor a loading row.
 */
package com.veltenor.note.ui.record.bean;

import com.veltenor.note.bean.MultiItem;

public class RecordTime implements MultiItem {

    public long time;

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public String getUUID() {
        return String.valueOf(time);
    }

    @Override
    public int getItemType() {
        // 时间条目类型
        return 7;
    }

    @Override
    public boolean isChatLogType() {
        return false;
    }

    @Override
    public boolean isLoading() {
        return false;
    }
}
