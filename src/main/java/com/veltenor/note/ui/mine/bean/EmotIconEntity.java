package com.veltenor.note.ui.mine.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmotIconEntity {
    public int autokid; //表情包id
    @SerializedName("user_id")
    public int userId;
    @SerializedName("status")
    public int status;
    @SerializedName("mtime")
    public long mTime;
    @SerializedName("ctime")
    public long cTime;
    /**
     * The JSON key differs from the field name, so the key string must match the server.
     */
    @SerializedName("copyright_nick")
    public String creator;
    public List<String> images;
}
