/*
 * Holds two BankEntity lists, data and popularBanks, each null until set. The popular list is kept
 * apart from the full list, with no merging here.
 */
package com.veltenor.note.ui.mine.bean;

import java.util.List;

public class BankParser {

    private List<BankEntity> data;
    private List<BankEntity> popularBanks;

    public List<BankEntity> getData() {
        return data;
    }

    public List<BankEntity> getPopularBanks() {
        return popularBanks;
    }

    public void setData(List<BankEntity> data) {
        this.data = data;
    }

    public void setPopularBanks(List<BankEntity> popularBanks) {
        this.popularBanks = popularBanks;
    }
}
