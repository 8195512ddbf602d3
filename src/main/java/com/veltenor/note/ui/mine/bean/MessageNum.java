/*
 * Holds the unread counters for messages, likes, replies, private messages and fans. All three
 * methods read only unread_message_num_v2, the raw count, and ignore the combined total and the
 * per-type fields.
 */
package com.veltenor.note.ui.mine.bean;

import java.io.Serializable;

/**
 * 名称：可读的消息数
 */

public class MessageNum implements Serializable {

    //未读的信件总数 = 未读回复 + 未读点赞 + 未读系统信件 + 未读真人交流
    public int unread_total_message_num_v2;
    //名称：未读的信件总数(原始, 包括未到时间的定时信件)
    public int unread_message_num_v2;
    public int unread_zan;
    public int unread_reply;
    public int unread_private;
    public int unread_fan;

    public int getUnReadTotal() {
        return unread_message_num_v2;
    }

    public boolean hasUnreadMessage() {
        return unread_message_num_v2 > 0;
    }

    /**
     * True from 100 upward: 99 gives false and 100 gives true.
     */
    public boolean unReadMore99() {
        return unread_message_num_v2 > 99;
    }
}
