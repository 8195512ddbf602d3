/*
 * Holds a shop item's details: title, image list, seller and shop fields, and three Eval ratings
 * for goods, service and logistics. The getters return the fields as stored, with no null checks
 * or conversion, so missing data comes back null. The class is Serializable, and Eval is too,
 * because serializing the bean also serializes its three Eval fields.
 */
package com.veltenor.note.ui.flower.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Data of /api/share/getorderinfo: a shop item's details, with the shop's three ratings.
 */
public class GoodsDetailsBean implements Serializable {

    /**
     * Field names are snake_case while the getters are camelCase, so a field-name-based parser
     * depends on these spellings; renaming a field changes which data it receives.
     */
    private String title;
    /**
     * Returned as held by getImages, so callers share this list, and it may be null.
     */
    private List<String> images;
    private String seller_type;
    private String postage;
    private String sell_count;
    private String shop_address;
    private String seller_nick;
    private String shop_icon;
    private String cert_icon;
    private String credit_level_icon;
    private String brand_icon;
    private String novice;
    private String three_step;
    /**
     * goods_eval, service_eval and logistics_eval all use the same Eval shape.
     */
    private Eval goods_eval;
    private Eval service_eval;
    private Eval logistics_eval;

    /**
     * One shop rating: its text and the colours it is shown in (Tmall shops have their own).
     */
    public static class Eval implements Serializable {
        /**
         * Each colour is a raw string, not parsed here.
         */
        private String level_text;
        private String level_background_color;
        private String level_text_color;
        /**
         * The Tmall pair is a separate set of colours, parallel to the two above; the caller
         * chooses which set to use.
         */
        private String tmall_level_background_color;
        private String tmall_level_text_color;

        public String getLevelText() {
            return level_text;
        }

        public String getLevelBackgroundColor() {
            return level_background_color;
        }

        public String getLevelTextColor() {
            return level_text_color;
        }

        public String getTmallLevelBackgroundColor() {
            return tmall_level_background_color;
        }

        public String getTmallLevelTextColor() {
            return tmall_level_text_color;
        }
    }

    public String getTitle() {
        return title;
    }

    public List<String> getImages() {
        return images;
    }

    public String getSellerType() {
        return seller_type;
    }

    public String getPostage() {
        return postage;
    }

    public String getSellCount() {
        return sell_count;
    }

    public String getShopAddress() {
        return shop_address;
    }

    public String getSellerNick() {
        return seller_nick;
    }

    public String getShopIcon() {
        return shop_icon;
    }

    public String getCertIcon() {
        return cert_icon;
    }

    public String getCreditLevelIcon() {
        return credit_level_icon;
    }

    public String getBrandIcon() {
        return brand_icon;
    }

    public String getNovice() {
        return novice;
    }

    public String getThreeStep() {
        return three_step;
    }

    public Eval getGoodsEval() {
        return goods_eval;
    }

    public Eval getServiceEval() {
        return service_eval;
    }

    public Eval getLogisticsEval() {
        return logistics_eval;
    }
}
