/*
 * Describes one emoji entry in a Serializable form that sorts by its numeric sort string. Flags
 * such as display and type are stored raw and read through small predicates like isDisplay and
 * isFromFile.
 */
package com.veltenor.note.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class Emoticons implements Serializable, Comparable<Emoticons> {
    private static final long serialVersionUID = 1203835283608663868L;

    public int emojiID;
    public String emojiName;
    public String sort;
    public String display;
    public String emojiImage;
    public String image_url;

    public int imageId;
    public String filePath;
    /**
     * isFromFile treats type 0 as the file case; any other value reads as not from a file.
     */
    public int type; // 0-来自file
    private boolean isSelected;
    public int emojiCategoryId;//所属的类目
    /**
     * 当前亲密度值
     */
    public int intimacyValue;


    public int getEmojiCategoryId() {
        return emojiCategoryId;
    }

    public int getEmojiId() {
        return emojiID;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getImgId() {
        return imageId;
    }

    public String getName() {
        return emojiName;
    }

    /**
     * An empty or null sort counts as 0; any other text goes through Integer.parseInt, which
     * throws NumberFormatException on non-numeric input.
     */
    public int getSort() {
        return TextUtils.isEmpty(sort) ? 0 : Integer.parseInt(sort);
    }

    public int getType() {
        return type;
    }

    /**
     * Only the exact string "1" counts as displayed; null, "0" or " 1" all read as false.
     */
    public boolean isDisplay() {
        return "1".equals(display);
    }

    public boolean isFromFile() {
        return type == 0;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * 判断是否需要亲密度
     */
    public boolean isLocked(int intimacyValue) {
        return false;
    }

    public boolean isEmpty() {
        return false;
    }

    public boolean isAdd() {
        return false;
    }

    public void setEmojiCategoryId(int emojiCategoryId) {
        this.emojiCategoryId = emojiCategoryId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 升序
     */
    @Override
    public int compareTo(@NonNull Emoticons other) {
        // Ascending by getSort: sort "3" against null compares 3 with 0 and returns a positive
        // value, so entries with an empty sort come first.
        return Integer.compare(getSort(), other.getSort());
    }
}
