/*
 * Holds an authorization type code and its string parameter, with a check for each of the two type
 * values.
 */
package com.veltenor.note.ui.flower.bean;

public class AuthBean {
    /**
     * 授权类型 1：微信授权 2：支付宝授权
     */
    public int type;
    public String param;

    /**
     * Any type other than 1 or 2 makes both checks false.
     */
    public boolean isWxAuth() {
        return type == 1;
    }

    public boolean isAliPayAuth() {
        return type == 2;
    }
}
