/*
 * Holds one row of the currency table and plugs it into the A-Z index by handing its name to the
 * base class as the index target. Identity rests on key alone: equals and hashCode both read only
 * key, so two instances that differ in name, symbol or flags still match in a set or map lookup.
 */
package com.veltenor.note.table;

import com.veltenor.note.widget.recyclerview.index.bean.IndexEntity;

import java.util.Objects;

/**
 * A currency; common ones are shown first: table "currency". The currency pickers index it A-Z by
 * its name; two currencies with the same key are the same currency.
 */
public class Currency extends IndexEntity {

    public static final int COMMON = 1;
    public static final int UNCOMMON = 0;

    public String key;
    public int autokid;
    public String name;
    public String symbol;
    public String country;
    public int sort;
    public int open;
    public int common;
    public int recommend;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getAutokid() {
        return autokid;
    }

    public void setAutokid(int autokid) {
        this.autokid = autokid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public int getCommon() {
        return common;
    }

    public void setCommon(int common) {
        this.common = common;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    @Override
    public String getTarget() {
        // The value handed to the index is name, not key, so changing name moves where a currency
        // sorts while its equality stays tied to key.
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof rejects null and other types; because Objects.equals treats two nulls as
        // equal, two currencies that both lack a key compare equal.
        return o instanceof Currency && Objects.equals(key, ((Currency) o).key);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals reads, so equal currencies always share a hash;
        // a null key hashes to 0.
        return Objects.hashCode(key);
    }
}
