/*
 * Gson maps the JSON key "currency" to the full list and "common_use" to the common-use list.
 */
package com.veltenor.note.ui.home.bean;

import com.veltenor.note.table.Currency;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CurrencyWrapper {
    @SerializedName("currency")
    public List<Currency> all;

    @SerializedName("common_use")
    public List<Currency> commons;
}
