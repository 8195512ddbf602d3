/*
 * Carries one reply interaction row and lets it sit in the same mixed list as bills through
 * RecordMulti: it reports RECORD_INTERACTION as its item type and false from isRecordType, and
 * derives its time, sync state and chat-log need from its own fields. type selects the kind of
 * interaction, and isQnInteract and needChatLog both apply the same TYPE_REPLY_QN test. clone
 * gives callers an independent copy to edit, while remarkImagePath travels only in memory beside
 * the stored columns.
 */
package com.veltenor.note.table;

import com.veltenor.note.bean.MultiItem;
import com.veltenor.note.bean.RecordMulti;

import java.io.Serializable;

/**
 * A reply interaction with a star: table "interaction_reply_record".
 */
public class Interaction implements RecordMulti, Serializable, Cloneable {

    public String uuid;
    public int user_id;
    public int role_id;
    /**
     * The Integer fields (show_page, emoji_id, target_type, store_id, chapter_id) may be null,
     * unlike the int and long columns, which start at 0; unboxing one of them without a check
     * throws NullPointerException.
     */
    public Integer show_page;
    public String user_star_autokid;
    public Integer emoji_id;
    public String star_autokids;
    public long next_choose_id;
    public int environment_id;
    public long target_id;
    public int reply_content_id;
    public int type;
    public Integer target_type;
    public int sex;
    public String content;
    public String device_key;
    public String content_type;
    public long ctime;
    public long mtime;
    public long dtime;
    public long create_time;
    public int is_synced;
    public String theater_id;
    public Integer store_id;
    public String button_type;
    public Integer chapter_id;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getRole_id() {
        return role_id;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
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

    public Integer getEmoji_id() {
        return emoji_id;
    }

    public void setEmoji_id(Integer emoji_id) {
        this.emoji_id = emoji_id;
    }

    public String getStar_autokids() {
        return star_autokids;
    }

    public void setStar_autokids(String star_autokids) {
        this.star_autokids = star_autokids;
    }

    public long getNext_choose_id() {
        return next_choose_id;
    }

    public void setNext_choose_id(long next_choose_id) {
        this.next_choose_id = next_choose_id;
    }

    public int getEnvironment_id() {
        return environment_id;
    }

    public void setEnvironment_id(int environment_id) {
        this.environment_id = environment_id;
    }

    public long getTarget_id() {
        return target_id;
    }

    public void setTarget_id(long target_id) {
        this.target_id = target_id;
    }

    public int getReply_content_id() {
        return reply_content_id;
    }

    public void setReply_content_id(int reply_content_id) {
        this.reply_content_id = reply_content_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getTarget_type() {
        return target_type;
    }

    public void setTarget_type(Integer target_type) {
        this.target_type = target_type;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDevice_key() {
        return device_key;
    }

    public void setDevice_key(String device_key) {
        this.device_key = device_key;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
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

    public long getDtime() {
        return dtime;
    }

    public void setDtime(long dtime) {
        this.dtime = dtime;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getIs_synced() {
        return is_synced;
    }

    public void setIs_synced(int is_synced) {
        this.is_synced = is_synced;
    }

    public String getTheater_id() {
        return theater_id;
    }

    public void setTheater_id(String theater_id) {
        this.theater_id = theater_id;
    }

    public Integer getStore_id() {
        return store_id;
    }

    public void setStore_id(Integer store_id) {
        this.store_id = store_id;
    }

    public String getButton_type() {
        return button_type;
    }

    public void setButton_type(String button_type) {
        this.button_type = button_type;
    }

    public Integer getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(Integer chapter_id) {
        this.chapter_id = chapter_id;
    }

    /** type: a tap on a star's interaction button. */
    public static final int TYPE_INTERACT = 1;
    /** type: the user's reply to a star's message (target_id is the chat log). */
    public static final int TYPE_REPLY_QN = 2;
    /** type: a reply to a bill (target_id is the record). */
    public static final int TYPE_REPLY_RECORD = 3;
    /** content_type of an interaction the app sends by itself. */
    public static final String CONTENT_TYPE_INTERACT = "interact";

    /** Local path of the remark image while it waits for upload; not stored. */
    private transient String remarkImagePath;

    public String getRemarkImagePath() {
        // Because the field is transient, an interaction rebuilt by Java deserialization returns
        // null here even if a path was set before it was written.
        return remarkImagePath;
    }

    public void setRemarkImagePath(String remarkImagePath) {
        this.remarkImagePath = remarkImagePath;
    }

    public boolean isQnInteract() {
        // Gives the same answer as needChatLog, since both test type against TYPE_REPLY_QN.
        return type == TYPE_REPLY_QN;
    }

    public boolean isSystemInteract() {
        // Needs both checks: a TYPE_INTERACT row whose content_type is anything else, or null,
        // does not count; calling equals on the constant keeps a null content_type from throwing.
        return type == TYPE_INTERACT && CONTENT_TYPE_INTERACT.equals(content_type);
    }

    public String getUUID() {
        // Reads the same uuid field as getUuid.
        return uuid;
    }

    public int getItemType() {
        // Fixed: every interaction reports RECORD_INTERACTION whatever its type.
        return MultiItem.RECORD_INTERACTION;
    }

    /** Milliseconds: create_time, else ctime (seconds). */
    public long getTime() {
        // Only a positive create_time wins; 0 or below falls back to ctime scaled to milliseconds,
        // so create_time 0 with ctime 1500 gives 1500000.
        return create_time > 0 ? create_time : ctime * 1000;
    }

    public boolean isRecordType() {
        // Always false here; Record answers true.
        return false;
    }

    /**
     * A field-by-field copy; the copy may be changed without touching this interaction.
     */
    @Override
    public Interaction clone() {
        try {
            // Object.clone copies every field, the transient remarkImagePath too; since each field
            // is a primitive, a String or an Integer, none of which can be changed in place,
            // setting fields on the copy leaves this one as it was.
            return (Interaction) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached while the class implements Cloneable, so the checked exception is
            // turned into an error instead of being declared.
            throw new AssertionError(e);
        }
    }

    /** Push state shown on the row: 0 none, 1 failed, 2 on its way. */
    public void setSync(int sync) {
        // Stores the value as given with no range check; isUnSync and isSyncing test only 1 and 2,
        // so any other number reads as neither.
        is_synced = sync;
    }

    public boolean isUnSync() {
        return is_synced == 1;
    }

    public boolean isSyncing() {
        return is_synced == 2;
    }

    public boolean isLoading() {
        // Both this and isChatLogType answer false for every interaction.
        return false;
    }

    public boolean isChatLogType() {
        return false;
    }

    /** A reply to a chat message shows under that message. */
    public boolean needChatLog() {
        // Returns false for TYPE_INTERACT, TYPE_REPLY_RECORD and any other type.
        return type == TYPE_REPLY_QN;
    }
}
