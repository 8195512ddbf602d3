/*
 * Carries a sign-in status, a message and an update time; is_sign equal to 1 means signed.
 */
package com.veltenor.note.ui.record.bean;

public class SignGift {

    public int is_sign;
    public String msg;
    public String updated_at;


    /**
     * 是否签到
     */
    public boolean isSigned() {
        return is_sign == 1;
    }
}
