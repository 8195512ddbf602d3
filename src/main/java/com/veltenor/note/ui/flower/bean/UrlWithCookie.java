/*
 * Pairs a url with a list of key and value cookie entries, held by a non-static inner class.
 */
package com.veltenor.note.ui.flower.bean;

import java.util.List;

public class UrlWithCookie {
    public String url;
    public List<SpecialCookie> cookies;

    public class SpecialCookie {
        public String key;
        public String value;
    }
}
