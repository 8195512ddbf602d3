package com.alibaba.baichuan.android.trade.callback;

/**
 * Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): result of opening a
 * trade page.
 */
public interface AlibcTradeCallback {
    void onFailure(int code, String msg);
}
