package com.veltenor.note.utils;

public class ApiConfig {
    // 接口域名，可通过setBaseUrl切换
    public static String baseUrl = "https://api.notes.example";

    /**
     * Every later read of baseUrl sees this value; it is not checked.
     */
    public static void setBaseUrl(String baseUrl) {
        ApiConfig.baseUrl = baseUrl;
    }

}
