/*
 * Opens the page for a tapped chat record. handleItem treats the item as a ChatLog, parses its
 * JSON value into a reply image or a reply article depending on the item type, and lets that
 * object navigate.
 */
package com.veltenor.note.ui.record.controller;

import android.content.Context;

import com.veltenor.note.bean.MultiItem;
import com.veltenor.note.bean.ReplyArticle;
import com.veltenor.note.bean.ReplyImage;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.table.ChatLog;

public class ChatItemController implements Detachable {

    private Context context;

    public ChatItemController(Context context) {
        this.context = context;
    }

    public void handleItem(MultiItem multiItem) {
        // Any MultiItem other than a ChatLog throws ClassCastException here. Types other than 2
        // and 4 do nothing, and a null parse result is skipped.
        ChatLog chatLog = (ChatLog) multiItem;
        if (chatLog.getItemType() == 2) {
            ReplyImage image = JsonUtils.fromJson(chatLog.value, ReplyImage.class);
            if (image != null) {
                image.goToNextPage(context);
            }
        } else if (chatLog.getItemType() == 4) {
            ReplyArticle article = JsonUtils.fromJson(chatLog.value, ReplyArticle.class);
            if (article != null) {
                article.goToNextPage(context);
            }
        }
    }

    @Override
    public void detach() {

    }
}
