package com.veltenor.note.ui.train.bean;

import java.util.List;

/**
 * Data of /api/user/audit/mission/get: a page of review cards, today's count and the review pages' links.
 */
public class ReviewRecordWrapper {

    public int code;
    public List<ReviewRecord> corpus;
    public int today_audit;
    public String audit_explain_url;
    public String point_shop_url;
}
