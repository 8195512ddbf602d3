/*
 * Pairs a count with a list of WelfareEntity items; count is stored apart from the list, not taken
 * from its size.
 */
package com.veltenor.note.ui.mine.bean;

import java.util.List;

public class WelfareWrapper {

    public int count;
    public List<WelfareEntity> list;
}
