package com.alibaba.baichuan.android.trade.model;

/**
 * Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): how a page opens.
 */
public enum OpenType {
    Native
}
