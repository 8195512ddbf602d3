/*
 * Pairs a count field, sum, with the list of gift entries in item.
 */
package com.veltenor.note.ui.record.bean;

import java.util.List;

public class GiftListWrapper {
    public int sum;
    public List<GiftBean> item;
}
