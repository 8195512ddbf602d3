/*
 * Bundles a DDMail list with future_text, point_text and future_last_time values, mapped to
 * camel-case fields through Gson's @SerializedName.
 */
package com.veltenor.note.bean;

import com.veltenor.note.table.DDMail;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 邮件模型
 */
public class DDMailWrapper {
    public List<DDMail> list;

    @SerializedName("future_text")
    public String futureText;

    @SerializedName("point_text")
    public String pointText;

    @SerializedName("future_last_time")
    public long futureLastTime;
}
