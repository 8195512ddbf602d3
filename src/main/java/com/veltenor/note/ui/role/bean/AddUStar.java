/*
 * Serves as both an IUStar and an IAction, returning an empty name, R.drawable.icon_add_ustar as
 * its icon and type 1.
 */
package com.veltenor.note.ui.role.bean;

import com.veltenor.note.R;

/**
 * 加号
 */

public class AddUStar implements IUStar, IAction {
    @Override
    public String getName() {
        return "";
    }

    @Override
    public int getIcon() {
        return R.drawable.icon_add_ustar;
    }

    @Override
    public int getType() {
        return 1;
    }
}
