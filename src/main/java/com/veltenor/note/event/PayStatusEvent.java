package com.veltenor.note.event;

/**
 * The end of a payment (WeChat Pay, Alipay, the ad-free service): success is true when it was paid.
 */
public class PayStatusEvent {

    public boolean success;

    public PayStatusEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
