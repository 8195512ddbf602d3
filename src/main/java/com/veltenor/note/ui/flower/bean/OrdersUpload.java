/*
 * Holds one upload result for a goods id, read mostly through checks on the status string and the
 * has_coupon flag.
 */
package com.veltenor.note.ui.flower.bean;

public class OrdersUpload {

    public String goods_id;
    public String success;
    public String url;
    public String status;
    /**
     * Starts as an empty string rather than null.
     */
    public String title = "";
    public int has_coupon;

    /**
     * Reads status, not the success field. isReward tests the same "success" string, so the two
     * always agree. A null status makes every status check false, because the constant is the
     * receiver of equals.
     */
    public boolean isSuccess() {
        return "success".equals(status);
    }

    public boolean isFailed() {
        return "failed".equals(status);
    }

    public boolean isReward() {
        return "success".equals(status);
    }

    public boolean isNotInMainLib() {
        return "not_in_main_lib".equals(status);
    }

    public boolean isBusy() {
        return "busy".equals(status);
    }

    public boolean hasCoupon() {
        return has_coupon == 1;
    }

}
