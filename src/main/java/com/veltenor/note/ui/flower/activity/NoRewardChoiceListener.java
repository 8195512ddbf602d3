/*
 * Handles the choice made in the no-reward dialog. "buy" starts the activity's three-second wait
 * before the goods page opens. Any other value, including null, opens SearchActivity with the
 * upload's title as the "keyword" extra.
 */
package com.veltenor.note.ui.flower.activity;

import android.content.Intent;

import com.veltenor.note.ui.flower.dialog.NoRewardGoodsDialog;

class NoRewardChoiceListener implements NoRewardGoodsDialog.ChoiceListener {
    final NoRewardDialogConsumer consumer;

    NoRewardChoiceListener(NoRewardDialogConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onChoice(String choice) {
        if ("buy".equals(choice)) {
            consumer.activity.showBuyWaitThenOpen(consumer.upload);
        } else {
            Intent intent = new Intent(consumer.activity, SearchActivity.class);
            intent.putExtra("keyword", consumer.upload.title);
            consumer.activity.startActivity(intent);
        }
    }
}
