/*
 * Receives WeChat payment results: WxPayHelper's handleIntent dispatches the incoming intent back
 * to this activity as the SDK event handler. onResp posts the payment outcome as an event, shows a
 * toast for known result codes and then closes the activity. Requests are ignored.
 */
package com.veltenor.note.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.veltenor.note.event.NameEvent;
import com.veltenor.note.event.PayStatusEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.utils.WxPayHelper;
import com.veltenor.note.library.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
  private static final String TAG = "WXPayEntryActivity";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WxPayHelper.getInstance(this).handleIntent(getIntent(), this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent must come first, because handleIntent is given getIntent() rather than the
    // parameter.
    setIntent(intent);
    WxPayHelper.getInstance(this).handleIntent(getIntent(), this);
  }

  @Override
  public void onReq(BaseReq req) {

  }

  @Override
  public void onResp(BaseResp resp) {
    LogUtils.log(TAG, "resp:" + resp.errCode);
    if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
      // Subscribers receive success only for ERR_OK; every other code, including cancel, posts
      // false.
      PayStatusEvent payStatusEvent = new PayStatusEvent(resp.errCode == BaseResp.ErrCode.ERR_OK);
      EventBusHelper.post(payStatusEvent);
      switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
          ToastUtils.showToast("支付成功", true);
          break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
          ToastUtils.showToast("支付取消", false);
          if (resp instanceof PayResp) {
            PayResp res = (PayResp) resp;
            // On cancel, the PayResp extData is also posted as a NameEvent. Codes other than ok,
            // cancel and ERR_COMM show no toast.
            EventBusHelper.post(new NameEvent(res.extData));
          }
          break;
        case BaseResp.ErrCode.ERR_COMM:
          ToastUtils.showToast("支付错误", false);
          break;

      }
    }
    // finish runs for every response, whether or not it is a payment.
    finish();
  }
}
