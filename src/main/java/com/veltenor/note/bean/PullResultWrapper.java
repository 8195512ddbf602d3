/*
 * Holds one pull response as a list of per-table wrappers for each synced table. Each wrapper
 * pairs rows with its sqltag, its table name and a next_page cursor. BaseWrapper turns the cursor
 * into the last binlog id, a flag telling whether paging is over, and the cursor as JSON.
 * CategoryWrapper reports over on every call, so category rows end after one page regardless of
 * next_page.
 */
package com.veltenor.note.bean;

import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Category;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.Interaction;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PullResultWrapper implements Serializable {
    private static final long serialVersionUID = -5058583863913713396L;

    /**
     * Field names match the JSON keys directly, such as interactionReplyRecord and replyRecord.
     */
    public List<AccountWrapper> account;

    public List<CategoryWrapper> category;
    public List<RecordWrapper> record;

    public List<RecordTypeWrapper> recordType;
    public List<InteractionWrapper> interactionReplyRecord;
    public List<ChatLogWrapper> replyRecord;


    public static class CategoryWrapper extends BaseWrapper implements Serializable {
        private static final long serialVersionUID = 2263308038247124100L;
        public List<Category> lists;

        @Override
        public Boolean isOver() {
            return true;
        }
    }

    public static class RecordTypeWrapper extends BaseWrapper implements Serializable {
        private static final long serialVersionUID = 5665138662807670427L;
        public List<RecordType> lists;
    }

    public static class AccountWrapper extends BaseWrapper implements Serializable {
        private static final long serialVersionUID = 1892913085283833514L;
        public List<Account> lists;
    }

    /**
     * 消息
     */
    public static class ChatLogWrapper extends BaseWrapper implements Serializable {
        private static final long serialVersionUID = 8109363137060245253L;
        public List<ChatLog> lists;
    }

    /**
     * 互动
     */
    public static class InteractionWrapper extends BaseWrapper implements Serializable {
        private static final long serialVersionUID = -1321958632961677496L;
        public List<Interaction> lists;
    }

    /**
     * 记账记录
     */
    public static class RecordWrapper extends BaseWrapper implements Serializable {
        private static final long serialVersionUID = -1321958632961677496L;
        public List<Record> lists;
    }

    public static class BaseWrapper {
        public String sqltag;
        /**
         * A missing next_page yields 0, not the -1 that PullParam cursors start from.
         */
        public long getLastBinlogId() {
            return nextPager == null ? 0 : nextPager.last_binlog_id;
        }

        /**
         * The JSON key next_page maps to nextPager, which is null when a response leaves it out.
         */
        @SerializedName("next_page")
        public NextPage nextPager;

        public String table;

        public String getSqltag() {
            return sqltag;
        }

        /**
         * Serializes the next_page cursor through JsonUtils; what comes back for a null cursor
         * depends on JsonUtils.
         */
        public String getNextPageJson() {
            return JsonUtils.toJson(nextPager);
        }

        /**
         * Returns a boxed Boolean but never null here: a missing cursor gives false.
         */
        public Boolean isOver() {
            return nextPager != null && nextPager.over;
        }
    }

    /**
     * This is a separate type from PullParam.NextPage with the same three fields, but here
     * last_binlog_id starts at 0, and getters and setters are added.
     */
    public static class NextPage {
        public long last_binlog_id;
        public boolean over;
        public String direction;

        public String getDirection() {
            return direction;
        }

        public long getLast_binlog_id() {
            return last_binlog_id;
        }

        public boolean isOver() {
            return over;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public void setLast_binlog_id(long last_binlog_id) {
            this.last_binlog_id = last_binlog_id;
        }

        public void setOver(boolean over) {
            this.over = over;
        }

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
