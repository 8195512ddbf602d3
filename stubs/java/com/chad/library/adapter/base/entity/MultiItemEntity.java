/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (no registry serves it), written for this project
 * from its callers: a row that tells the multi-type adapter its view type.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
