/*
 * BaseRecord subclass that wraps one UStar passed to its constructor.
 */
package com.veltenor.note.ui.record.bean;

import com.veltenor.note.bean.BaseRecord;
import com.veltenor.note.table.UStar;

public class RecordUstar extends BaseRecord {

    public UStar uStar;

    public RecordUstar(UStar uStar){
        this.uStar = uStar;
    }
}
