/*
 * Purchase action entry with texts, a link, a type string and price configurations. The is-methods
 * classify the entry by comparing type against fixed strings, so a null type matches none of them.
 */
package com.veltenor.note.ui.mine.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BuyDiamond {
    public String title;//购买钻石
    public String label_id;
    public String icon;
    public String button_text;//购买钻石
    /**
     * JSON key desc is mapped onto subTitle by Gson.
     */
    @SerializedName("desc")
    public String subTitle;
    public String link;
    public String type;
    public String detail;//圆角矩形中的文字
    public String discounts_desc;
    public List<Conf> conf;

    public static class Conf {
        public int price_conf_id;
    }

    public int getPriceId() {
        // Returns the first conf's price_conf_id, or -1 when conf is null, is empty or starts with
        // null.
        if (conf != null && conf.size() > 0 && conf.get(0) != null) {
            return conf.get(0).price_conf_id;
        }
        return -1;
    }

    public boolean isBuyDiamond() {
        return "buy_diamond".equals(type);
    }

    public boolean isBuyVip() {
        return "buy_vip".equals(type);
    }

    public boolean isShopping() {
        return "buy_third".equals(type);
    }
}
