package com.veltenor.note.ui.home.bean;

import java.util.List;

/**
 * Data of api/dg/banner: the pictures of a banner, each with the link it opens.
 */
public class BannerWrapper {
    public List<Item> list;

    public static class Item {
        public String img;
        public String link;
    }
}
