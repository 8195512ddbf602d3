package com.veltenor.note.ui.record.bean;

import com.veltenor.note.bean.MultiItem;

import java.io.Serializable;
import java.util.List;

public class MultiItemWrapper  implements Serializable {

    // start_time  end_time 是一次请求的时间范围
    public long startTime;
    public long endTime;
    public List<MultiItem> multiItems;
    // 这次请求数据中的最大时间
    public long maxTime;
    /**
     * With maxTime, these bound the returned data, not the requested range.
     */
    public long minTime;
}
