/*
 * Serializable description of a red packet message. It carries ids for user, star, role, theater,
 * chapter and chat, plus times, flags and reply links. Private fields go through getters and
 * setters, and several public ones such as star_id also have accessors. Two getters replace a null
 * or empty string with "0": theater_id and user_star_autokid. The nested Packet is a separate
 * BaseRecord subclass with its own id, expiry fields and RedPacketOpen reference.
 */
package com.veltenor.note.ui.record.bean;

import android.text.TextUtils;

import com.veltenor.note.bean.BaseRecord;

import java.io.Serializable;

public class RedPacket implements Serializable {

    /**
     * Fixed version id; changing it breaks reading instances serialized with the current value.
     */
    private static final long serialVersionUID = -2753648738770693353L;

    /**
     * User id, read through getUserId and written through setU, the only accessor pair whose names
     * differ from the field.
     */
    private int u;
    private int ctime;
    public int star_id;
    public String uuid;
    private String theater_id;
    private int chapter_id;
    public int role_id;
    public String type;
    public String value;
    public int target_type;
    private int reply_content_id;
    // 红包展示页面
    private int show_page;
    public long chat_uuid;
    private long read_at;
    /**
     * These initial 0 and false values equal the language defaults, so they change nothing at
     * construction.
     */
    private int reply_star_id = 0;
    private boolean allow_black = false;
    private boolean allow_guide = false;
    public String user_star_autokid;
    private boolean is_exclusive = false;
    private String batch_id;
    private long create_time;
    private long dtime;
    // 下一个选项id
    private String next_choose;
    // 回复消息的id
    private int reply_plus_id;

    public String getBatch_id() {
        return batch_id;
    }

    public int getChapter_id() {
        return chapter_id;
    }

    public long getChat_uuid() {
        return chat_uuid;
    }

    public long getCreate_time() {
        return create_time;
    }

    /**
     * Returns a boxed Integer although the field is an int. The result is never null because ctime
     * is primitive.
     */
    public Integer getCtime() {
        return ctime;
    }

    public long getDtime() {
        return dtime;
    }

    public String getNext_choose() {
        return next_choose;
    }

    public long getRead_at() {
        return read_at;
    }

    public int getReply_content_id() {
        return reply_content_id;
    }

    public int getReply_plus_id() {
        return reply_plus_id;
    }

    public int getReply_star_id() {
        return reply_star_id;
    }

    public int getRole_id() {
        return role_id;
    }

    public int getShow_page() {
        return show_page;
    }

    public int getStar_id() {
        return star_id;
    }

    public int getTarget_type() {
        return target_type;
    }

    public String getTheater_id() {
        // TextUtils.isEmpty treats both null and "" as empty, so callers never get null. An unset
        // theater_id yields "0", while "12" is returned unchanged.
        return TextUtils.isEmpty(theater_id) ? "0":theater_id;
    }

    public String getType() {
        return type;
    }

    public int getUserId() {
        return u;
    }

    public String getUser_star_autokid() {
        // Uses the same null-or-empty fallback to "0" as getTheater_id.
        return TextUtils.isEmpty(user_star_autokid) ? "0" : user_star_autokid;
    }

    public String getValue() {
        return value;
    }

    public boolean isAllow_black() {
        return allow_black;
    }

    public boolean isAllow_guide() {
        return allow_guide;
    }

    public boolean isIs_exclusive() {
        return is_exclusive;
    }

    public void setAllow_black(boolean allow_black) {
        this.allow_black = allow_black;
    }

    public void setAllow_guide(boolean allow_guide) {
        this.allow_guide = allow_guide;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }

    public void setChapter_id(int chapter_id) {
        this.chapter_id = chapter_id;
    }

    public void setChat_uuid(long chat_uuid) {
        this.chat_uuid = chat_uuid;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public void setDtime(long dtime) {
        this.dtime = dtime;
    }

    public void setIs_exclusive(boolean is_exclusive) {
        this.is_exclusive = is_exclusive;
    }

    public void setNext_choose(String next_choose) {
        this.next_choose = next_choose;
    }

    public void setRead_at(long read_at) {
        this.read_at = read_at;
    }

    public void setReply_content_id(int reply_content_id) {
        this.reply_content_id = reply_content_id;
    }

    public void setReply_plus_id(int reply_plus_id) {
        this.reply_plus_id = reply_plus_id;
    }

    public void setReply_star_id(int reply_star_id) {
        this.reply_star_id = reply_star_id;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public void setShow_page(int show_page) {
        this.show_page = show_page;
    }

    public void setStar_id(int star_id) {
        this.star_id = star_id;
    }

    public void setTarget_type(int target_type) {
        this.target_type = target_type;
    }

    public void setTheater_id(String theater_id) {
        this.theater_id = theater_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Setter for u, the value getUserId returns.
     */
    public void setU(int u) {
        this.u = u;
    }

    public void setUser_star_autokid(String user_star_autokid) {
        this.user_star_autokid = user_star_autokid;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Static nested BaseRecord subclass. It does not extend RedPacket, so it shares no fields with
     * the outer class.
     */
    public static class Packet extends BaseRecord implements Serializable {
        /**
         * Has its own serialVersionUID, independent of the outer class.
         */
        private static final long serialVersionUID = -2023458215423110856L;
        public int rid;
        public int dead_date;
        /**
         * Set on its own; nothing here keeps it in step with redPacketOpen.
         */
        public boolean isReceive;
        public long expire;
        public String title;
        public RedPacketOpen redPacketOpen;
    }
}
