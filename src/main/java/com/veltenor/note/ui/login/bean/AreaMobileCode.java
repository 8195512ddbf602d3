/*
 * Gson model for one area entry, mapping the mp_code and English JSON keys.
 */
package com.veltenor.note.ui.login.bean;

import com.google.gson.annotations.SerializedName;

public class AreaMobileCode {

    @SerializedName("mp_code")
    public String code;
    @SerializedName("English")
    public String name;

}
