package com.veltenor.note.utils;

public class ApiConfig {
    // 接口域名，可通过setBaseUrl切换
    public static String BASE_URL = "https://api.notes.example";

    /**
     * Every later read of BASE_URL sees this value; it is not checked.
     */
    public static void setBaseUrl(String baseUrl) {
        ApiConfig.BASE_URL = baseUrl;
    }

}
