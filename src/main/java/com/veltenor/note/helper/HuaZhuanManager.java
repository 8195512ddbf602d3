package com.veltenor.note.helper;

/**
 * The dot of the flower-money (hua zhuan) tab: its style, set to "new" by
 * MineFragmentPresenter.checkHuaZhuanFirstClick while the user has not opened that tab yet.
 */
public class HuaZhuanManager {
    private String dotStyle;

    public void setDotStyle(String dotStyle) {
        this.dotStyle = dotStyle;
    }
}
