/*
 * Carries one ISecondColumn in a public field supplied at construction.
 */
package com.veltenor.note.event;

import com.veltenor.note.ui.record.bean.ISecondColumn;

public class SecondColumnEvent {

    public ISecondColumn column;

    public SecondColumnEvent(ISecondColumn column) {
        this.column = column;
    }
}
