/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (no registry serves it), written for this project
 * from its callers: a row that can expand into its sub-rows (BaseQuickAdapter.expand/collapse).
 */
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
