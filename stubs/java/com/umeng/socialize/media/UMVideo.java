package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK (not served by any registry): a video link to share.
 */
public class UMVideo extends BaseMediaObject {
    private final String url;

    public UMVideo(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }
}
