/*
 * BaseRecord subclass linking a table RecordType to a symbol string, with an optional
 * autoStarsName. It names the table type in full because this package also declares an annotation
 * called RecordType.
 */
package com.veltenor.note.ui.record.bean;

import com.veltenor.note.bean.BaseRecord;

public class RecordSymbol extends BaseRecord {

    public com.veltenor.note.table.RecordType recordType;
    public String symbol;
    public String autoStarsName;

    /**
     * The two-argument form leaves autoStarsName null.
     */
    public RecordSymbol(com.veltenor.note.table.RecordType recordType, String symbol){
        this.recordType = recordType;
        this.symbol = symbol;
    }

    public RecordSymbol(com.veltenor.note.table.RecordType recordType, String symbol, String autoStarsName){
        this.recordType = recordType;
        this.symbol = symbol;
        this.autoStarsName = autoStarsName;
    }
}
