package com.veltenor.note.ui.train.dialog;

/**
 * Sets the author's name on a reviewed picture: the content dialog in signature mode.
 */
public class ReviewEditPicAddSignatureDialog extends ReviewAddContentDialog {

    public ReviewEditPicAddSignatureDialog() {
        setSignatureMode(true);
    }

    public void setName(String name) {
        setContent(name);
    }
}
