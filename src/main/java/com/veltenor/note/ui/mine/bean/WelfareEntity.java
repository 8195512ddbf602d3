package com.veltenor.note.ui.mine.bean;

import com.google.gson.annotations.SerializedName;

public class WelfareEntity {
    //福利标题
    public String title;
    //次级标题
    public String subtitle;
    //图片
    public String image_url;
    //跳转
    public String ddjz_action;
    //目标
    public String ddjz_target;
    //0 进行中 1未开始 2已结束 3失效
    public int time_status;

    /**
     * The JSON key ad_id maps to the camel-case field adId.
     */
    @SerializedName("ad_id")
    public int adId;

    /**
     * Dates stay as strings and are not parsed here.
     */
    public String start_date;

    public  String end_date;
}
