/*
 * Serializable gift entry filled from JSON. Fields with @SerializedName map snake_case keys such
 * as ctime_str or gift_icon to camelCase names, while the other fields use their own names as
 * keys.
 */
package com.veltenor.note.ui.record.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GiftBean implements Serializable {
    public long ctime;
    public String headimg;
    @SerializedName("ctime_str")
    public String ctimeStr;
    @SerializedName("self_name")
    public String selfName;
    @SerializedName("star_name")
    public String starName;
    public String mark;
    public String key;
    public long id;
    @SerializedName("gift_icon")
    public String giftIcon;
    @SerializedName("gift_name")
    public String giftName;
    @SerializedName("created_at")
    public String createAt;
}
