/*
 * Entry-status response. isToast compares prompt_type with "toast" in a null-safe way, so a null
 * value also gives false.
 */
package com.veltenor.note.ui.train.bean;

import android.text.TextUtils;

public class ReviewEntranceBean {

    public int status;
    public String prompt;
    public int audit_type;

    private String prompt_type = "";
    public String url;
    public boolean isToast() {
        return TextUtils.equals("toast", prompt_type);
    }
}
