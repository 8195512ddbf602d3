/*
 * Receives callbacks from the WeChat open SDK and routes them by the command type extra on the
 * launching intent. Type 19 intents go to a directly created IWXAPI, and its responses can trigger
 * logout and a jump to the login screen. Every other type goes to the UMeng WeChat handler, which
 * is fetched and initialised before the intent is passed to it. Both routes use this activity as
 * the event handler, and onReq and onResp finish it after dispatching.
 */
package com.veltenor.note.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.veltenor.note.login.manager.LoginNavigator;
import com.veltenor.note.ui.login.activity.LoginActivity;
import com.veltenor.note.utils.LogOutUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;
import com.umeng.socialize.utils.SLog;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信登陆回调Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
  /**
   * The log prefix uses the UMeng callback activity's simple name.
   */
  private final String tag = WXCallbackActivity.class.getSimpleName();
  private IWXAPI wxApi;
  /**
   * Set only on the non-19 path. A type-19 launch leaves it null, which is why onReq and onResp
   * check it.
   */
  protected UMWXHandler umWxHandler = null;

  /**
   * Requires umWxHandler to be assigned first, as both callers do just before calling.
   */
  protected void handleWxIntent(Intent intent) {
    umWxHandler.getWXApi().handleIntent(intent, this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    SLog.I(tag + " onCreate");
    // A missing extra reads as 0, which falls to the UMeng path.
    int index = getIntent().getIntExtra("_wxapi_command_type", 0);
    SLog.I(tag + " index:" + index);
    // 19: launch mini program command type
    if (index == 19) {
      wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false); //传入appid

      wxApi.handleIntent(this.getIntent(), this);
    } else {
      SLog.I(tag + " onCreate");
      UMShareAPI shareAPI = UMShareAPI.get(getApplicationContext());
      umWxHandler = (UMWXHandler) shareAPI.getHandler(SHARE_MEDIA.WEIXIN);
      SLog.I(tag + " mWxHandler：" + umWxHandler);
      // The handler is initialised with the WeChat platform config before handleWxIntent passes
      // the intent to its API.
      umWxHandler.onCreate(getApplicationContext(), PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
      handleWxIntent(this.getIntent());
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    SLog.I(tag + " onNewIntent");

    // The type is read from the new intent, so routing follows the incoming
    // command. wxApi is non-null only after a type-19 onCreate.
    int index = intent.getIntExtra("_wxapi_command_type", 0);
    SLog.I(tag + " index:" + index);
    if (index == 19) {
      if (wxApi != null) {
        wxApi.handleIntent(intent, this);
      }
    } else {
      // setIntent keeps getIntent in step with the intent now being handled.
      setIntent(intent);
      UMShareAPI shareAPI = UMShareAPI.get(getApplicationContext());
      umWxHandler = (UMWXHandler) shareAPI.getHandler(SHARE_MEDIA.WEIXIN);
      umWxHandler.onCreate(getApplicationContext(), PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
      handleWxIntent(intent);
    }

  }

  @Override
  public void onReq(BaseReq baseReq) {
    SLog.I(tag + " onReq");
    if (umWxHandler != null) {
      umWxHandler.getWXEventHandler().onReq(baseReq);
    }
    finish();
  }

  @Override
  public void onResp(BaseResp baseResp) {
    SLog.I(tag + " onResp:" + baseResp.getType());
    if (baseResp.getType() == 19) {
      //微信小程序
      WXLaunchMiniProgram.Resp data = (WXLaunchMiniProgram.Resp) baseResp;
      String ext = data.extMsg;
      // The user is logged out and the login screen opened only when the mini program returns the
      // fixed marker in extMsg. Any other reply just closes the activity.
      if (!TextUtils.isEmpty(ext) && TextUtils.equals("daodao_account_wechat", ext)) {
        LogOutUtils logOutUtils = new LogOutUtils(this);
        logOutUtils.logOut(null);

        Intent intent = new Intent(this, LoginActivity.class);
        LoginNavigator.getInstance().openIntent(this, intent);
      }


    } else if (umWxHandler != null && baseResp != null) {
      // Exceptions from the UMeng handler are logged so that finish below still runs.
      try {
        umWxHandler.getWXEventHandler().onResp(baseResp);
      } catch (Exception e) {
        SLog.error(e);
      }
    }
    finish();
  }
}
