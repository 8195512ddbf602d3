package com.veltenor.note.constant;

/**
 * Bundle keys of the "openNativePage" route: the target page under BrowserActivity's URL key (which
 * WebRouter reads) and the page's JSON parameter under AppConstants.bridgeParam.
 */
public class IntentKeys {

    public static final String KEY_INTENT_PATH = "url";
    public static final String KEY_INTENT_BEAN = AppConstants.bridgeParam;
    public static final String KEY_INTENT_COMMENT_MUID = "comment_muid";
    public static final String KEY_INTENT_THEATER_CONTENT_ID = "theater_content_id";
}
