/*
 * Sets up the feedback SDK's screen (text size, back icon, 49dp title bar) and the current user's
 * nickname. It then attaches user and device details as a JSON extra and opens the feedback
 * activity.
 */
package com.veltenor.note.ui.common.util;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.veltenor.note.R;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.utils.AppLauncher;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackHelper {

  public static void openFeedback() {
    FeedbackAPI.setHistoryTextSize(17.0F);
    FeedbackAPI.setBackIcon(R.drawable.back);
    FeedbackAPI.setTitleBarHeight(DensityUtils.dp2px(49.0F));
    FeedbackAPI.setUserNick(UserSession.getCurrentUser().getNick());
    JSONObject object = new JSONObject();
    try {
      object.put("user_id", UserSession.getCurrentUser().getUser_id() + "");
      object.put("short_uuid", UserSession.getCurrentUser().getShort_uuid());
      // Province and city are joined with no separator.
      object.put("city", UserSession.getCurrentUser().getProvince() + UserSession.getCurrentUser().getCity());
      object.put("mobile", UserSession.getCurrentUser().getMobile());
      object.put("device_key", AppLauncher.getDeviceKey());
      object.put("device_key_new", AppLauncher.getDeviceKeyNew());
      object.put("appVersion", AppLauncher.getPackageInfo().versionName);
      FeedbackAPI.setAppExtInfo(object);
    } catch (JSONException e) {
      // If building the JSON fails, setAppExtInfo is skipped for this call, but the feedback
      // screen still opens.
      e.printStackTrace();
    }
    FeedbackAPI.openFeedbackActivity();
  }
}
