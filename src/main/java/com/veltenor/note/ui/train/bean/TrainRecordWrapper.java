package com.veltenor.note.ui.train.bean;

import java.util.List;

/**
 * Data of /api/guide/rule/alltype/getlist/v2: a page of the user's training rules and the cursor for the next.
 */
public class TrainRecordWrapper {

    public List<TrainRecord> list;
    public long endTime;
}
