/*
 * Carries one bill row and places it in the mixed list beside interactions through RecordMulti: it
 * reports RECORD_TEXT as its item type, true from isRecordType and false from needChatLog, and
 * works out its time, sync state and income flag from its own columns. Money appears both as the
 * text record_money and as nullable Double fields for the account and rate amounts, none of which
 * are converted or checked here. clone supplies an independent copy for editing, and
 * remarkImagePath is kept only in memory.
 */
package com.veltenor.note.table;

import com.veltenor.note.bean.MultiItem;
import com.veltenor.note.bean.RecordMulti;

import java.io.Serializable;

/**
 * One bill: table "record".
 */
public class Record implements RecordMulti, Serializable, Cloneable {

    public int user_id;
    public String uuid;
    public Integer show_page;
    public String user_star_autokid;
    public String transfer_rid;
    /**
     * record_money is a string while account_money and rate_money are Double, so amounts come in
     * two forms that this class never reconciles.
     */
    public String record_money;
    public String record_currency;
    public String record_type;
    public int category_id;
    public String account_id;
    public String star_autokids;
    public int flow;
    public int income;
    public String content;
    public String image;
    public String img_width;
    public String img_height;
    /**
     * Boxed, unlike create_time in Interaction: null rather than 0 marks a missing value, and
     * getTime relies on that.
     */
    public Long create_time;
    public long ctime;
    public long mtime;
    /**
     * rtime sits beside ctime and mtime, but getTime reads only create_time and ctime.
     */
    public long rtime;
    public long dtime;
    public int is_synced;
    /**
     * need_reply and the Double fields below it may be null; unboxing them without a check throws
     * NullPointerException.
     */
    public Integer need_reply;
    public Double account_exchange_rate;
    public Double account_money;
    public String account_currency;
    public String rate_currency;
    public Double rate_money;
    public Double rate;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Integer getShow_page() {
        return show_page;
    }

    public void setShow_page(Integer show_page) {
        this.show_page = show_page;
    }

    public String getUser_star_autokid() {
        return user_star_autokid;
    }

    public void setUser_star_autokid(String user_star_autokid) {
        this.user_star_autokid = user_star_autokid;
    }

    public String getTransfer_rid() {
        return transfer_rid;
    }

    public void setTransfer_rid(String transfer_rid) {
        this.transfer_rid = transfer_rid;
    }

    public String getRecord_money() {
        return record_money;
    }

    public void setRecord_money(String record_money) {
        this.record_money = record_money;
    }

    public String getRecord_currency() {
        return record_currency;
    }

    public void setRecord_currency(String record_currency) {
        this.record_currency = record_currency;
    }

    public String getRecord_type() {
        return record_type;
    }

    public void setRecord_type(String record_type) {
        this.record_type = record_type;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getStar_autokids() {
        return star_autokids;
    }

    public void setStar_autokids(String star_autokids) {
        this.star_autokids = star_autokids;
    }

    public int getFlow() {
        return flow;
    }

    public void setFlow(int flow) {
        this.flow = flow;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImg_width() {
        return img_width;
    }

    public void setImg_width(String img_width) {
        this.img_width = img_width;
    }

    public String getImg_height() {
        return img_height;
    }

    public void setImg_height(String img_height) {
        this.img_height = img_height;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public long getRtime() {
        return rtime;
    }

    public void setRtime(long rtime) {
        this.rtime = rtime;
    }

    public long getDtime() {
        return dtime;
    }

    public void setDtime(long dtime) {
        this.dtime = dtime;
    }

    public int getIs_synced() {
        return is_synced;
    }

    public void setIs_synced(int is_synced) {
        // Writes the same field as setSync below.
        this.is_synced = is_synced;
    }

    public Integer getNeed_reply() {
        return need_reply;
    }

    public void setNeed_reply(Integer need_reply) {
        this.need_reply = need_reply;
    }

    public Double getAccount_exchange_rate() {
        return account_exchange_rate;
    }

    public void setAccount_exchange_rate(Double account_exchange_rate) {
        this.account_exchange_rate = account_exchange_rate;
    }

    public Double getAccount_money() {
        return account_money;
    }

    public void setAccount_money(Double account_money) {
        this.account_money = account_money;
    }

    public String getAccount_currency() {
        return account_currency;
    }

    public void setAccount_currency(String account_currency) {
        this.account_currency = account_currency;
    }

    public String getRate_currency() {
        return rate_currency;
    }

    public void setRate_currency(String rate_currency) {
        this.rate_currency = rate_currency;
    }

    public Double getRate_money() {
        return rate_money;
    }

    public void setRate_money(Double rate_money) {
        this.rate_money = rate_money;
    }

    public Double getRate() {
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    /**
     * A field-by-field copy; the copy may be changed without touching this record.
     */
    @Override
    public Record clone() {
        try {
            // Object.clone copies every field, including the transient one; primitives, Strings,
            // Integer, Long and Double cannot be changed in place, so setting fields on the copy
            // leaves this record as it was.
            return (Record) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable; wrapping the exception keeps clone
            // free of a throws clause.
            throw new AssertionError(e);
        }
    }

    public String getUUID() {
        // Reads the same uuid field as getUuid.
        return uuid;
    }

    public int getItemType() {
        return MultiItem.RECORD_TEXT;
    }

    /** Milliseconds: create_time, else ctime (seconds). */
    public long getTime() {
        // Any non-null create_time is returned, even 0; only null falls back to ctime times 1000,
        // so null with ctime 1500 gives 1500000, whereas Interaction would also fall back when
        // create_time is 0.
        return create_time != null ? create_time : ctime * 1000;
    }

    public boolean needChatLog() {
        // Always false for a bill; only Interaction can answer true.
        return false;
    }

    public boolean isRecordType() {
        // Always true here; Interaction answers false.
        return true;
    }

    /** Local path of the remark image while it waits for upload; not stored. */
    private transient String remarkImagePath;

    public String getRemarkImagePath() {
        // Transient, so null after Java deserialization even if a path was set before the record
        // was written.
        return remarkImagePath;
    }

    public void setRemarkImagePath(String remarkImagePath) {
        this.remarkImagePath = remarkImagePath;
    }

    /** Push state shown on the row: 0 none, 1 failed, 2 on its way. */
    public void setSync(int sync) {
        // No range check; any value other than 1 or 2 makes both isUnSync and isSyncing false.
        is_synced = sync;
    }

    public boolean isUnSync() {
        return is_synced == 1;
    }

    public boolean isSyncing() {
        return is_synced == 2;
    }

    public boolean isLoading() {
        // Like isChatLogType, always false for a bill.
        return false;
    }

    public boolean isChatLogType() {
        return false;
    }

    /** income: 1 income, 2 expense. */
    public boolean isIncome() {
        // Only 1 counts: the default 0 and any other value, 2 included, return false.
        return income == 1;
    }
}
