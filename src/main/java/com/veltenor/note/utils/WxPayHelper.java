/*
 * Wraps the WeChat SDK in one shared instance. getInstance builds and registers the API once. pay
 * and openMiniProgram hand requests to the WeChat app, and handleIntent later decodes the reply
 * WeChat sends back. A true return from a send only means the request was dispatched; the payment
 * outcome arrives through handleIntent.
 */
package com.veltenor.note.utils;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veltenor.note.ui.mine.bean.WxPayParams;

/**
 * WeChat Pay and WeChat mini programs through the WeChat app; the result comes back to
 * WXPayEntryActivity, which hands it to handleIntent.
 */
public class WxPayHelper {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static WxPayHelper instance;
    private final IWXAPI api;

    private WxPayHelper(Context context) {
        // The application context is used so that the long-lived singleton holds on to no
        // Activity.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, false);
        api.registerApp(APP_ID);
    }

    /**
     * Synchronized so two first callers cannot build two APIs; only the context of the very first
     * caller is used.
     */
    public static synchronized WxPayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WxPayHelper(context);
        }
        return instance;
    }

    public boolean isWxInstalled() {
        return api.isWXAppInstalled();
    }

    /** Opens WeChat's payment for the order; false if WeChat could not be asked. */
    public boolean pay(WxPayParams params) {
        PayReq req = new PayReq();
        // Each field is copied unchanged from params; WeChat checks sign against the other fields,
        // so none of them may be altered here.
        req.appId = params.appid;
        req.partnerId = params.partnerid;
        req.prepayId = params.prepayid;
        req.packageValue = params.packageValue;
        req.nonceStr = params.noncestr;
        req.timeStamp = params.timestamp;
        req.sign = params.sign;
        return api.sendReq(req);
    }

    public boolean openMiniProgram(String userName, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // Opens the released version of the mini program, not a trial or development build.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        return api.sendReq(req);
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return api.handleIntent(intent, handler);
    }
}
