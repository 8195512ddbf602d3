/*
 * Holds a list of ChatLog entries under the key reply.
 */
package com.veltenor.note.ui.record.bean;

import com.veltenor.note.table.ChatLog;

import java.util.List;

public class ReplyWrapper {
    public List<ChatLog> reply;
}
