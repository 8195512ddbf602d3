/*
 * Web view screen that loads the page URL passed under the "url" extra, relying on QnX5WebActivity
 * for the browsing itself.
 */
package com.veltenor.note.ui.record.activity;

import com.veltenor.note.ui.common.x5web.QnX5WebActivity;

/**
 * 内置浏览器
 */

public class BrowserActivity extends QnX5WebActivity {

    public static String URL_KEY = "url";
    public static String STAR_ID_KEY = "star_id";
    public static String AUTO_KID_KEY = "auto_kid";
    public static String STAR_NAME_KEY = "star_name";

    private String pageUrl;

    @Override
    protected void initView() {
        super.initView();
    }

    /**
     * Returns null when the intent has no extras, and also when extras exist without a "url"
     * entry.
     */
    @Override
    protected String getLoadUrl() {
        if (getIntent().getExtras() != null) {
            return getIntent().getExtras().getString(URL_KEY);
        }
        return null;
    }


}
