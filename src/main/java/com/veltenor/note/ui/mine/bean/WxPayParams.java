package com.veltenor.note.ui.mine.bean;

/**
 * Data of /api/diamond/payment and api/power/payment (WeChat Pay), handed to the pay helper; no caller reads a field of it.
 */
public class WxPayParams {
}
