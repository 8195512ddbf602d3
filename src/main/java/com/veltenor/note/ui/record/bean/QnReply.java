/*
 * Outer shell that holds only SubReply, a reply text paired with the next choice id.
 */
package com.veltenor.note.ui.record.bean;

public class QnReply {

    public static class SubReply {

        public long next_choose_id;
        public String text;
    }
}
