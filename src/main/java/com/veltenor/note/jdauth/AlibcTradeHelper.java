/*
 * Builds the Baichuan display and referral parameters and opens Taobao pages through AlibcTrade,
 * either by business code or by URL. Each open method replaces a null TradeParams with a fresh
 * one, builds new show and referral objects per call, and passes the map from getTaokeExtraParams.
 * The URL variants send cart URLs, as judged by TaobaoUrlMatcher.isCartUrl, to openByBizCode with
 * a cart page and the code "cart". A boolean kept in the "record" preferences is read and written
 * here, and AlibcLoginHelper.logoutTaobao checks it.
 */
package com.veltenor.note.jdauth;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.library.constant.PreferenceKeys;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.third.platform.trade.TradeParams;

import java.util.HashMap;
import java.util.Map;

public class AlibcTradeHelper {

    public static Map<String, String> getTaokeExtraParams() {
        // Returns null, so every AlibcTrade call in this class receives null as its extra-params
        // map.
        return null;
    }

    public static AlibcShowParams buildShowParams() {
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Native);
        showParams.setBackUrl("alisdk://");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);
        return showParams;
    }

    public static AlibcTaokeParams buildTaokeParams() {
        // Constructed with three empty strings whose fields are then overwritten from
        // PreferenceKeys constants.
        AlibcTaokeParams taokeParams = new AlibcTaokeParams("", "", "");
        taokeParams.adzoneid = PreferenceKeys.ALLIANCE_PID;
        taokeParams.pid = PreferenceKeys.ADZONE_PID;
        taokeParams.unionId = PreferenceKeys.PLATFORM_APP_ID;
        taokeParams.subPid = PreferenceKeys.ADZONE_PID_ALIAS;
        // The map is attached before it is filled; because the same reference is stored, the later
        // put is visible through taokeParams.extraParams.
        Map<String, String> extraParams = new HashMap<>();
        taokeParams.extraParams = extraParams;
        extraParams.put("taokeAppkey", PreferenceKeys.APP_CHANNEL_ID);
        return taokeParams;
    }

    public static boolean isRecordEnabled() {
        // Reads the isTbAuth key from the "record" preferences. setRecordEnabled writes the same
        // key and store, so the two must stay paired.
        return SpUtils.getInstance("record").getBoolean(AppConstants.isTbAuth);
    }

    public static void setRecordEnabled(boolean val) {
        SpUtils.getInstance("record").putBoolean(AppConstants.isTbAuth, val);
    }

    public static void openByBizCode(Activity activity, AlibcBasePage page, String bizCode, WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient, TradeParams tradeParams) {
        // A null TradeParams is replaced before the activity check, so a null activity still
        // returns silently without opening anything.
        if (tradeParams == null) {
            tradeParams = new TradeParams();
        }

        if (activity == null) {
            return;
        }

        Map<String, String> extraParams = getTaokeExtraParams();
        AlibcTrade.openByBizCode(activity, page, webView, webViewClient, webChromeClient, bizCode, buildShowParams(), buildTaokeParams(), extraParams, tradeParams);
    }

    public static void openUrlSafely(Activity activity, String url, WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient, TradeParams tradeParams) {
        if (tradeParams == null) {
            tradeParams = new TradeParams();
        }

        if (activity == null) {
            return;
        }

        // Cart URLs skip openByUrl. openByBizCode repeats both null checks.
        if (TaobaoUrlMatcher.isCartUrl(url)) {
            openByBizCode(activity, new AlibcMyCartsPage(), "cart", webView, webViewClient, webChromeClient, tradeParams);
            return;
        }

        // Only this variant catches exceptions from openByUrl; it logs the message instead of
        // letting the exception propagate.
        try {
            Map<String, String> extraParams = getTaokeExtraParams();
            AlibcTrade.openByUrl(activity, "", url, webView, webViewClient, webChromeClient, buildShowParams(), buildTaokeParams(), extraParams, tradeParams);
        } catch (Exception ex) {
            LogUtils.error("TaoBaoUtil", "catch an error: " + ex.getMessage());
        }
    }
    public static void openUrl(Activity activity, String url, WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient, TradeParams tradeParams) {
        if (tradeParams == null) {
            tradeParams = new TradeParams();
        }

        // Unlike openUrlSafely, the cart check runs before the activity check, and openByBizCode
        // then returns on a null activity itself. Exceptions from openByUrl reach the caller here.
        if (TaobaoUrlMatcher.isCartUrl(url)) {
            openByBizCode(activity, new AlibcMyCartsPage(), "cart", webView, webViewClient, webChromeClient, tradeParams);
            return;
        }

        if (activity == null) {
            return;
        }

        Map<String, String> extraParams = getTaokeExtraParams();
        AlibcTrade.openByUrl(activity, "", url, webView, webViewClient, webChromeClient, buildShowParams(), buildTaokeParams(), extraParams, tradeParams);
    }
}
