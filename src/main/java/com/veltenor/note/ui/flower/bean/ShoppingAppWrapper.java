/*
 * Holds a serializable count and a list of shopping app entries, each with a link, name, nick and
 * two image strings.
 */
package com.veltenor.note.ui.flower.bean;

import java.io.Serializable;
import java.util.List;

public class ShoppingAppWrapper implements Serializable {

    private static final long serialVersionUID = -6624879166102155624L;

    /**
     * count is stored as sent and is never checked against the size of coos.
     */
    public int count;
    public List<ShopApp> coos;

    public static class ShopApp implements Serializable {

        private static final long serialVersionUID = -6768433244109942537L;

        public String link;
        public String name;
        public String img_3x;
        public String img_2x;
        public String nick;
    }
}
