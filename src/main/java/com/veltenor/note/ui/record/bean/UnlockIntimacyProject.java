package com.veltenor.note.ui.record.bean;

import java.io.Serializable;

/**
 * Something a star's intimacy unlocked (an emoticon category, an emoticon or a skill), as a push
 * result reports it; uid is its id in the emoticon catalogue.
 */
public class UnlockIntimacyProject implements Serializable {
    public static final String TYPE_CATEGORY = "category";
    public static final String TYPE_EMOTICONS = "emoticons";
    public static final String TYPE_SKILL = "skill";

    private int uid;
    private String type;
    private int popup;

    public int getUid() {
        return uid;
    }

    public boolean needPopup() {
        return popup == 1;
    }

    public boolean isCategoryType() {
        return TYPE_CATEGORY.equals(type);
    }

    public boolean isEmoticonsType() {
        return TYPE_EMOTICONS.equals(type);
    }

    public boolean isSkillType() {
        return TYPE_SKILL.equals(type);
    }
}
