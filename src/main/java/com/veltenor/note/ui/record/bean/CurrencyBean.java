/*
 * Holder whose single public list carries currency rows under the key data.
 */
package com.veltenor.note.ui.record.bean;

import com.veltenor.note.table.Currency;

import java.util.List;

// 币种
public class CurrencyBean {

    public List<Currency> data;
}
