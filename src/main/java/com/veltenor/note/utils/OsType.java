/*
 * Maps the manufacturer string to a vendor flavour by substring match. The branches are tested in
 * order, so the first match wins, and anything unmatched is ANDROID.
 */
package com.veltenor.note.utils;

/**
 * The maker's Android flavour, for the device report.
 */
public enum OsType {
    MIUI, EMUI, FLYME, COLOROS, FUNTOUCH, ANDROID;

    public static OsType getType() {
        String maker = DeviceUtils.getManufacturer();
        // contains is case-sensitive, so only lowercase maker names match.
        if (maker.contains("xiaomi") || maker.contains("redmi")) {
            return MIUI;
        } else if (maker.contains("huawei") || maker.contains("honor")) {
            return EMUI;
        } else if (maker.contains("meizu")) {
            return FLYME;
        } else if (maker.contains("oppo") || maker.contains("realme") || maker.contains("oneplus")) {
            return COLOROS;
        } else if (maker.contains("vivo")) {
            return FUNTOUCH;
        }
        return ANDROID;
    }
}
