package com.kepler.jd.sdk.bean;

/**
 * Stand-in for the JD Kepler SDK (not served by any registry): settings shared by all JD pages.
 */
public class KeplerGlobalParameter {
    private static final KeplerGlobalParameter SINGLETON = new KeplerGlobalParameter();
    private String backTagId;

    public static KeplerGlobalParameter getSingleton() {
        return SINGLETON;
    }

    public void setJDappBackTagID(String id) {
        backTagId = id;
    }
}
