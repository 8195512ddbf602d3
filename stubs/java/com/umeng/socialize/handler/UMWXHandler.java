package com.umeng.socialize.handler;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.utils.SLog;

/**
 * Stand-in for the Umeng share SDK (not served by any registry): the WeChat handler. It hands the
 * WeChat callback intents to the real WeChat open SDK; since the stand-in never starts a WeChat
 * share or sign-in, the answers that come back are only logged.
 */
public class UMWXHandler extends UMSSOHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Context context, PlatformConfig.Platform config) {
        super.onCreate(context, config);
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), config.appId, false);
        }
    }

    public IWXAPI getWXApi() {
        return api;
    }

    public IWXAPIEventHandler getWXEventHandler() {
        return new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
                SLog.I("wx request " + req.getType());
            }

            @Override
            public void onResp(BaseResp resp) {
                SLog.I("wx response " + resp.getType() + " " + resp.errCode);
            }
        };
    }
}
