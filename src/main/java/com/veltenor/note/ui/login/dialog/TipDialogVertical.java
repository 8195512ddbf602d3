/*
 * TipDialog unchanged except that it inflates the dialog_tip_vertical layout.
 */
package com.veltenor.note.ui.login.dialog;

import com.veltenor.note.R;

public class TipDialogVertical extends TipDialog {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_tip_vertical;
    }

}
