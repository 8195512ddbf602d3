/*
 * Response bean whose showType and promptType are read only through isToast and
 * isShowNegativeButton, and each check is true when its code is 1.
 */
package com.veltenor.note.ui.train.bean;

public class ReviewApplyGuardStarBean {

    public int code;

    public String message;

    private int showType;

    private int promptType;

    public String url;


    public boolean isToast() {
        return showType == 1;
    }

    public boolean isShowNegativeButton() {
        return promptType == 1;
    }
}
