/*
 * Wraps one postal address under the field address, split into recipient name, phone, province,
 * city, district, location and a detailed address line.
 */
package com.veltenor.note.ui.mine.bean;

public class MyAddressInfoWrapper {

    public MyAddressInfo address;

    public static class MyAddressInfo {
        public String name;
        public String phone;
        public String province;
        public String city;
        public String district;
        public String location;
        public String address;
    }
}
