/*
 * Holds one review record that Gson fills, with two JSON keys mapped through @SerializedName, and
 * prints its fields for logs through toString.
 */
package com.veltenor.note.ui.train.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Description 审核记录
 */
public class CheckDiffRecord implements Serializable {
    private static final long serialVersionUID = 5710373826168432748L;
    @SerializedName("content_id")
    public int contentId;
    public String content;
    public String type;
    @SerializedName("mission_type")
    public String missionType = "";
    public long check_time;
    public int hasImg;
    public int hasAudio;
    
    @Override
    public String toString() {
        return "CheckDiffRecord{" +
                "contentId=" + contentId +
                ", content='" + content + '\'' +
                ", type='" + type + '\'' +
                ", check_time=" + check_time +
                ", hasImg=" + hasImg +
                ", hasAudio=" + hasAudio +
                '}';
    }
}
