/*
 * initView reads a GiftBean from the launching intent and fills the detail texts and picture from
 * it, and initListener wires the back and discard buttons. Discarding posts a DiscardGiftEvent
 * that carries this same bean on the event bus and then closes the page, leaving the removal to
 * whoever receives the event.
 */
package com.veltenor.note.ui.record.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.event.DiscardGiftEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.ui.record.bean.GiftBean;

/**
 * One received gift (extra "gift_bean"): picture, name, who gave it and when. Throwing it away
 * hands it back to the gift list, which asks the server to drop it.
 */
public class GiftDetailActivity extends BaseActivity {

    private GiftBean giftBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_detail;
    }

    @Override
    protected void initView() {
        giftBean = (GiftBean) getIntent().getSerializableExtra("gift_bean");
        // Without the extra, the page closes at once, and the return stops the views from being
        // filled from a null bean.
        if (giftBean == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_gift_name)).setText(giftBean.giftName);
        ((TextView) findViewById(R.id.tv_sender)).setText(giftBean.starName + " 送给 " + giftBean.selfName);
        ((TextView) findViewById(R.id.tv_time)).setText(giftBean.ctimeStr != null ? giftBean.ctimeStr : giftBean.createAt);
        ((TextView) findViewById(R.id.tv_mark)).setText(giftBean.mark);
        // The place_holder drawable fills the image until the icon loads.
        ImageLoaderManager.with(this).load(giftBean.giftIcon).placeholder(R.drawable.place_holder)
                .into((ImageView) findViewById(R.id.iv_gift));
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_discard).setOnClickListener(v -> {
            // The event carries the bean itself, so the receiver can match the gift it refers to.
            // finish follows so the page no longer shows a discarded gift.
            EventBusHelper.post(new DiscardGiftEvent(giftBean));
            finish();
        });
    }
}
