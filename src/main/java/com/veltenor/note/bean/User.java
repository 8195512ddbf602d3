/*
 * Holds a user's profile, linked accounts, budget and chat-group state, and supports both Java
 * serialization and Gson, which maps mobile through SerializedName. Many private fields have
 * getters that replace a missing value: most null Integers read as 0, mp_code reads as 86, and an
 * empty show_star_autokid reads as "0". Several int flags are stored as 0 or 1 and exposed as
 * booleans. The class also serves as an IUStar, reporting type 3 and nick as its name.
 */
package com.veltenor.note.bean;

import android.text.TextUtils;

import com.veltenor.note.ui.mine.bean.HeadWearEntity;
import com.veltenor.note.ui.role.bean.IUStar;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户信息。
 */
public class User implements Serializable, IUStar {
    /**
     * Fixes the serialized form's version id; changing it makes User objects serialized before the
     * change fail to deserialize.
     */
    private static final long serialVersionUID = -5864545858287310419L;

    public int user_id;
    public String headimage;
    public String nick;
    public String weixin_nick;
    /**
     * Read from and written to the JSON key mo_extra rather than mobile.
     */
    @SerializedName("mo_extra")
    public String mobile;
    public int gender;
    public int record_days;
    public String province;
    public String city;
    public String location;
    public String birthday;
    public String theyear;
    public String themonth;
    public String theday;

    public int is_teen_mode;

    public boolean is_teen_mode() {
        return false;
    }

    public void setIs_teen_mode(int is_teen_mode) {
        this.is_teen_mode = is_teen_mode;
    }

    public String chat_bg_src;

    public String getChat_bg_src() {
        return chat_bg_src;
    }

    public void setChat_bg_src(String chat_bg_src) {
        this.chat_bg_src = chat_bg_src;
    }

    private String show_star_autokid;

    public String getShow_star_autokid() {
        // Returns "0" when the stored value is null or empty, so callers never receive null or "".
        return TextUtils.isEmpty(show_star_autokid) ? "0" : show_star_autokid;
    }

    public void setShow_star_autokid(String show_star_autokid) {
        this.show_star_autokid = show_star_autokid;
    }

    private Integer audit_point;

    public Integer getAudit_point() {
        // Returns 0 instead of null when audit_point was never set or came back absent.
        return audit_point == null ? 0 : audit_point;
    }

    public void setAudit_point(Integer audit_point) {
        this.audit_point = audit_point;
    }

    public String getInitial_stamina() {
        return initial_stamina;
    }

    public void setInitial_stamina(String initial_stamina) {
        this.initial_stamina = initial_stamina;
    }

    private String initial_stamina;

    private Integer survey_show;

    public Integer getSurvey_show() {
        // Returns 0 instead of null when survey_show is unset.
        return survey_show == null ? 0 : survey_show;
    }

    public void setSurvey_show(Integer survey_show) {
        this.survey_show = survey_show;
    }

    /**
     * Stored as 1 for VIP and 0 otherwise; isVip and setIsVip convert it to and from a boolean.
     */
    private int is_vip;
    private Integer identity;

    public Integer getIdentity() {
        // Returns 0 instead of null when identity is unset.
        return identity == null ? 0 : identity;
    }

    public void setIdentity(Integer identity) {
        this.identity = identity;
    }

    //时间戳
    private long register_time;
    /**
     * The linked-account keys and nicknames start as empty strings on construction, so they read
     * as "" until a setter writes something else.
     */
    private String weixin_key = "";
    private String weibo_key = "";
    private String qq_key = "";
    private String qq_nick = "";
    private String weibo_nick = "";
    public long getRegister_time() {
        return register_time;
    }

    public void setRegister_time(long register_time) {
        this.register_time = register_time;
    }

    /**
     * like_push starts at 1 and desc as an empty string on construction.
     */
    private int like_push = 1;
    private String desc = "";

    public String getDesc() {
        // Trims surrounding whitespace, so "  hi " reads as "hi". If desc was set to null, this
        // throws NullPointerException.
        return desc.trim();
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getLike_push() {
        return like_push;
    }

    public void setLike_push(int like_push) {
        this.like_push = like_push;
    }

    public String getQq_nick() {
        return qq_nick;
    }

    public void setQq_nick(String qq_nick) {
        this.qq_nick = qq_nick;
    }

    public String getWeibo_nick() {
        return weibo_nick;
    }

    public void setWeibo_nick(String weibo_nick) {
        this.weibo_nick = weibo_nick;
    }

    public String getWeixin_key() {
        return weixin_key;
    }

    public void setWeixin_key(String weixin_key) {
        this.weixin_key = weixin_key;
    }

    public String getWeibo_key() {
        return weibo_key;
    }

    public void setWeibo_key(String weibo_key) {
        this.weibo_key = weibo_key;
    }

    public String getQq_key() {
        return qq_key;
    }

    public void setQq_key(String qq_key) {
        this.qq_key = qq_key;
    }

    /**
     * Empty on construction, so hasCurrency returns false until a currency is set.
     */
    private String current_currency = "";

    /**
     * 相对用户短码uid
     */
    private String short_uuid;
    /**
     * 用户预算
     */
    private double budget;
    private Integer mp_code;

    public String getTheday() {
        return theday;
    }

    public void setTheday(String theday) {
        this.theday = theday;
    }

    public String getThemonth() {
        return themonth;
    }

    public void setThemonth(String themonth) {
        this.themonth = themonth;
    }

    public String getTheyear() {
        return theyear;
    }

    public void setTheyear(String theyear) {
        this.theyear = theyear;
    }

    public double getBudget() {
        return budget;
    }

    public void setBudget(double budget) {
        this.budget = budget;
    }

    private boolean existed;

    private String chat_group_name;
    private int chat_group_open;
    private int chat_group_open_times;

    private int chat_group_top;

    private HeadWearEntity avatar_pendant;

    public HeadWearEntity getAvatarPendant() {
        return avatar_pendant;
    }

    public void setAvatarPendant(HeadWearEntity avatar_pendant) {
        this.avatar_pendant = avatar_pendant;
    }

    public boolean isExisted() {
        return existed;
    }

    public void setExisted(boolean existed) {
        this.existed = existed;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getWeixin_nick() {
        return weixin_nick;
    }

    public void setWeixin_nick(String weixin_nick) {
        this.weixin_nick = weixin_nick;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getRecord_days() {
        return record_days;
    }

    public void setRecord_days(int record_days) {
        this.record_days = record_days;
    }


    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getShort_uuid() {
        return short_uuid;
    }

    public void setShort_uuid(String short_uuid) {
        this.short_uuid = short_uuid;
    }

    /**
     * Prints only some of the fields and reads identity, survey_show and mp_code directly, so
     * unset values print as null rather than as their getter defaults.
     */
    @Override
    public String toString() {
        return "User{" +
                "user_id=" + user_id +
                ", headimage='" + headimage + '\'' +
                ", nick='" + nick + '\'' +
                ", weixin_nick='" + weixin_nick + '\'' +
                ", mobile='" + mobile + '\'' +
                ", gender=" + gender +
                ", record_days=" + record_days +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", location='" + location + '\'' +
                ", identity=" + identity +
                ", birthday='" + birthday + '\'' +
                ", theyear='" + theyear + '\'' +
                ", themonth='" + themonth + '\'' +
                ", theday='" + theday + '\'' +
                ", budget=" + budget +
                ", short_uuid='" + short_uuid + '\'' +
                ", survey_show='" + survey_show + '\'' +
                ", mp_code='" + mp_code + '\'' +
                '}';
    }


    public boolean isVip() {
        // True only when is_vip is exactly 1; any other stored value, such as 2, reads as false.
        return is_vip == 1;
    }

    public void setIsVip(boolean isVip) {

        if (isVip) {
            is_vip = 1;
        } else {
            is_vip = 0;
        }
    }

    /**
     * Only the value 1 counts as open; 0 or any other value reads as false.
     */
    public boolean getChat_group_open() {
        return chat_group_open == 1;
    }

    public int getChat_group_open_times() {
        return chat_group_open_times;
    }

    /**
     * Returns a boxed Boolean, unlike the other flag getters; true only when chat_group_top is 1.
     */
    public Boolean isRecordGroupTop() {
        return chat_group_top == 1;
    }

    public int getChat_group_top() {
        return chat_group_top;
    }

    public void setChat_group_top(int chat_group_top) {
        this.chat_group_top = chat_group_top;
    }

    /**
     * True once the open count is positive, for example after one setChat_group_open_times call
     * from 0.
     */
    public boolean hasAddChatGroup() {
        return chat_group_open_times > 0;
    }

    /**
     * Stores true as 1 and false as 0, matching what getChat_group_open reads back.
     */
    public void setChat_group_open(boolean chat_group_open) {
        this.chat_group_open = chat_group_open ? 1 : 0;
    }

    public String getChat_group_name() {
        return chat_group_name;
    }

    public void setChat_group_name(String chat_group_name) {
        this.chat_group_name = chat_group_name;
    }

    /**
     * Adds one to chat_group_open_times on each call, so the first call from 0 makes
     * hasAddChatGroup return true.
     */
    public void setChat_group_open_times(boolean hasup) {

        chat_group_open_times = chat_group_open_times + 1;
    }

    public Integer getAudit_type() {
        // Returns 0 instead of null when audit_type is unset.
        return audit_type == null ? 0 : audit_type;
    }

    private Integer audit_type;

    public void setAudit_type(Integer audit_type) {
        this.audit_type = audit_type;
    }

    public Integer getMp_code() {
        // Defaults to 86 when mp_code is unset, unlike the other Integer getters, which default to
        // 0.
        return mp_code == null ? 86 : mp_code;
    }

    public void setMp_code(Integer mp_code) {
        this.mp_code = mp_code;
    }

    public String getCurrent_currency() {
        return current_currency;
    }

    public void setCurrent_currency(String current_currency) {
        this.current_currency = current_currency;
    }

    public boolean hasCurrency() {
        // False for null or "", true for any other string, including one made only of spaces.
        return !TextUtils.isEmpty(current_currency);
    }

    private int follow_num;//关注
    private int fan_num;//粉丝
    private int post_num;//投稿

    /**
     * The follow, fan and post counts have getters but no setters in this class.
     */
    public int getFollow_num() {
        return follow_num;
    }

    public int getFan_num() {
        return fan_num;
    }

    public int getPost_num() {
        return post_num;
    }

    /**
     * Reports 3 as this object's IUStar type, whatever the user's fields hold.
     */
    @Override
    public int getType() {
        return 3;
    }

    /**
     * Uses nick as the IUStar name, so it is null whenever nick is null.
     */
    @Override
    public String getName() {
        return nick;
    }
}
