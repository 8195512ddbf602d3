/*
 * Describes one mail item through public fields and classifies it by accept_type.
 */
package com.veltenor.note.ui.mine.bean;

public class Mail {

    public String name;
    public int accept_type;
    public String cover;
    public String goods_id;
    public String stamp_id;
    public String price;
    public int remaining;

    public Mail(int type) {
        accept_type = type;
    }

    /**
     * accept_type 2 counts as email and 1 as physical; any other value matches neither method.
     */
    public boolean isEmail() {
        return accept_type == 2;
    }

    public boolean isPhysics() {
        return accept_type == 1;
    }

    /**
     * Only exactly zero counts as sold out, for example remaining 3 gives false.
     */
    public boolean isSoldOut() {
        return remaining == 0;
    }

}
