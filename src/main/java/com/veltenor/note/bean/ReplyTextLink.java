/*
 * Holds a text reply that carries a link. goToNextPage sends a non-empty link to
 * IntentHelper.openUrl. Otherwise it passes link_target under BrowserActivity.URL_KEY to
 * WebRouter, which opens the page named by link_action.
 */
package com.veltenor.note.bean;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.veltenor.note.ui.common.util.IntentHelper;
import com.veltenor.note.ui.common.x5web.WebRouter;
import com.veltenor.note.ui.record.activity.BrowserActivity;

public class ReplyTextLink extends BaseRecord {

    public String text;
    public String link_target;
    public String link_title;
    public String link_action;
    public String link;

    public void goToNextPage(Context context) {
        if (!TextUtils.isEmpty(link)) {
            IntentHelper.openUrl(context, link);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(BrowserActivity.URL_KEY, link_target);
            WebRouter.openPage(context, link_action, bundle);
        }
    }

}
