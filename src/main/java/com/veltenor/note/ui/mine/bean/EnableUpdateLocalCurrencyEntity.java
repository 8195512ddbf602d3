/*
 * Holds the server reply on whether the local currency may be changed, with its message.
 */
package com.veltenor.note.ui.mine.bean;

public class EnableUpdateLocalCurrencyEntity {
    public String msg;
    public int allow_update;

    /**
     * Only 1 allows the change. A missing field leaves 0 and reads as not allowed.
     */
    public boolean isEnable() {
        return allow_update == 1;
    }
}
