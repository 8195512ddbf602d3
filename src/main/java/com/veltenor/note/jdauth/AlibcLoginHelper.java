/*
 * Static helpers that end third-party sessions. cancelAuth delegates to the Kepler web-view
 * authorization cancel. logoutTaobao asks the Baichuan login singleton to log out, but only when
 * AlibcTradeHelper's stored record flag is set, and it logs the result code on success or failure.
 */
package com.veltenor.note.jdauth;

import android.content.Context;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.veltenor.note.library.utils.LogUtils;
import com.kepler.jd.login.KeplerApiManager;

public class AlibcLoginHelper {

    public static void cancelAuth(Context context) {

        cancelKeplerAuth(context);
    }

    public static void cancelKeplerAuth(Context context) {
        // The application context is handed to the SDK whatever kind of context the caller passes.
        KeplerApiManager.getWebViewService().cancelAuth(context.getApplicationContext());
    }

    public static void logoutTaobao() {

        AlibcLogin alibcLogin = AlibcLogin.getInstance();

        // When the flag is false, the method returns without calling logout, so no callback fires.
        if (!AlibcTradeHelper.isRecordEnabled()) {
            return;
        }

        alibcLogin.logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int i, String s, String s1) {
                //退出成功
                LogUtils.info("X5TaoBaoWebActivity", "退出成功：" + i);
            }

            @Override
            public void onFailure(int i, String s) {
                //退出失败
                LogUtils.info("X5TaoBaoWebActivity", "退出失败：" + i + " s:" + s);
            }
        });
    }


}
