/*
 * Holds one message of the chat feed as public fields with getters and setters, and tells the feed
 * how to show it. getItemType picks the row layout from the type string, and the is... and can...
 * methods test type, show_page, like, read_at and other fields to decide what a row shows and
 * allows. Boxed fields may be null, and each check here treats null as false; clone gives a
 * field-by-field copy.
 */
package com.veltenor.note.table;

import com.veltenor.note.bean.MultiItem;

import java.io.Serializable;

/**
 * One message of the chat feed: table "robot_chat_log".
 */
public class ChatLog implements MultiItem, Serializable, Cloneable {

    public Long chat_uuid;
    public String next_choose;
    public Integer show_page;
    public Long read_at;
    /**
     * batch_id and the three reply ids start as "" and 0 rather than null, so a new message reads
     * as having none of them.
     */
    public String batch_id = "";
    public Integer reply_content_id = 0;
    public Integer reply_star_id = 0;
    public Integer reply_plus_id = 0;
    public Integer blacklist;
    public Integer like;
    public String uuid;
    public int user_id;
    public int role_id;
    public String user_star_autokid;
    public String record_id;
    public String type;
    public Integer target_type;
    public String value;
    /**
     * ctime, mtime and dtime are primitives, so an unset one reads as 0.
     */
    public long ctime;
    public Long create_time;
    public long mtime;
    public long dtime;
    /**
     * getItemType returns this only when type is null or not listed in its switch.
     */
    public int itemType;
    public String theater_id;
    public Boolean allow_black;
    public Boolean allow_guide;
    public Integer chapter_id;
    public int is_picked;
    public Boolean is_exclusive;

    public Long getChat_uuid() {
        return chat_uuid;
    }

    public void setChat_uuid(Long chat_uuid) {
        this.chat_uuid = chat_uuid;
    }

    public String getNext_choose() {
        return next_choose;
    }

    public void setNext_choose(String next_choose) {
        this.next_choose = next_choose;
    }

    public Integer getShow_page() {
        return show_page;
    }

    public void setShow_page(Integer show_page) {
        this.show_page = show_page;
    }

    public Long getRead_at() {
        return read_at;
    }

    public void setRead_at(Long read_at) {
        this.read_at = read_at;
    }

    public String getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }

    public Integer getReply_content_id() {
        return reply_content_id;
    }

    public void setReply_content_id(Integer reply_content_id) {
        this.reply_content_id = reply_content_id;
    }

    public Integer getReply_star_id() {
        return reply_star_id;
    }

    public void setReply_star_id(Integer reply_star_id) {
        this.reply_star_id = reply_star_id;
    }

    public Integer getReply_plus_id() {
        return reply_plus_id;
    }

    public void setReply_plus_id(Integer reply_plus_id) {
        this.reply_plus_id = reply_plus_id;
    }

    public Integer getBlacklist() {
        return blacklist;
    }

    public void setBlacklist(Integer blacklist) {
        this.blacklist = blacklist;
    }

    public Integer getLike() {
        return like;
    }

    public void setLike(Integer like) {
        this.like = like;
    }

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

    public String getUser_star_autokid() {
        return user_star_autokid;
    }

    public void setUser_star_autokid(String user_star_autokid) {
        this.user_star_autokid = user_star_autokid;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getTarget_type() {
        return target_type;
    }

    public void setTarget_type(Integer target_type) {
        this.target_type = target_type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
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

    /** The feed row for the message's type (MultiItem's codes); a type it doesn't know keeps the stored one. */
    public int getItemType() {
        // A switch on a null String throws NullPointerException, so a null type has to return the
        // stored code first.
        if (type == null) {
            return itemType;
        }
        // Several types share a row: "link" shows like "image", and "first_login" and
        // "send_me_picture" like "text"; a type such as "sticker" reaches default and gives
        // itemType.
        switch (type) {
            case "text":
            case "first_login":
            case "send_me_picture":
                return REPLY_TEXT;
            case "image":
            case "link":
                return REPLY_IMAGE;
            case "audio":
                return REPLY_VOICE;
            case "article":
                return REPLY_ARTICLE;
            case "html":
                return REPLY_TEXT_LIGHT;
            case "gif":
                return REPLY_GIF;
            // LOADING can be a case label because it is a static final String set from a literal,
            // a compile-time constant.
            case LOADING:
                return REPLY_GIF_LOADING;
            case "red_packet":
                return REPLY_RED_PACKET;
            case "text_link":
            case "link_v2":
                return REPLY_TEXT_LINK;
            case "system_downtime":
                return SYSTEM_DOWNTIME;
            case "long_click_tips":
            case "chatlog_long_click":
            case "first_vote_tip":
                return REPLY_LONG_CLICK_TIPS;
            case "aside":
                return REPLY_ASIDE;
            case "gift":
                return REPLY_GIFT;
            case "video":
                return REPLY_VIDEO;
            case "add_int_chat":
                return REPLY_ADD_IN_CHAT_TIPS;
            case "word":
                return REPLY_MEMORIZE_WORD_PURE;
            case "invite_theater_group":
                return REPLY_INVITE_THEATER_GROUP;
            case "good_night":
                return REPLY_GOOD_NIGHT;
            default:
                return itemType;
        }
    }

    /**
     * This stores only the fallback; while type is one the switch lists, getItemType ignores it.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTheater_id() {
        return theater_id;
    }

    public void setTheater_id(String theater_id) {
        this.theater_id = theater_id;
    }

    public Boolean getAllow_black() {
        return allow_black;
    }

    public void setAllow_black(Boolean allow_black) {
        this.allow_black = allow_black;
    }

    public Boolean getAllow_guide() {
        return allow_guide;
    }

    public void setAllow_guide(Boolean allow_guide) {
        this.allow_guide = allow_guide;
    }

    public Integer getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(Integer chapter_id) {
        this.chapter_id = chapter_id;
    }

    public int getIs_picked() {
        return is_picked;
    }

    public void setIs_picked(int is_picked) {
        this.is_picked = is_picked;
    }

    public Boolean getIs_exclusive() {
        return is_exclusive;
    }

    public void setIs_exclusive(Boolean is_exclusive) {
        this.is_exclusive = is_exclusive;
    }

    /** type of the "typing" row shown while a reply loads; it is never stored. */
    public static final String LOADING = "loading";

    public boolean isLoading() {
        // LOADING.equals handles a null type, returning false.
        return LOADING.equals(type);
    }

    /**
     * Returns the same uuid field as getUuid.
     */
    public String getUUID() {
        return uuid;
    }

    /** Milliseconds: create_time, else ctime (seconds). */
    public long getTime() {
        // The multiplication is done in long, so it can't overflow int: ctime 5 gives 5000; a set
        // create_time is returned unscaled.
        return create_time != null ? create_time : ctime * 1000;
    }

    public boolean isChatLogType() {
        // Always true for this class.
        return true;
    }

    /**
     * A field-by-field copy; the copy may be changed without touching this message.
     */
    @Override
    public ChatLog clone() {
        // super.clone works because the class implements Cloneable, so the catch can't be reached
        // and becomes an unchecked AssertionError.
        try {
            return (ChatLog) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public boolean isLike() {
        // The null check comes first because like == 1 unboxes like; like 2 or null gives false.
        return like != null && like == 1;
    }

    public boolean isExclusive() {
        // Boolean.TRUE.equals reads a null is_exclusive as false.
        return Boolean.TRUE.equals(is_exclusive);
    }

    /** show_page 1 is the group chat of the home feed, 2 a single star's chat, 3 a theater. */
    public boolean isGroupChat() {
        // A null show_page counts as neither group chat nor theater chat.
        return show_page != null && show_page == 1;
    }

    public boolean isTheaterGroupChat() {
        return show_page != null && show_page == 3;
    }

    public boolean isText() {
        return "text".equals(type);
    }

    public boolean isImage() {
        // isImage counts "gif" as an image; onlyImage, below, doesn't.
        return "image".equals(type) || "gif".equals(type);
    }

    public boolean onlyImage() {
        return "image".equals(type);
    }

    public boolean isVideo() {
        return "video".equals(type);
    }

    public boolean isVoice() {
        return "audio".equals(type);
    }

    public boolean isArticle() {
        return "article".equals(type);
    }

    public boolean isLink() {
        return "link".equals(type);
    }

    public boolean isLinkV2() {
        // True for "link_v2" and "text_link", the two types getItemType shows as REPLY_TEXT_LINK.
        return "link_v2".equals(type) || isTextLink();
    }

    public boolean isTextLink() {
        return "text_link".equals(type);
    }

    public boolean isGift() {
        return "gift".equals(type);
    }

    public boolean isRedPacket() {
        return "red_packet".equals(type);
    }

    public boolean isWord() {
        return "word".equals(type);
    }

    public boolean isAside() {
        return "aside".equals(type);
    }

    public boolean isSystemDown() {
        return "system_downtime".equals(type);
    }

    public boolean isFirstLogin() {
        return "first_login".equals(type);
    }

    public boolean isLongClickTips() {
        return "long_click_tips".equals(type);
    }

    public boolean isAddInChatTips() {
        return "add_int_chat".equals(type);
    }

    public boolean isLongClickChatTips() {
        return "chatlog_long_click".equals(type);
    }

    public boolean isSendMePicture() {
        return "send_me_picture".equals(type);
    }

    /** The choices the user may pick as a reply to this message. */
    public boolean isChoose() {
        // Both null and an empty next_choose mean no choices.
        return next_choose != null && !next_choose.isEmpty();
    }

    public boolean hasQnReplyV2() {
        // Same test as isChoose.
        return isChoose();
    }

    public boolean hasQnReplyClickV2() {
        // True only for a positive read_at; null and 0 both give false.
        return read_at != null && read_at > 0;
    }

    /** Rows without the star's avatar: asides, system notices and tips. */
    public boolean isNoHeadReply() {
        // Five types count here; "first_vote_tip", though getItemType shows it as
        // REPLY_LONG_CLICK_TIPS, isn't one of them, so canReply and canTrain treat it as an
        // ordinary reply.
        return isAside() || isSystemDown() || isAddInChatTips() || isLongClickChatTips() || isLongClickTips();
    }

    public boolean canTrain() {
        // Needs a positive reply_content_id and a row with the avatar: reply_content_id 7 on a
        // "text" message gives true, the same on an "aside" false, and the default 0 false.
        return reply_content_id != null && reply_content_id > 0 && !isNoHeadReply();
    }

    public boolean canBlack() {
        // Only an explicit true in allow_black allows it; null gives false.
        return Boolean.TRUE.equals(allow_black);
    }

    public boolean canReply() {
        // The loading row and the rows without an avatar can't be replied to; every other type
        // can, whatever its show_page.
        return !isLoading() && !isNoHeadReply();
    }
}
