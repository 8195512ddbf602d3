/*
 * Remove-action counterpart of AddUStar: an empty name, R.drawable.icon_remove_ustar as its icon
 * and type 2.
 */
package com.veltenor.note.ui.role.bean;

import com.veltenor.note.R;

/**
 * 移除朋友操作
 */

public class RemoveUStar implements IUStar, IAction {
    @Override
    public String getName() {
        return "";
    }

    @Override
    public int getIcon() {
        return R.drawable.icon_remove_ustar;
    }

    @Override
    public int getType() {
        return 2;
    }
}
