package com.veltenor.note.ui.mine.bean;

/**
 * Data of api/user/vip/getUserVipOpenProgress: whether the user is VIP (is_vip 1), as the head-wear page reads it.
 */
public class VipOpenServiceStatus {
    private int is_vip;

    public boolean isVip() {
        return is_vip == 1;
    }
}
