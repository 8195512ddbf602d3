package com.veltenor.note.ui.flower.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A goods' detail page: pictures, sales, shop and the shop's three scores. seller_type "C" is a
 * Taobao shop, any other value a Tmall shop.
 */
public class GoodsDetailsBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> images;
    private String seller_type;
    private String title;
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
    private Eval goods_eval;
    private Eval service_eval;
    private Eval logistics_eval;

    public List<String> getImages() {
        return images;
    }

    public String getSellerType() {
        return seller_type;
    }

    public String getTitle() {
        return title;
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

    /**
     * Link of the beginners' guide page.
     */
    public String getNovice() {
        return novice;
    }

    /**
     * Link of the page that tells how sharing earns in three steps.
     */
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

    /**
     * One shop score ("高", "平", "低") with its colours for Taobao and for Tmall shops.
     */
    public static class Eval implements Serializable {
        private static final long serialVersionUID = 1L;

        private String level_text;
        private String level_background_color;
        private String level_text_color;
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
}
