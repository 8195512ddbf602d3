/*
 * Holds an empty placeholder row that carries no data and reports view type 2 to the adapter.
 */
package com.veltenor.note.ui.mine.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class EmptyBean implements MultiItemEntity {

    @Override
    public int getItemType() {
        return 2;
    }

}
