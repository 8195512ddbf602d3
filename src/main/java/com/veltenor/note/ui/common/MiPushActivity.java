/*
 * Receives notification clicks through the Umeng click activity and forwards the push's custom
 * payload to PushNotificationUtils before closing. The payload is read from the intent's body
 * extra, a JSON string whose own nested body object holds the custom value.
 */
package com.veltenor.note.ui.common;

import android.content.Intent;
import android.os.Bundle;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.ActivityStack;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.ui.home.activity.BlankActivity;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.utils.PushNotificationUtils;
import com.umeng.message.UmengNotifyClickActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MiPushActivity extends UmengNotifyClickActivity {

    private static String TAG = MiPushActivity.class.getName();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mipush);
    }

    // 处理通知点击消息
    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        try {
            String body = intent.getStringExtra("body");
            JSONObject bodyJson = new JSONObject(body);
            JSONObject customF = bodyJson.getJSONObject("body");
            LogUtils.info(TAG, "body2:" + customF.toString());
            // optString yields an empty string when custom is absent, while a missing nested body
            // object makes getJSONObject throw and lands in the catch.
            String custom = customF.optString("custom");

            PushNotificationUtils.handlePushClick(this, custom, true);
            finish();

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.info(TAG, "error:" + e.getMessage());
            // 主页不存在时打开空白页
            if (ActivityStack.getInstance().findActivity(HomeActivity.class) == null) {
                Intent intent2 = new Intent(this, BlankActivity.class);
                startActivity(intent2);
                finish();
            }
        }
    }
}
