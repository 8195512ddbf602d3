/*
 * Serializable wrapper around a list of table RecordType entries. The constructor keeps the given
 * list reference, so later changes to that list show here.
 */
package com.veltenor.note.ui.record.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 记录分类列表数据
 */
public class RecordTypeData implements Serializable {

    private static final long serialVersionUID = 6114912877084773466L;

    public List<com.veltenor.note.table.RecordType> recordTypes;

    public RecordTypeData(List<com.veltenor.note.table.RecordType> recordTypes){
        this.recordTypes = recordTypes;
    }
}
