package com.veltenor.note.ui.mine.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The server's WeChat Pay order, as the WeChat app needs it.
 */
public class WxPayParams {

    public String appid;
    public String partnerid;
    public String prepayid;
    @SerializedName("package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
