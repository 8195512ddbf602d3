/*
 * Holds an article reply's image, title, summary and link fields. goToNextPage opens link through
 * IntentHelper when link is non-empty.
 */
package com.veltenor.note.bean;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.veltenor.note.ui.common.util.IntentHelper;
import com.veltenor.note.ui.common.x5web.WebRouter;
import com.veltenor.note.ui.record.activity.BrowserActivity;

public class ReplyArticle extends BaseRecord{

    public String img_src;
    public String title;
    public String link_target;
    public String link_action;
    public String link;
    public String summary;

    public void goToNextPage(Context context) {
        if(!TextUtils.isEmpty(link))
        {
            IntentHelper.openUrl(context, link);
        }else
        {
            // With no link, link_target is put in a Bundle under BrowserActivity.URL_KEY, and
            // link_action picks the page that WebRouter opens.
            Bundle bundle = new Bundle();
            bundle.putString(BrowserActivity.URL_KEY, link_target);
            WebRouter.openPage(context, link_action, bundle);
        }
    }

}
