/*
 * Keeps one star in public fields with getters and setters, and answers the IFriend and IUStar
 * queries from them. The pair key and value identifies the star: getId returns value, and isStar,
 * isRole and isCreate compare key with the three KEY_ constants. A null or unknown key therefore
 * makes all three false. Flags stored as ints read true only when they equal 1. clone gives a
 * field-by-field copy.
 */
package com.veltenor.note.table;

import com.veltenor.note.ui.role.bean.IFriend;
import com.veltenor.note.ui.role.bean.IUStar;

import java.io.Serializable;

/**
 * A star (character) the user chats with: table "user_star". As a group member it is of type 0.
 */
public class UStar implements Serializable, Cloneable, IFriend, IUStar {

    public String autokid;
    public int user_id;
    public String key;
    /**
     * getId returns this whatever key says, so check key before using it as a star, role or
     * created-star id.
     */
    public int value;
    /**
     * Separate from value: isMiao and isWang test this field even when key is not KEY_ROLE.
     */
    public int role_id;
    public int star_create_id;
    public String star_name;
    public String star_character;
    public int intimacy;
    public int day_num;
    public int make_friend_time;
    public String first_day;
    public String last_day;
    public String mood;
    public int serial_interaction_day_num;
    public String last_interaction_day;
    /**
     * Only 1 means online. isOnLine and isInChat both read this field, so they always agree.
     */
    public int on_line;
    /**
     * Only 1 makes isFriend true.
     */
    public int is_friend;
    public String headimg;
    public String star_nick;
    public String self_nick;
    public String bg_img;
    /** Sent with a saved star; not a column of the table. */
    public Integer share_img;
    public long ctime;
    public long mtime;
    /**
     * Boxed, like is_top, sex and hidden_role, so each can be null. Its getter returns that null
     * rather than a default.
     */
    public Integer is_theater;
    public Integer is_top;
    public Integer sex;
    public String group_chat_key;
    public String person_key;
    public Boolean hidden_role;

    public String getAutokid() {
        return autokid;
    }

    public void setAutokid(String autokid) {
        this.autokid = autokid;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getRole_id() {
        return role_id;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public int getStar_create_id() {
        return star_create_id;
    }

    public void setStar_create_id(int star_create_id) {
        this.star_create_id = star_create_id;
    }

    public String getStar_name() {
        return star_name;
    }

    public void setStar_name(String star_name) {
        this.star_name = star_name;
    }

    public String getStar_character() {
        return star_character;
    }

    public void setStar_character(String star_character) {
        this.star_character = star_character;
    }

    public int getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(int intimacy) {
        this.intimacy = intimacy;
    }

    public int getDay_num() {
        return day_num;
    }

    public void setDay_num(int day_num) {
        this.day_num = day_num;
    }

    public int getMake_friend_time() {
        return make_friend_time;
    }

    public void setMake_friend_time(int make_friend_time) {
        this.make_friend_time = make_friend_time;
    }

    public String getFirst_day() {
        return first_day;
    }

    public void setFirst_day(String first_day) {
        this.first_day = first_day;
    }

    public String getLast_day() {
        return last_day;
    }

    public void setLast_day(String last_day) {
        this.last_day = last_day;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public int getSerial_interaction_day_num() {
        return serial_interaction_day_num;
    }

    public void setSerial_interaction_day_num(int serial_interaction_day_num) {
        this.serial_interaction_day_num = serial_interaction_day_num;
    }

    public String getLast_interaction_day() {
        return last_interaction_day;
    }

    public void setLast_interaction_day(String last_interaction_day) {
        this.last_interaction_day = last_interaction_day;
    }

    public int getOn_line() {
        return on_line;
    }

    public void setOn_line(int on_line) {
        this.on_line = on_line;
    }

    public int getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(int is_friend) {
        this.is_friend = is_friend;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getStar_nick() {
        return star_nick;
    }

    public void setStar_nick(String star_nick) {
        this.star_nick = star_nick;
    }

    public String getSelf_nick() {
        return self_nick;
    }

    public void setSelf_nick(String self_nick) {
        this.self_nick = self_nick;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public Integer getShare_img() {
        return share_img;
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

    public Integer getIs_theater() {
        return is_theater;
    }

    public void setIs_theater(Integer is_theater) {
        this.is_theater = is_theater;
    }

    public Integer getIs_top() {
        return is_top;
    }

    public void setIs_top(Integer is_top) {
        this.is_top = is_top;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getGroup_chat_key() {
        return group_chat_key;
    }

    public void setGroup_chat_key(String group_chat_key) {
        this.group_chat_key = group_chat_key;
    }

    public String getPerson_key() {
        return person_key;
    }

    public void setPerson_key(String person_key) {
        this.person_key = person_key;
    }

    public Boolean getHidden_role() {
        return hidden_role;
    }

    public void setHidden_role(Boolean hidden_role) {
        this.hidden_role = hidden_role;
    }

    /** key names what value holds: a star's id, a role's id or the id of a star the user made. */
    public static final String KEY_STAR = "star_id";
    public static final String KEY_ROLE = "role_id";
    public static final String KEY_CREATE = "star_create_id";

    public int getId() {
        return value;
    }

    public String getName() {
        return star_name;
    }

    public String getHeadImg() {
        return headimg;
    }

    /**
     * The constant is the receiver of equals, so a null key returns false instead of throwing.
     */
    public boolean isStar() {
        return KEY_STAR.equals(key);
    }

    public boolean isRole() {
        return KEY_ROLE.equals(key);
    }

    public boolean isCreate() {
        return KEY_CREATE.equals(key);
    }

    public boolean isOnLine() {
        return on_line == 1;
    }

    public boolean isFriend() {
        return is_friend == 1;
    }

    /** A role star is the app's own assistant (DDAI). */
    public boolean isDDAI() {
        return isRole();
    }

    public boolean isInChat() {
        // Same result as isOnLine; there is no separate in-chat field.
        return isOnLine();
    }

    /** The cat role (role id 7, RoleHelper's miao avatar). */
    public boolean isMiao() {
        return role_id == 7;
    }

    /** The dog role (role id 8, RoleHelper's wang avatar). */
    public boolean isWang() {
        return role_id == 8;
    }

    /**
     * A constant, so every UStar reports the same member type.
     */
    public int getType() {
        return 0;
    }

    @Override
    public UStar clone() {
        try {
            return (UStar) super.clone();
        } catch (CloneNotSupportedException e) {
            // UStar implements Cloneable, so super.clone does not throw here, and this branch is
            // not reached.
            throw new AssertionError(e);
        }
    }
}
