/*
 * Wraps the list of ledger entries in a response.
 */
package com.veltenor.note.ui.mine.bean;

import java.util.List;

public class DiamondRecordWrapper {
    public List<DiamondDetail> list ;
}
