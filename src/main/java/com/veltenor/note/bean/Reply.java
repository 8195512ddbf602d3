/*
 * Holds one reply's fields: ids, a type and value string, and a ctime long.
 */
package com.veltenor.note.bean;

/**
 * 回复
 */
public class Reply {

    public String record_id;
    public int u;
    public int role_id;

    public long ctime;
    public String type;
    public String value;

    public int chat_uuid;

}
