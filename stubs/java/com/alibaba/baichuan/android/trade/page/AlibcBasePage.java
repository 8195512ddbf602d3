package com.alibaba.baichuan.android.trade.page;

/**
 * Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): a Taobao page.
 */
public abstract class AlibcBasePage {
}
