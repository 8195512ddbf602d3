/*
 * Exposes two WebView JavaScript-callable methods that pass the page's message and reply handle on
 * to a JsApiCallback; with a null callback each call does nothing.
 */
package com.veltenor.note.ui.mine.bean

import android.webkit.JavascriptInterface
import com.veltenor.note.utils.ds_bridge.a

class JsApi(private val callback: JsApiCallback?) {
    @JavascriptInterface
    fun chooseImage(message: Any?, callBack: a<String?>?) {
        callback?.chooseImage(message, callBack)
    }

    @JavascriptInterface
    fun getImageBase64(message: Any?, callBack: a<String?>?) {
        callback?.getImageBase64(message, callBack)
    }
}
