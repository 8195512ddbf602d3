/*
 * Carries a complaint about one chat log: setParams copies that log's identifying fields into this
 * object, the getters hand them back unchanged, and getType gives the fixed kind code 3 to the
 * Complain base.
 */
package com.veltenor.note.bean;

import com.veltenor.note.table.ChatLog;
import com.veltenor.note.ui.common.bean.Complain;

/**
 * A complaint about a chat log: the ids the server needs to find the reply.
 */
public class ComplainChatLog extends Complain {

    private String uuid;
    private Long chat_uuid;
    private Integer target_type;
    private Integer reply_content_id;
    private Integer reply_plus_id;
    private String reply_record_id;
    /**
     * A primitive, so it reads 0 until setParams runs, while the boxed ids read null.
     */
    private int role_id;
    private String star_id;

    /** Copies the ids of the chat log; returns this complaint. */
    public ComplainChatLog setParams(ChatLog chatLog) {
        // The values are copied once; later edits to the ChatLog do not reach this complaint. Two
        // fields take differently named sources: reply_record_id comes from getRecord_id and
        // star_id from getUser_star_autokid.
        uuid = chatLog.getUuid();
        chat_uuid = chatLog.getChat_uuid();
        target_type = chatLog.getTarget_type();
        reply_content_id = chatLog.getReply_content_id();
        reply_plus_id = chatLog.getReply_plus_id();
        reply_record_id = chatLog.getRecord_id();
        role_id = chatLog.getRole_id();
        star_id = chatLog.getUser_star_autokid();
        return this;
    }

    @Override
    public int getType() {
        // The code is the same for every instance, whatever fields were copied.
        return 3;
    }

    public String getUuid() {
        return uuid;
    }

    public Long getChat_uuid() {
        return chat_uuid;
    }

    public Integer getTarget_type() {
        return target_type;
    }

    public Integer getReply_content_id() {
        return reply_content_id;
    }

    public Integer getReply_plus_id() {
        return reply_plus_id;
    }

    public String getReply_record_id() {
        return reply_record_id;
    }

    public int getRole_id() {
        return role_id;
    }

    public String getStar_id() {
        return star_id;
    }
}
