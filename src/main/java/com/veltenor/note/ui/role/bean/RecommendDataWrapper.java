/*
 * Two-level recommendation tree. Each top-level Label1 theme has its own person and theater lists
 * plus Label2 subcategories. Each Label2 holds its own person and theater lists under a category
 * id and name.
 */
package com.veltenor.note.ui.role.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索热门
 */

public class RecommendDataWrapper {
    public List<Label1> theme;

    /**
     * 一级
     */
    public static class Label1 implements Serializable {
        public String theme_id, theme_name;
        public List<StarSearch> person;
        public List<TheaterSearch> theater;
        public List<Label2> theme_cate;
    }

    /**
     * 二级
     */
    public static class Label2 implements Serializable {
        public List<StarSearch> person;
        public List<TheaterSearch> theater;
        public String tcate_id, tcate_name;
    }

}
