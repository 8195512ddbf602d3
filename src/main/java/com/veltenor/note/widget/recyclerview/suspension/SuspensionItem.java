package com.veltenor.note.widget.recyclerview.suspension;

/**
 * A list item that belongs to a titled group; the group title sticks at the top while scrolling.
 */
public interface SuspensionItem {

    boolean isShowSuspension();

    String getSuspensionTag();
}
