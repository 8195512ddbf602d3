/*
 * Serializable price option for a paid offer, carrying original and discounted prices, descriptive
 * texts, limits and a local countDownOver flag.
 */
package com.veltenor.note.ui.mine.bean;

import com.veltenor.note.library.utils.NumberUtils;

import java.io.Serializable;

public class AdAssistantPayEntity implements Serializable {
    private static final long serialVersionUID = 5709958744323077056L;
    public double price;
    public int num;
    public String unit;
    public String desc;//限时优惠、特价入场
    public double discounts_price;
    public int price_conf_id;
    public String price_desc;
    public String price_long_desc;//限时优惠、特价入场 原价
    public int expire_time;
    public int is_limit;
    public String limit_desc;//每人限购一份
    public int default_choice;
    public String price_icon;//右侧角标描述

    public boolean countDownOver;//限时时间是否倒计时结束

    /**
     * Returns price minus discounts_price through NumberUtils.subtract with argument 2, instead of
     * raw double subtraction.
     */
    public double getLessPrice() {
        return NumberUtils.subtract(price, discounts_price, 2);
    }
}
