package com.alibaba.baichuan.android.trade.page;

/**
 * Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): the shopping cart page.
 */
public class AlibcMyCartsPage extends AlibcBasePage {
}
