/*
 * Handles a tap on one indicator tab: it hides the keyboard, stores the keywords typed under the
 * current mode with its prefix stripped, switches the activity's targetType and rule.target_type
 * to indices[position], then reloads the new mode's default label and restores that mode's saved
 * keywords behind the new prefix.
 */
package com.veltenor.note.ui.train.activity;

import android.view.View;

import com.veltenor.note.utils.KeyboardUtils;

final class TabClickListener implements View.OnClickListener {
    final MagicIndicatorAdapter adapter;
    final int position;

    TabClickListener(MagicIndicatorAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        KeyboardUtils.hideSoftInput(adapter.activity);
        String str = adapter.activity.etUserInput.getText().toString().trim();
        // This must run before targetType changes, because isCateMode and isEmojiMode read it;
        // e.g. "Food:lunch" in category mode saves "lunch" as cateKeywords.
        if (adapter.activity.isCateMode()) {
            adapter.activity.cateKeywords = str.replace(String.format("%s:", adapter.activity.cateName), "");
        } else if (adapter.activity.isEmojiMode()) {
            adapter.activity.emojiKeywords = str.replace(String.format("%s,", adapter.activity.emojiName), "");
        }
        adapter.indicator.handlePageSelected(position);
        adapter.activity.targetType = adapter.indices[position];
        adapter.activity.rule.target_type = String.valueOf(adapter.activity.targetType);
        adapter.activity.updateTitlesForType();
        if (adapter.activity.isCateMode()) {
            adapter.activity.applyDefaultCate();
            String prefix = String.format("%s:", adapter.activity.cateName);
            adapter.activity.setInputText(prefix, adapter.activity.cateKeywords);
        } else if (adapter.activity.isEmojiMode()) {
            adapter.activity.applyDefaultEmoji();
            String prefix = String.format("%s,", adapter.activity.emojiName);
            adapter.activity.setInputText(prefix, adapter.activity.emojiKeywords);
        }
    }
}
