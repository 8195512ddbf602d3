/*
 * Handles the no-reward dialog's choice. "buy" continues to the wait-then-open step with the
 * stored upload. Any other value, including null, opens search results using the loaded goods
 * title as the keyword.
 */
package com.veltenor.note.ui.flower.activity;

import android.content.Intent;

import com.veltenor.note.ui.flower.dialog.NoRewardGoodsDialog;

class RewardChoiceListener implements NoRewardGoodsDialog.ChoiceListener {
    final DelayedRewardDialogConsumer consumer;

    RewardChoiceListener(DelayedRewardDialogConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onChoice(String choice) {
        if ("buy".equals(choice)) {
            consumer.activity.showWaitThenOpen(consumer.upload);
        } else {
            Intent intent = new Intent(consumer.activity, SearchResultActivity.class);
            intent.putExtra("keyword", consumer.activity.goodsDetails.getTitle());
            consumer.activity.startActivity(intent);
        }
    }
}
