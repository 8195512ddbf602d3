/*
 * Plain record of two nicknames, companion days and two star identifiers.
 */
package com.veltenor.note.ui.mine.bean;

public class CharacterCompanionBean {
    public String self_nick;
    public String role_nick;
    public int companion_day;//已陪伴天数
    public String star_autokid;
    public int star_id;
}
