/*
 * Holds the type, title, text, icon, name and theater_id of one reply record, all as strings.
 */
package com.veltenor.note.bean;

public class ReplyInviteTheaterGroup extends BaseRecord{

    public String type;
    public String title;
    public String text;
    public String icon;
    public String name;
    public String theater_id;

}
