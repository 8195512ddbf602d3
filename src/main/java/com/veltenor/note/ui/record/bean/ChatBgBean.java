/*
 * Holds one chat background as public fields with matching getters and setters; the underscored
 * names follow the table's columns.
 */
package com.veltenor.note.ui.record.bean;

import java.io.Serializable;

/**
 * A chat background of the user: table "user_bgimg".
 */
public class ChatBgBean implements Serializable {

    /**
     * A boxed Long, so unlike a primitive it can hold null.
     */
    public Long chat_bg_id;
    public String uuid;
    public String img_name;
    /**
     * Three separate image locations are stored; nothing here derives one from another.
     */
    public String img_src;
    public String thumbnail_src;
    public String local_src;
    /**
     * The creation time is kept as text and never parsed here.
     */
    public String ctime;
    /**
     * A String here, while UserSession.getUserId is used as an int elsewhere, so comparisons need
     * a conversion.
     */
    public String user_id;

    public Long getChat_bg_id() {
        return chat_bg_id;
    }

    public void setChat_bg_id(Long chat_bg_id) {
        this.chat_bg_id = chat_bg_id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getImg_name() {
        return img_name;
    }

    public void setImg_name(String img_name) {
        this.img_name = img_name;
    }

    public String getImg_src() {
        return img_src;
    }

    public void setImg_src(String img_src) {
        this.img_src = img_src;
    }

    public String getThumbnail_src() {
        return thumbnail_src;
    }

    public void setThumbnail_src(String thumbnail_src) {
        this.thumbnail_src = thumbnail_src;
    }

    public String getLocal_src() {
        return local_src;
    }

    public void setLocal_src(String local_src) {
        this.local_src = local_src;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
