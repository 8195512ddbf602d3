/*
 * Builds a pull request from a page cursor, an sqltag string and a value object whose
 * getLastBinLogId supplies the cursor.
 */
package com.veltenor.note.bean;

public class PullParam {

    public NextPage page; // 分页
    public String sqltag;
    public IValue values;


    public static interface IValue {
        long getLastBinLogId();
    }

    // 简单的
    public static class NormalValue implements IValue {
        public String userId;

        @Override
        public long getLastBinLogId() {
            // A plain lookup carries no cursor, so this always reports -1.
            return -1;
        }
    }

    //  --拉取类
    public static class SyncValue implements IValue {
        public String userId;

        // 游标值
        public long last_binlog_id = -1;

        @Override
        public long getLastBinLogId() {
            // Returns whatever cursor the caller set, or -1 when it was never set.
            return last_binlog_id;
        }
    }

    /**
     * Cursor state carried with each page; last_binlog_id starts at -1 and over at false.
     */
    public static class NextPage {
        // 游标值
        public long last_binlog_id = -1;

        // 是否拉取到最后一页
        public boolean over;

        // 拉取顺序
        public String direction;

        @Override
        public String toString() {
            return "NextPage{" +
                    "last_binlog_id=" + last_binlog_id +
                    ", over=" + over +
                    ", direction='" + direction + '\'' +
                    '}';
        }
    }
}
