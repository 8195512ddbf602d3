/*
 * Holds an authorization url and a flag, and isAuth is true only when special_authorized is
 * exactly 1.
 */
package com.veltenor.note.ui.flower.bean;

public class TbAuth {
    public String authorization_url;

    /**
     * 用于判断用户的特殊权益是否已经生效，默认：0：未生效 1：已生效
     */
    public int special_authorized;

    public boolean isAuth() {
        return special_authorized == 1;
    }
}
