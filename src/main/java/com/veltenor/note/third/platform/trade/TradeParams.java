package com.veltenor.note.third.platform.trade;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.veltenor.note.library.utils.LogUtils;

/**
 * Callback of a Taobao trade page opened through AlibcTradeHelper; a page that fails to open is
 * logged.
 */
public class TradeParams implements AlibcTradeCallback {

    @Override
    public void onFailure(int code, String msg) {
        LogUtils.error("TradeParams", "open trade page failed, code:" + code + " msg:" + msg);
    }
}
