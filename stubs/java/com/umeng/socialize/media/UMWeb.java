package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK (not served by any registry): a web page link to share.
 */
public class UMWeb extends BaseMediaObject {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }
}
