/*
 * Commend is a non-static inner class, so each instance needs an enclosing CommendWrapper.
 */
package com.veltenor.note.ui.mine.bean;

import java.util.List;

public class CommendWrapper {
    public class Commend {
        public long send_time;
    }

    public List<Commend> commendList;
}
