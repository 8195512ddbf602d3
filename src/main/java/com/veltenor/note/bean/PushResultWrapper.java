/*
 * Describes one table's push result, with predicates on its code and table name.
 */
package com.veltenor.note.bean;

import com.veltenor.note.table.ChatLog;
import com.veltenor.note.ui.record.bean.SyncIntimacy;

import java.util.List;

public class PushResultWrapper {
    public static final String REPLY_SUCCESS = "200";

    public String code;
    public List<ChatLog> response;
    public String cid;

    public String table;
    public String uuid;

    public SyncIntimacy intimacy_info;

    public boolean isSuccess() {
        // Compares as a string, so a null code or "200.0" does not count as success.
        return REPLY_SUCCESS.equals(code);
    }

    public boolean isRecordTable() {
        return "record".equals(table);
    }

    public boolean isInteractionTable() {
        return "interaction_reply_record".equals(table);
    }

    public boolean isRecordMulti() {
        // True for table "record" or "interaction_reply_record"; any other name, including null,
        // gives false.
        return isRecordTable() || isInteractionTable();
    }
}
