/*
 * Holds a single BankImageEntity in field banksImage, null until set.
 */
package com.veltenor.note.ui.mine.bean;

public class BankImageParser {

    private BankImageEntity banksImage;

    public BankImageEntity getBanksImage() {
        return banksImage;
    }

    public void setBanksImage(BankImageEntity banksImage) {
        this.banksImage = banksImage;
    }
}
