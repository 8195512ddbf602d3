/*
 * Holder wrapping a public list of currency rate rows in the field data.
 */
package com.veltenor.note.ui.record.bean;

import com.veltenor.note.table.CurrencyRate;

import java.util.List;

public class CurrencyRateBean {
    public List<CurrencyRate> data;
}
