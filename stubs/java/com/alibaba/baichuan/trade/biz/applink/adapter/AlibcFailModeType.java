package com.alibaba.baichuan.trade.biz.applink.adapter;

/**
 * Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): what happens when the
 * Taobao app cannot open a page.
 */
public enum AlibcFailModeType {
    AlibcNativeFailModeJumpDOWNLOAD
}
