package com.veltenor.note.ui.mine.bean;

import java.io.Serializable;

/**
 * Data of /api/user/address: the delivery address, under the names /api/user/address/update takes
 * (county is the district), and address_all, the whole address in one line.
 */
public class DeliveryAddressEntity implements Serializable {

    private String name;
    private String mobilephone;
    private String province;
    private String city;
    private String county;
    private String address_detail;
    private String address_all;

    public String getName() {
        return name;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return county;
    }

    public String getAddressDetail() {
        return address_detail;
    }

    public String getAddressAll() {
        return address_all;
    }
}
