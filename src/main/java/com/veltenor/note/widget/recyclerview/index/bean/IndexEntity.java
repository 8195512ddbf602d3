package com.veltenor.note.widget.recyclerview.index.bean;

import com.veltenor.note.widget.recyclerview.suspension.SuspensionItem;

import java.io.Serializable;

/**
 * An entry of an alphabetically indexed list: its target text, that text's pinyin, and the index
 * letter ("A" to "Z", or "#") it is grouped under. Entries that need no pinyin (a hot-list header)
 * keep the tag they give.
 */
public abstract class IndexEntity implements SuspensionItem, Serializable {

    private String baseIndexPinyin;
    private String baseIndexTag;

    /** The text the entry is sorted and indexed by. */
    public abstract String getTarget();

    public boolean isNeedToPinyin() {
        return true;
    }

    @Override
    public boolean isShowSuspension() {
        return true;
    }

    @Override
    public String getSuspensionTag() {
        return baseIndexTag;
    }

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public IndexEntity setBaseIndexPinyin(String pinyin) {
        baseIndexPinyin = pinyin;
        return this;
    }

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public IndexEntity setBaseIndexTag(String tag) {
        baseIndexTag = tag;
        return this;
    }
}
