/*
 * Holds one column's list of ISecondColumn items, tagged with a category id, a numeric id and an
 * edit flag. It can be serialized and sorted by id. A cateId equal to COMMON_CATE_ID marks the
 * common column.
 */
package com.veltenor.note.ui.record.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class SecondColumn implements Serializable, Comparable {

    private static final long serialVersionUID = 3113758268284414163L;
    /**
     * Static and not final, starting at -1; isCommon reads its current value on every call.
     */
    public static int COMMON_CATE_ID=-1;

    private boolean canEdit;
    private int cateId;
    private long id;
    private List<ISecondColumn> iSecondColumns;

    public boolean isCommon(){
        return cateId==COMMON_CATE_ID;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<ISecondColumn> getiSecondColumns() {
        return iSecondColumns;
    }

    public void setiSecondColumns(List<ISecondColumn> iSecondColumns) {
        this.iSecondColumns = iSecondColumns;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        if (o instanceof SecondColumn) {
            SecondColumn secondCloumn = (SecondColumn) o;
            if (id > secondCloumn.id) {
                return 1;
            } else if (id == secondCloumn.id) {
                return 0;
            }
        }
        return -1;
    }
}
