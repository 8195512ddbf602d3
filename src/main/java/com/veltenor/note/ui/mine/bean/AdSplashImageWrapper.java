/*
 * Splash image list together with deadline, payment status and service status fields.
 */
package com.veltenor.note.ui.mine.bean;

import java.util.List;

public class AdSplashImageWrapper {
    public String coopen_ad_close_service_deadline;
    public long coopen_ad_close_service_deadline_timestamp;
    public int coopen_ad_close_service_payment_status;//0：关闭状态  1：开启状态
    private int coopen_ad_close_service_status;
    public List<AdSplashImageEntity> item;

    /**
     * The service status is private and read only here; only the value 1 counts as opened.
     */
    public boolean isOpened() {
        return coopen_ad_close_service_status == 1;
    }
}
