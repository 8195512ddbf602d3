package com.veltenor.note.ui.mine.bean;

import com.veltenor.note.widget.recyclerview.index.bean.IndexEntity;

import java.util.List;

/**
 * The "often used" block at the top of the bank picker: one indexed entry that holds the popular
 * banks. Its sticky title is the given title and its index-bar letter the given tag; it needs no
 * pinyin.
 */
public class HotIssuingBankBean extends IndexEntity {
    private List<BankEntity> hotBankList;
    private final String title;

    public HotIssuingBankBean(List<BankEntity> hotBankList, String title, String indexTag) {
        this.hotBankList = hotBankList;
        this.title = title;
        setBaseIndexTag(indexTag);
    }

    public List<BankEntity> getHotBankList() {
        return hotBankList;
    }

    public void setHotBankList(List<BankEntity> hotBankList) {
        this.hotBankList = hotBankList;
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
