/*
 * Bundles a UStar with a chat group name and the ChatLog list returned with it.
 */
package com.veltenor.note.ui.role.bean;

import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.UStar;

import java.util.List;

/**
 * 包含UStar和服务端返回的ChatLog
 */

public class UStarWrapper {

    public UStar uStar;
    public String chat_group_name;
    public List<ChatLog> lists;
}
