/*
 * Placeholder ISecondColumn that reports itself as empty. isEmpty returns true, and every other
 * getter returns false, zero or null. setSelected ignores its argument, so the selection state
 * never changes. It is serializable and cloneable.
 */
package com.veltenor.note.ui.record.bean;

import java.io.Serializable;

public class EmptyColumn implements ISecondColumn, Serializable, Cloneable{
    private static final long serialVersionUID = 1411883395045579945L;

    @Override
    public boolean isAdd() {
        return false;
    }

    @Override
    public int getImgId() {
        return 0;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public String getEmojiId() {
        return null;
    }

    @Override
    public void setSelected(boolean selected) {
    }

    @Override
    public EmptyColumn clone() {
        // Because the class implements Cloneable, Object.clone does not throw here, so the null
        // return is not reached. The class has no fields, so the shallow copy is complete.
        try {
            EmptyColumn emptyColumn = (EmptyColumn) super.clone();
            return emptyColumn;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
