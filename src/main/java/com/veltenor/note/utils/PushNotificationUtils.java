/*
 * Turns a click on a push notification into navigation. handlePushClick first reports the click,
 * then parses the JSON into a PushBean. When HomeActivity is already in the activity stack and
 * forceBlank is false, it brings the task forward and opens the push's link or action page
 * directly; otherwise it starts BlankActivity with the raw JSON as "push_data". An unparsable
 * payload opens HomeActivity or BlankActivity by the same rule.
 */
package com.veltenor.note.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.veltenor.note.bean.PushBean;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.library.utils.ActivityStack;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.ui.common.util.IntentHelper;
import com.veltenor.note.ui.common.x5web.WebRouter;
import com.veltenor.note.ui.home.activity.BlankActivity;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.home.service.PushClickService;
import com.veltenor.note.ui.record.activity.BrowserActivity;

import java.util.List;

/**
 * 推送工具类，处理推送点击相关操作
 */
public class PushNotificationUtils {
    private static final String TAG = "PushUtils";
    /**
     * 处理推送点击事件，根据推送内容跳转到对应界面
     * @param context 上下文
     * @param pushBeanJson 推送内容（JSON字符串）
     * @param forceBlank 为true时一律经由BlankActivity打开；为false且首页已存在时直接处理
     */
    public static void handlePushClick(Context context, String pushBeanJson,boolean forceBlank) {
        //上报推送点击
        reportPushClickEvent(context,pushBeanJson);
        // reportPushClickEvent has already run and sends a report only for JSON that parses, so a
        // null bean here means nothing was reported.
        PushBean pushBean = JsonUtils.fromJson(pushBeanJson, PushBean.class);
        if (pushBean == null) {
            Intent homeIntent  = new Intent();
            if(!forceBlank && ActivityStack.getInstance().getActivity(HomeActivity.class)!=null){
                homeIntent.setClass(context, HomeActivity.class);
            }else{
                homeIntent.setClass(context, BlankActivity.class);
            }

            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
            // Activity, such as a service or receiver.
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(homeIntent);
            LogUtils.i(TAG, "push bean is null,start home.");
            return;
        }

        if(!forceBlank && ActivityStack.getInstance().getActivity(HomeActivity.class)!=null){
            bringAppToFront(context);
            // A non-empty link takes priority, and ddjz_action is then ignored.
            if(!TextUtils.isEmpty(pushBean.link)){
                IntentHelper.openUrl(context,pushBean.link);
                return;
            }

            // Other actions, including unknown ones, do nothing beyond bringing the app forward.
            switch (pushBean.ddjz_action) {
                case "webview":
                case "openWebPage":
                    // "webview" and "openWebPage" both open ddjz_target in BrowserActivity.
                    Intent intent = new Intent(context, BrowserActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(BrowserActivity.URL_KEY, pushBean.ddjz_target);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case "openNativePage":
                    Bundle nativePageBundle = new Bundle();
                    nativePageBundle.putString(BrowserActivity.URL_KEY, pushBean.ddjz_target);
                    // The whole push JSON is forwarded as the bridge parameter next to the target.
                    String bridgeParam = pushBeanJson;
                    nativePageBundle.putString(AppConstants.bridgeParam, bridgeParam);
                    WebRouter.openPage(context, pushBean.ddjz_action, nativePageBundle);
                    IntentHelper.openUrl(context,pushBean.link);
                    break;
                default:
                    break;
            }
        }else {
            Intent homeIntent  = new Intent();
            // Here the payload is handed over unparsed under the "push_data" extra.
            homeIntent.setClass(context, BlankActivity.class);
            homeIntent.putExtra("push_data", pushBeanJson);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(homeIntent);
        }
    }

    /**
     * 仅上报推送，不做后续跳转
     * @param context 上下文
     * @param pushBeanJson 推送内容（JSON字符串）
     */
    public static void reportPushClick(Context context, String pushBeanJson) {
        PushBean pushBean = JsonUtils.fromJson(pushBeanJson, PushBean.class);
        // Passes null as the event name where reportPushClickEvent passes "click_push"; the bean
        // may be null when the JSON does not parse.
        PushClickService.start(context, null, pushBean);
    }


    private static boolean isAppInForeground(Context context) {
        // True only when a running process named after this package has foreground importance; a
        // missing service or an empty process list gives false.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null || appProcesses.size()==0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    appProcess.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    private static void reportPushClickEvent(Context context, String pushBeanJson) {
        PushBean pushBean = JsonUtils.fromJson(pushBeanJson, PushBean.class);
        // Unparsable JSON is neither logged nor reported.
        if (pushBean == null) {
            return;
        }
        LogUtils.d("pushOnClicks", "ddjz_push_id:"+pushBean.ddjz_push_id+" thread:"+Thread.currentThread().getName());
        PushClickService.start(context, "click_push", pushBean);
    }


    private static void bringAppToFront(Context context) {
        // 已在前台则无需处理
        if (isAppInForeground(context)) return;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Searches at most 100 running tasks and moves the first one whose top activity belongs to
        // this package to the front; with no match nothing happens.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
        String packageName = context.getPackageName();
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.topActivity.getPackageName().equals(packageName)) {
                activityManager.moveTaskToFront(task.id, 0);
                break;
            }
        }
    }

}
