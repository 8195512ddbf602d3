package com.alibaba.baichuan.android.trade.callback;

import java.io.Serializable;

/**
 * Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): result of the SDK
 * initialisation.
 */
public interface AlibcTradeInitCallback extends Serializable {
    void onSuccess();

    void onFailure(int code, String msg);
}
