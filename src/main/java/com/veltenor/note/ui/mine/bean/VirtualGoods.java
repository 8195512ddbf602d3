/*
 * Holds an open flag and the agreement text and link; each getter substitutes a fixed default when
 * its field is null or empty.
 */
package com.veltenor.note.ui.mine.bean;

import android.text.TextUtils;

public class VirtualGoods {

    private boolean open;
    private String text;
    private String link;

    public boolean isOpen() {
        return open;
    }

    public String getText() {
        // A null or empty text returns the built-in agreement title; any other value is returned
        // unchanged.
        return TextUtils.isEmpty(text) ? "《示例应用虚拟商品支付服务协议》" : text;
    }

    public String getLink() {
        return TextUtils.isEmpty(link) ? "https://m.notes.example/article/webshow/48" : link;
    }
}
