package com.veltenor.note.event;

import com.veltenor.note.ui.record.bean.GiftBean;

/**
 * A gift was thrown away; the gift list drops it.
 */
public class DiscardGiftEvent {

    private final GiftBean giftBean;

    public DiscardGiftEvent(GiftBean giftBean) {
        this.giftBean = giftBean;
    }

    public GiftBean getGiftBean() {
        return giftBean;
    }
}
