package com.kepler.jd.sdk.bean;

/**
 * Stand-in for the JD Kepler SDK (not served by any registry): extra data sent with a JD page.
 */
public class KeplerAttachParameter {
    private String customerInfo;

    public void setCustomerInfo(String customerInfo) {
        this.customerInfo = customerInfo;
    }
}
