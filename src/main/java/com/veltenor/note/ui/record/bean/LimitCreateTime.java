package com.veltenor.note.ui.record.bean;

/**
 * Two bounds of a create-time range; their order is not checked.
 */
public class LimitCreateTime {
    public long maxCreateTime;
    public long minCreateTime;
}
