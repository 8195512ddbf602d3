/*
 * Records which page opened a screen as an int code, plus a subtype. Each isFrom check compares
 * enterType with exactly one constant. The two subtype getters give PAGE_FROM_CHAT one value and
 * lump every other code into a second. clone copies both fields.
 */
package com.veltenor.note.ui.role.bean;

import java.io.Serializable;

/**
 * 枚举页面类型
 */

public class EnterType implements Serializable, Cloneable {


    /**
     * Codes run 0 to 11 in steps of one; an enterType outside this range matches no isFrom check.
     */
    public static final int
            PAGE_FROM_CHAT = 0,
            PAGE_FROM_CONTACT = 1,
            PAGE_FROM_REGISTER = 2,
            PAGE_FROM_REVIEW = 3,
            PAGE_FROM_EMOTION = 4,
            PAGE_FROM_THEATER = 5,
            PAGE_FROM_CREATE_THEATER = 6,
            PAGE_FROM_CONTACT_SEARCH = 7,
            PAGE_FROM_TEARTER_SEARCH = 8,
            PAGE_FROM_THEATER_CHAPTER_CREATE = 9,
            PAGE_FROM_SQUARE = 10,
            PAGE_FROM_PUBLISH = 11;

    /**
     * Defaults to PAGE_FROM_CHAT (0), so the no-argument constructor behaves as a chat entry.
     */
    public int enterType = 0;
    /**
     * Stays 0 unless passed to the two-argument constructor or set directly.
     */
    public int subType;

    public EnterType(int enterType) {
        this.enterType = enterType;
    }

    public EnterType() {
    }

    public EnterType(int enterType, int subType) {
        this.enterType = enterType;
        this.subType = subType;
    }

    /**
     * True only for PAGE_FROM_CHAT.
     */
    public boolean isFromRecord() {
        return enterType == PAGE_FROM_CHAT;
    }

    public boolean isFromCreateTheater() {
        return enterType == PAGE_FROM_CREATE_THEATER;
    }

    public boolean isFromContact() {
        return enterType == PAGE_FROM_CONTACT;
    }

    public boolean isFromContactSearch() {
        return enterType == PAGE_FROM_CONTACT_SEARCH;
    }


    public boolean isFromRegister() {
        return enterType == PAGE_FROM_REGISTER;
    }

    public boolean isFromReview() {
        return enterType == PAGE_FROM_REVIEW;
    }

    public boolean isFromEmotion() {
        return enterType == PAGE_FROM_EMOTION;
    }

    public boolean isFromTheaterSearch() {
        return enterType == PAGE_FROM_TEARTER_SEARCH;
    }

    public boolean isFromTheaterSetting() {
        // Matches PAGE_FROM_THEATER, code 5.
        return enterType == PAGE_FROM_THEATER;
    }

    public boolean isFromTheaterCreateChapter() {
        return enterType == PAGE_FROM_THEATER_CHAPTER_CREATE;
    }

    public boolean isFromSquare() {
        return enterType == PAGE_FROM_SQUARE;
    }

    public boolean isFromPublish() {
        return enterType == PAGE_FROM_PUBLISH;
    }

    /**
     * Example: chat (0) gives 0, while contact (1) or square (10) gives 1.
     */
    public int getRecommendSubType() {
        if (enterType == PAGE_FROM_CHAT) {
            return 0;
        }
        return 1;
    }

    /**
     * Chat gives 0; any other code, including unknown ones, gives 2.
     */
    public int getRequestSubType() {
        if (enterType == PAGE_FROM_CHAT) {
            return 0;
        }
        return 2;
    }

    @Override
    public EnterType clone() {
        EnterType enterType;
        try {
            // The class implements Cloneable, so Object.clone copies both int fields and does not
            // throw. The catch branch rebuilds the copy by hand.
            enterType = (EnterType) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            enterType = new EnterType(this.enterType);
            enterType.subType = this.subType;
        }
        return enterType;
    }
}
