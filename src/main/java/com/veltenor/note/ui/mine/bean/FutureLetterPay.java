package com.veltenor.note.ui.mine.bean;

/**
 * Data of api/coopen/ad/close/inbound/payment; no caller reads a field of it.
 */
public class FutureLetterPay {
}
