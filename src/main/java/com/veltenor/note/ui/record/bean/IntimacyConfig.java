/*
 * Describes one unlock entry: an item of type emotion, category or skill, identified by target_id
 * and tied to an intimacy_value. Gson maps the JSON key unlock_id to id and uid to target_id
 * through @SerializedName, and the other fields use their own names. The three is...Type checks
 * compare type against exact lowercase strings, so a null or differently cased type matches none
 * of them.
 */
package com.veltenor.note.ui.record.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 亲密度解锁类型
 */
public class IntimacyConfig implements Serializable {

    /**
     * emotion : 表情
     * category : 分类
     * skill : 技能
     */

    @SerializedName("unlock_id")
    private int id;
    private String name;
    @SerializedName("uid")
    private int target_id; // 解锁对象id ： 表情模板id，分类id，技能id
    private String type; //t = emotion 表情，category => 分类，skill 技能
    private int ctime;
    private int dtime;
    private int intimacy_value;

    public int getCtime() {
        return ctime;
    }

    public int getDtime() {
        return dtime;
    }

    public int getId() {
        return id;
    }

    public int getIntimacy_value() {
        return intimacy_value;
    }

    public String getName() {
        return name;
    }

    public int getTarget_id() {
        return target_id;
    }

    public String getType() {
        return type;
    }

    /**
     * equals is called on the literal, so a null type yields false instead of throwing; the same
     * holds for the two checks below.
     */
    public boolean isCategoryType() {
        return "category".equals(type);
    }

    public boolean isEmoticonsType() {
        return "emotion".equals(type);
    }

    public boolean isSkillType() {
        return "skill".equals(type);
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public void setDtime(int dtime) {
        this.dtime = dtime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntimacy_value(int intimacy_value) {
        this.intimacy_value = intimacy_value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTarget_id(int target_id) {
        this.target_id = target_id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
