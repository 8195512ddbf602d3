/*
 * Response bean that maps err_code to errCode and carries a success flag, a message and a nested
 * check value.
 */
package com.veltenor.note.ui.train.bean;

import com.google.gson.annotations.SerializedName;

public class ReviewCheckModifyBean {

    @SerializedName("err_code")
    public int errCode;
    public boolean success;
    public CheckBean data;
    public String message;
    public static class CheckBean {

        public int check;

    }
}
