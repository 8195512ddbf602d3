/*
 * Holds an image reply that can also act as a link, with its source and its width and height.
 */
package com.veltenor.note.bean;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.veltenor.note.ui.common.util.IntentHelper;
import com.veltenor.note.ui.common.x5web.WebRouter;
import com.veltenor.note.ui.record.activity.BrowserActivity;

public class ReplyImage extends BaseRecord{

    public String link_target;
    public String link_title;
    public String link_action;
    public String link;
    public String img_src;
    public int width;
    public int height;

    /**
     * A non-empty link is opened directly by IntentHelper. Otherwise WebRouter opens the page
     * named by link_action, with link_target passed under BrowserActivity.URL_KEY.
     */
    public void goToNextPage(Context context) {
        if(!TextUtils.isEmpty(link))
        {
            IntentHelper.openUrl(context, link);
        }else
        {
            Bundle bundle = new Bundle();
            bundle.putString(BrowserActivity.URL_KEY, link_target);
            WebRouter.openPage(context, link_action, bundle);
        }
    }

    /**
     * Tests link_target, not link, so an image with only link set returns false here, even though
     * goToNextPage would still open it.
     */
    public boolean isLink() {
        return !TextUtils.isEmpty(link_target);
    }

}
