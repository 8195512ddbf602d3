/*
 * Pairs a chat group's name with a list of ChatLog records.
 */
package com.veltenor.note.ui.role.bean;

import com.veltenor.note.table.ChatLog;

import java.util.List;

public class DeleteMembersWrapper {
    public String chat_group_name;
    public List<ChatLog> lists;
}
