package com.veltenor.note.ui.flower.bean;

import java.util.List;

/**
 * Data of /api/shareincome/searchgoods: one page of goods and the list style ("line" or grid).
 */
public class GoodsWrapper {

    private String style;
    private List<Goods> goods_list;

    public String getStyle() {
        return style;
    }

    public List<Goods> getGoods_list() {
        return goods_list;
    }
}
