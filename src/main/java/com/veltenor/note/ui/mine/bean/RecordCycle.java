/*
 * Holds the start and end of one record period as long values; toString prints both.
 */
package com.veltenor.note.ui.mine.bean;

public class RecordCycle {
    public long startTime;
    public long endTime;

    @Override
    public String toString() {
        return "RecordCycle{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
