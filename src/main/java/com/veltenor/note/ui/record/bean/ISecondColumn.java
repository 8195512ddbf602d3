/*
 * Contract for entries in a second column; EmptyColumn implements it as a blank placeholder whose
 * isEmpty is true.
 */
package com.veltenor.note.ui.record.bean;

public interface ISecondColumn {

    boolean isAdd();

    int getImgId();

    String getName();

    boolean isSelected();

    // 是否是空
    boolean isEmpty();

    String getEmojiId();

    void setSelected(boolean selected);
}
