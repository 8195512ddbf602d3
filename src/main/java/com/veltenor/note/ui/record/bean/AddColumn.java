/*
 * Implements ISecondColumn as a cell that is never empty, is always flagged as the add button, and
 * has no image or emoji id of its own. Its category id decides whether it belongs to the common
 * category.
 */
package com.veltenor.note.ui.record.bean;

import java.io.Serializable;

/**
 * The add or edit button at the end of a category's record types.
 */
public class AddColumn implements ISecondColumn, Serializable {
    private int cateId;
    private String name;
    private boolean selected;

    @Override
    public boolean isAdd() {
        return true;
    }

    public boolean isCommon() {
        // Compares against the shared constant, so an unset cateId of 0 counts as common only if
        // that constant is 0.
        return cateId == SecondColumn.COMMON_CATE_ID;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    @Override
    public int getImgId() {
        // 0 means the cell has no drawable of its own, and the caller picks the icon.
        return 0;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public String getEmojiId() {
        // Null, because this cell stands for no record type.
        return null;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
