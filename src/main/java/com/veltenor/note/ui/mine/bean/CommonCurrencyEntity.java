package com.veltenor.note.ui.mine.bean;

import com.veltenor.note.table.Currency;
import com.veltenor.note.widget.recyclerview.index.bean.IndexEntity;

import java.util.List;

/**
 * The "recommended" block at the top of the currency picker: one indexed entry that holds the
 * recommended currencies. Its sticky title is the given title and its index-bar letter the given
 * tag; it needs no pinyin.
 */
public class CommonCurrencyEntity extends IndexEntity {
    private List<Currency> commonCurrencyList;
    private final String title;

    public CommonCurrencyEntity(List<Currency> commonCurrencyList, String title, String indexTag) {
        this.commonCurrencyList = commonCurrencyList;
        this.title = title;
        setBaseIndexTag(indexTag);
    }

    public List<Currency> getCommonCurrencyList() {
        return commonCurrencyList;
    }

    public void setCommonCurrencyList(List<Currency> commonCurrencyList) {
        this.commonCurrencyList = commonCurrencyList;
    }

    @Override
    public String getTarget() {
        return title;
    }

    @Override
    public boolean isNeedToPinyin() {
        return false;
    }

    @Override
    public String getSuspensionTag() {
        return title;
    }
}
