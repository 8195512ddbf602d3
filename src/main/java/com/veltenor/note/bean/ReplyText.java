/*
 * Holds a text reply with its time and an optional icon key.
 */
package com.veltenor.note.bean;

import android.text.TextUtils;

public class ReplyText extends BaseRecord{

    public String text;

    public String time;

    public String icon;

    public boolean showIcon()
    {
        // True only for the exact key "chicken_gone"; a null, empty or any other icon returns
        // false.
        if(TextUtils.isEmpty(icon))return false;
        if("chicken_gone".equals(icon))return true;
        return false;
    }

}
