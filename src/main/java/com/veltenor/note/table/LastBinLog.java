/*
 * Holds one pull cursor: the user and sync tag it belongs to, the last binlog id reached, and the
 * table and next page values; callers build it through one of the constructors and read it back
 * through the getters.
 */
package com.veltenor.note.table;

import java.io.Serializable;

/**
 * Pull cursor of one sync tag: table "last_binlog".
 */
public class LastBinLog implements Serializable {

    public int user_id;
    public String sqltag;
    public String table;
    /**
     * Boxed, so a cursor made by the no-argument constructor has no id at all (null) rather than
     * 0; both other constructors always set it.
     */
    public Long last_binlog_id;
    public String next_page;

    public LastBinLog() {
    }

    public LastBinLog(int user_id, String sqltag, long last_binlog_id) {
        this.user_id = user_id;
        this.sqltag = sqltag;
        this.last_binlog_id = last_binlog_id;
    }

    public LastBinLog(int user_id, String sqltag, String table, long last_binlog_id, String next_page) {
        // Delegating first sets user_id, sqltag and last_binlog_id, then this constructor adds
        // table and next_page; the shorter constructor leaves those two null.
        this(user_id, sqltag, last_binlog_id);
        this.table = table;
        this.next_page = next_page;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getSqltag() {
        return sqltag;
    }

    public void setSqltag(String sqltag) {
        this.sqltag = sqltag;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public Long getLast_binlog_id() {
        return last_binlog_id;
    }

    public void setLast_binlog_id(Long last_binlog_id) {
        this.last_binlog_id = last_binlog_id;
    }

    public String getNext_page() {
        return next_page;
    }

    public void setNext_page(String next_page) {
        this.next_page = next_page;
    }
}
