/*
 * Pairs the incoming and outgoing Record of one transfer; both fields are public and start null.
 */
package com.veltenor.note.ui.record.bean;

import com.veltenor.note.table.Record;

public class TransferBean {
    public Record recordIn;
    public Record recordOut;
}
