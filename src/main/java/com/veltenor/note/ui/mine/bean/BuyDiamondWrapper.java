/*
 * Diamond balance text, a wait_confirm value and the BuyDiamond action list.
 */
package com.veltenor.note.ui.mine.bean;

import java.util.List;

public class BuyDiamondWrapper {
    public String my_diamond;//我的钻石
    public int wait_confirm;
    public List<BuyDiamond> actions;
}
