package com.veltenor.note.ui.record;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Feed row animations: rows fade in and out; a row refreshed in place (payload bind) keeps its view
 * instead of cross-fading.
 */
public class RecordItemAnimator extends DefaultItemAnimator {
    public RecordItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
