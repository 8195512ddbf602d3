/*
 * Lets a WebView page report goods being selected or unselected through methods exposed with
 * JavascriptInterface. Each call is logged and then passed to the ShoppingCallback on the main
 * thread.
 */
package com.veltenor.note.shopping;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.veltenor.note.library.utils.LogUtils;

public class ShoppingJsInterface

{

    private ShoppingCallback listener;
    /**
     * Bound to the main looper because WebView invokes JavascriptInterface methods on a background
     * thread, and the listener is expected to run on the main thread.
     */
    private Handler mainHandler;

    public ShoppingJsInterface()
    {
        mainHandler = new Handler(Looper.getMainLooper());
    }


    public void setListener(ShoppingCallback listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void selectedGoods(final String paramString) {
        LogUtils.log("ShoppingJSInterface", "selectedGoods paramString=" + paramString);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the posted task runs, so one cleared in the meantime
                // receives nothing.
                if (listener != null) {
                    listener.onSelected(paramString);
                }
            }
        });
    }

    @JavascriptInterface
    public void unselectedGoods(final String paramString) {
        LogUtils.log("ShoppingJSInterface", "unselectedGoods paramString=" + paramString);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUnselected(paramString);
                }
            }
        });
    }

    /**
     * Receives the raw string the page passed, unparsed.
     */
    public interface ShoppingCallback
    {
        void onSelected(String paramString);
        void onUnselected(String paramString);
    }
}
