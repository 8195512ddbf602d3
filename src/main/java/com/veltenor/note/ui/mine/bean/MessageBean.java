/*
 * Combines a show flag with an optional MessageNum and forwards each unread query to it, treating
 * a null MessageNum as having no unread messages.
 */
package com.veltenor.note.ui.mine.bean;

/**
 * 名称：角标数字
 */

public class MessageBean {
    public boolean isShow;
    public MessageNum messageNum;

    public MessageBean(boolean isShow, MessageNum messageNum) {
        this.isShow = isShow;
        this.messageNum = messageNum;
    }

    /**
     * Returns 0 when messageNum is null; otherwise returns MessageNum's raw unread count, not its
     * combined total.
     */
    public int getUnReadTotal(){
        if (messageNum != null) {
            return messageNum.getUnReadTotal();
        }
        return 0;
    }

    public boolean hasUnreadMessage() {
        return messageNum != null && messageNum.hasUnreadMessage();
    }

    public boolean unReadMore99() {
        return messageNum != null && messageNum.unReadMore99();
    }
}
