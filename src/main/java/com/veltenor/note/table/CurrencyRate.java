/*
 * Plain holder for one exchange-rate row, where key names the currency pair; value and last_update
 * are kept as strings and are never parsed here.
 */
package com.veltenor.note.table;

import java.io.Serializable;

/**
 * Exchange rate between two currencies, keyed "FROM,TO": table "currency_rate".
 */
public class CurrencyRate implements Serializable {

    public String key;
    public String value;
    public String last_update;

    public CurrencyRate() {
    }

    /**
     * Sets only key; value and last_update stay null until they are set.
     */
    public CurrencyRate(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }
}
