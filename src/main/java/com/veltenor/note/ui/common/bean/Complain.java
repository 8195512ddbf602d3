/*
 * Subclasses supply an integer code through getType, and the four checks test it against 0 to 3,
 * so any other code makes every check false.
 */
package com.veltenor.note.ui.common.bean;

import java.io.Serializable;

public abstract class Complain implements Serializable {

    // 是否为投诉评论
    public boolean isComplainComment() {
        return getType() == 0;
    }

    // 是否投诉番剧
    public boolean isComplainTheater() {
        return getType() == 1;
    }

    // 是否投诉帖子
    public boolean isComplainPost() {
        return getType() == 2;
    }

    // 是否投诉聊天记录
    public boolean isComplainChatLog() {
        return getType() == 3;
    }

    public abstract int getType();
}
