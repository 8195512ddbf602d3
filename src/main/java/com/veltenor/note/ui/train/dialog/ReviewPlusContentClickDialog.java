package com.veltenor.note.ui.train.dialog;

import android.text.TextUtils;

import java.util.List;

/**
 * What a reviewer can do with one of the items after a card's main reply: edit a text or an aside (2), or
 * delete the item (-1).
 */
public class ReviewPlusContentClickDialog extends ReviewMainContentClickDialog {

    @Override
    protected void addActions(List<String> labels, List<Integer> actions) {
        if (TextUtils.equals("text", contentType) || TextUtils.equals("aside", contentType)) {
            labels.add("编辑");
            actions.add(2);
        }
        labels.add("删除");
        actions.add(-1);
    }
}
