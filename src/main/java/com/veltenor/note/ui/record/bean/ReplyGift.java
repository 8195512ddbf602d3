/*
 * BaseRecord subclass describing a gift inside a reply, with expiry and power rules.
 */
package com.veltenor.note.ui.record.bean;

import com.veltenor.note.bean.BaseRecord;

public class ReplyGift extends BaseRecord {
    public String ctime;
    public long deadline;
    public boolean free;
    public String gift_category;
    public String gift_icon;
    public String gift_name;
    public String postscript;
    public String type;
    public String user_gift_id;
    public String self_nick;
    public String star_nick;

    public boolean isReceive;

    /* 是否扣除体力,当前定义的是付费礼物扣除体力  免费领取的不需要扣除体力 为true时消耗体力*/
    public boolean isConsumePower() {
        return !free;
    }

    public boolean isExpire() {
        // Compares deadline in seconds against current epoch milliseconds divided by 1000. For
        // example, deadline 100 at 150 s is expired, but a gift with isReceive true never reports
        // expired.
        return deadline < System.currentTimeMillis() / 1000 && !isReceive;
    }
}
