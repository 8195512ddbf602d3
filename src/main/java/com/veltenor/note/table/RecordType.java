/*
 * Keeps one row of bill types in public fields, each with a getter and setter, and shows it to the
 * grid through ISecondColumn. getName returns content, getEmojiId returns img_id, and isAdd and
 * isEmpty always return false. Two transient flags, isAddType and selected, hold editor and grid
 * state only. Java serialization skips them, so a deserialized copy has both set to false.
 */
package com.veltenor.note.table;

import com.veltenor.note.ui.record.bean.ISecondColumn;

import java.io.Serializable;

/**
 * A bill type (sub-category) of the user: table "record_type".
 */
public class RecordType implements ISecondColumn, Serializable {

    public int category_id;
    public String uuid;
    public int user_id;
    public String content;
    public String img_id;
    /**
     * Only 1 counts in isCommon; 0 or any other value reads as not common.
     */
    public int is_common;
    public int sort;
    /**
     * Boxed, unlike sort, so it can be null; getCommon_sort passes the null on, and unboxing that
     * null into an int throws.
     */
    public Integer common_sort;
    public long ctime;
    public long mtime;
    public long dtime;

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg_id() {
        return img_id;
    }

    public void setImg_id(String img_id) {
        this.img_id = img_id;
    }

    public int getIs_common() {
        return is_common;
    }

    public void setIs_common(int is_common) {
        this.is_common = is_common;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public Integer getCommon_sort() {
        return common_sort;
    }

    public void setCommon_sort(Integer common_sort) {
        this.common_sort = common_sort;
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

    /** Set while the type is being added from the type editor; not stored. */
    private transient boolean isAddType;

    public boolean isCommon() {
        return is_common == 1;
    }

    public boolean isAddType() {
        return isAddType;
    }

    public void setIsAddType(boolean isAddType) {
        this.isAddType = isAddType;
    }

    /** Picked in the type grid of the bill form; not stored. */
    private transient boolean selected;

    @Override
    public boolean isAdd() {
        return false;
    }

    /** The icon is named by img_id (see getEmojiId), not a bundled resource id. */
    @Override
    public int getImgId() {
        return 0;
    }

    @Override
    public String getName() {
        return content;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the transient flag changes, so a selection never reaches storage or a serialized
        // copy.
        this.selected = selected;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public String getEmojiId() {
        return img_id;
    }
}
