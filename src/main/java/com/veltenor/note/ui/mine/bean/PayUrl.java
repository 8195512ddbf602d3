/*
 * Read-only holder for a payment URL and its order number, exposed as getUrl and getOrderNo.
 */
package com.veltenor.note.ui.mine.bean;

public class PayUrl {

    private String url;
    private String order_no;

    public String getUrl() {
        return url;
    }

    public String getOrderNo() {
        return order_no;
    }
}
