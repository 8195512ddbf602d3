/*
 * Response to submitting a review mission. The JSON data object maps into reviewMissionSubmitBean,
 * next to err_code, success and message.
 */
package com.veltenor.note.ui.train.bean;

import com.google.gson.annotations.SerializedName;

public class ReviewMissionSubmitWrapper {

    @SerializedName("data")
    public ReviewMissionSubmitBean reviewMissionSubmitBean;
    public int err_code;
    public boolean success;
    public String message;
    public static class ReviewMissionSubmitBean {

        public int point;

        public int audit_pass_same_count;
        @SerializedName("audit_pass_count")
        public int auditPassCount;

        @SerializedName("is_modify")
        public int isModify;
        @SerializedName("total_mission")
        public int totalMission;
        @SerializedName("pass_mission")
        public int passMission;
        @SerializedName("check_mission")
        public int checkMission;
        @SerializedName("audit_type")
        public int auditType;
        @SerializedName("audit_choose")
        public int auditChoose;
        /**
         * Stored as a float, unlike the int counters, and mtime is stored as a long.
         */
        public float audit_pass_check_percent;
        public long mtime;
        public int audit_pass_check_count;
        //拒绝
        public int audit_reject_diff_count;
    }
}
