/*
 * Describes one change to a table row: which table, whether it was an insert or an update, the
 * changed content as a string, and the owning user.
 */
package com.veltenor.note.table;

import android.text.TextUtils;

public class BinLog {

    /**
     * The expected values of action; the field itself is a plain string and is not checked against
     * them.
     */
    public static final String UPDATE = "update";
    public static final String INSERT = "insert";
    public String binlog_id;
    public String cid = "";
    public String table_name = "";
    public String action = "";//update & insert
    public String data = "";//content
    public int user_id;

    public String getAction() {
        return action;
    }

    public String getBinlog_id() {
        return binlog_id;
    }

    public String getCid() {
        return cid;
    }

    public String getData() {
        return data;
    }

    public String getTable_name() {
        return table_name;
    }

    public int getUser_id() {
        return user_id;
    }

    /**
     * cid starts as the empty string, so a new BinLog returns false until a non-empty cid is set,
     * and a null cid also counts as missing.
     */
    public boolean isExist() {
        return !TextUtils.isEmpty(this.cid);
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBinlog_id(String binlog_id) {
        this.binlog_id = binlog_id;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setTable_name(String table_name) {
        this.table_name = table_name;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
