package com.veltenor.note.ui.record.dialog;

import android.app.Dialog;
import android.content.Context;

import com.veltenor.note.table.ChatLog;

/**
 * A reply box under one of a star's messages, which can carry a picture.
 */
public abstract class ReplyDialogBase extends Dialog {

    public ReplyDialogBase(Context context, int themeResId) {
        super(context, themeResId);
    }

    public abstract ChatLog getChatLog();

    public abstract String getPicturePath();

    public abstract void setPicturePath(String picturePath);
}
