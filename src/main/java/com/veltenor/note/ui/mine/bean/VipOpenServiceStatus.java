package com.veltenor.note.ui.mine.bean;

/**
 * Data of api/user/vip/getUserVipOpenProgress; no caller reads a field of it.
 */
public class VipOpenServiceStatus {
}
