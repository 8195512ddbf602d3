package com.veltenor.note.ui.train.bean;

/**
 * Data of /api/user/audit/detail/get: the reviewer's counts, texts and links, and the characters to guard.
 */
public class ReviewStarWrapper {

    public ReviewStar reviewStar;
    public int type;
    public String qqUrl;
    public String qqNumber;
    public int checkTips;
    public int checkMission;
    public int auditPassCount;
    public int audit_pass_check_count;
    public int audit_pass_same_count;
    public int audit_reject_diff_count;
    public float audit_pass_check_percent;
    public String pointShopUrl;
    public String auditExplainUrl;
    public String text0;
    public String text1;
    public int totalMission;
}
