package com.veltenor.note.ui.mine.bean;

import java.util.List;

/**
 * Data of api/dg/postoffice/future/comments: the message board of the future-letter page.
 */
public class MessageBoardWrapper {

    public List<MessageBoard> list;

    public static class MessageBoard {
        public String avatar;
        public String nick;
        public String content;
        public String resource;
        public String img;
    }
}
