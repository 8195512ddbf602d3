/*
 * Mutable pair of a result code and a phone token; the getter and setter names keep the snake_case
 * field name phone_token.
 */
package com.veltenor.note.ui.mine.bean;

public class PhoneToken {

    private int code;
    private String phone_token;

    public int getCode() {
        return code;
    }

    public String getPhone_token() {
        return phone_token;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setPhone_token(String phone_token) {
        this.phone_token = phone_token;
    }
}
