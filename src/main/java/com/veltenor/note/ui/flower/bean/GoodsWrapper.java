package com.veltenor.note.ui.flower.bean;

import java.util.List;

/**
 * One page of goods search results; style "line" shows them as rows, anything else as blocks.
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
