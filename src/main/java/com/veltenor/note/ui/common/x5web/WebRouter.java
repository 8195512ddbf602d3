/*
 * Turns an action string plus a Bundle into an Android navigation. A null or unrecognised action
 * opens BrowserActivity with the bundle as extras. "open_qq_group" fires an ACTION_VIEW intent for
 * the URL under URL_KEY. "openNativePage" passes control to routeNativeAction, which switches on
 * the URL_KEY target to start a screen, post a sticky event or show a toast, and reads JSON
 * arguments from AppConstants.bridgeParam where a route needs them. JsBridge builds these bundles
 * in jumpToNativePage and bridge2Action.
 */
package com.veltenor.note.ui.common.x5web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.veltenor.note.bean.PushBean;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.event.PushClickEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.common.util.FeedbackHelper;
import com.veltenor.note.ui.flower.activity.FlowerMoneyActivity;
import com.veltenor.note.ui.flower.activity.OrderActivity;
import com.veltenor.note.ui.flower.activity.OrderDetailActivity;
import com.veltenor.note.ui.flower.activity.X5TaoBaoWebActivity;
import com.veltenor.note.ui.flower.bean.NativePage;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.login.activity.LoginActivity;
import com.veltenor.note.ui.mine.activity.BookEmailActivity;
import com.veltenor.note.ui.mine.activity.DDPostOfficeActivity;
import com.veltenor.note.ui.mine.activity.MyLetterActivity;
import com.veltenor.note.ui.mine.activity.SelectPhotoActivity;
import com.veltenor.note.ui.mine.activity.VIPServiceActivity;
import com.veltenor.note.ui.mine.activity.WalletActivity;
import com.veltenor.note.ui.record.activity.BrowserActivity;
import com.veltenor.note.ui.record.activity.CalendarBillActivity;
import com.veltenor.note.ui.record.activity.ReportActivity;
import com.veltenor.note.ui.train.activity.TrainAndReviewActivity;
import com.veltenor.note.utils.AppConfig;

public class WebRouter {

    public static void openPage(Context context, String action, Bundle bundle) {
        // A null action would throw NullPointerException in a String switch, so it is handled
        // first with the same browser fallback as default.
        if (action == null) {
            Intent intent = new Intent(context, BrowserActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            context.startActivity(intent);
            return;
        }
        switch (action) {
            case "openWebPage":
            case "webview":
            // default shares a body with the two browser labels. Any unknown action, such as a
            // typo, still opens BrowserActivity rather than doing nothing.
            default:
                Intent intent = new Intent(context, BrowserActivity.class);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                context.startActivity(intent);
                break;
            case "open_qq_group":
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                // bundle must be non-null here. A missing URL_KEY gives Uri.parse a null, which
                // throws.
                intent2.setData(Uri.parse(bundle.getString(BrowserActivity.URL_KEY)));
                intent2.addCategory(Intent.CATEGORY_BROWSABLE);
                // With component and selector cleared, only the URI and the BROWSABLE category
                // decide which app resolves the intent.
                intent2.setComponent(null);
                intent2.setSelector(null);
                try {
                    context.startActivity(intent2);
                } catch (Exception e) {
                }

                break;
            case "openNativePage":
                // routeNativeAction dereferences bundle without a null check.
                routeNativeAction(context, bundle);
                break;
        }
    }

    /**
     * 跳转原生界面action
     */
    private static void routeNativeAction(Context context, Bundle bundle) {
        String target = bundle.getString(BrowserActivity.URL_KEY);
        // Null is turned into empty so that the single isEmpty check below covers both cases. A
        // missing target opens nothing.
        if (target == null) {
            target = "";
        }
        if (TextUtils.isEmpty(target)){
            return;
        }

        switch (target) {
            case "notice":
                // Posted as sticky, so a subscriber that registers later still receives it.
                EventBusHelper.postSticky(new PushClickEvent());
                break;
            case "wallet":   // 钱包
                WalletActivity.start(context);
                break;
            case "Login":    // 打开登陆页
                // If the user is already logged in, the route does nothing.
                if (!UserSession.isLoggedIn()) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case "postoffice_letters":
                MyLetterActivity.Companion.start(context);
                break;
            case "mine":     // 打开我的
                Intent intent = new Intent(context, HomeActivity.class);
                intent.putExtra("page_id", HomeActivity.PAGE_MINE);
                // Forwards the raw bridgeParam string unchanged to HomeActivity.
                intent.putExtra(AppConstants.bridgeParam, bundle.getString(AppConstants.bridgeParam));
                context.startActivity(intent);
                break;
            case "ustar_chat":
                PushBean bean = JsonUtils.fromJson(bundle.getString(AppConstants.bridgeParam), PushBean.class);
                // Invalid or missing JSON returns without posting anything.
                if (null == bean) {
                    return;
                }
                // star_autokid is converted to a string by concatenation and posted with the int
                // 2.
                EventBusHelper.postSticky(new PushClickEvent(bean.star_autokid + "", 2));
                break;
            case "calendar_bill":   // 账单日历
                CalendarBillActivity.start(context);
                break;
            case "report":   // 报告
                ReportActivity.startReportActivity(context);
                break;
            case "luckyPie":
            // Both spellings open the same activity.
            case "luckypie":
                Intent intent1 = new Intent(context, FlowerMoneyActivity.class);
                context.startActivity(intent1);
                break;
            case "taobao": //淘宝
                Intent intent2 = new Intent(context, X5TaoBaoWebActivity.class);
                NativePage.TaoBaoParam param = JsonUtils.fromJson(bundle.getString(AppConstants.bridgeParam), NativePage.TaoBaoParam.class);
                // The intent is built before parsing. A null param returns without starting it.
                if (null == param) {
                    return;
                }
                intent2.putExtra(BrowserActivity.URL_KEY, param.url);
                context.startActivity(intent2);
                break;
            case "SpendEarnOrderDetail": // 订单详情
                Intent intent3 = new Intent(context, OrderDetailActivity.class);
                NativePage.OrderParam param2 = JsonUtils.fromJson(bundle.getString(AppConstants.bridgeParam), NativePage.OrderParam.class);
                if (param2 == null) {
                    return;
                }
                // If param2.order_id is null, a null extra is sent.
                intent3.putExtra(OrderDetailActivity.ORDER_ID_EXTRA, param2.order_id);
                context.startActivity(intent3);
                break;
            case "Order":
                context.startActivity(new Intent(context, OrderActivity.class));
                break;
            case "dd_post_office":
                // 跳转到邮局
                if (AppConfig.getInstance().isPostOfficeEnabled()) {
                    DDPostOfficeActivity.start(context);
                } else {
                    ToastUtils.show("链接已失效");
                }
                break;
            case "buy_vip":  // 打开购买vip
                VIPServiceActivity.Companion.start(context, 11, "0", null);
                break;
            case "UmengHelper":
                FeedbackHelper.openFeedback();
                break;
            case "reservePostOffice":
                // 跳转到邮局预定
                if (AppConfig.getInstance().isReservePostOfficeEnabled()) {
                    BookEmailActivity.start(context);
                } else {
                    ToastUtils.show("链接已失效");
                }
                break;
            case "qq":      // 跳转去QQ平台
                Intent intent4 = new Intent(Intent.ACTION_VIEW);
                // Uses the bridgeParam string as the URI, unlike open_qq_group, which uses
                // URL_KEY.
                intent4.setData(Uri.parse(bundle.getString(AppConstants.bridgeParam)));
                intent4.addCategory(Intent.CATEGORY_BROWSABLE);
                intent4.setComponent(null);
                intent4.setSelector(null);
                try {
                    context.startActivity(intent4);
                } catch (Exception e) {

                }
                break;
            case "auditStar":    //审核并训练
                Intent intent5 = new Intent(context, TrainAndReviewActivity.class);
                // auditStar and user_corpus_create open the same activity and differ only in this
                // boolean extra.
                intent5.putExtra("open_audit_star", true);
                context.startActivity(intent5);
                break;
            case "Record":   // 打开记录主页
                Intent intent6 = new Intent(context, HomeActivity.class);
                intent6.putExtra("page_id", HomeActivity.PAGE_RECORD);
                context.startActivity(intent6);
                break;
            case "emoji_open":  // 打开表情
                // When a key is absent, Bundle.getInt returns 0 and getString returns null, so
                // missing star data reaches SelectPhotoActivity.start as 0 or null.
                SelectPhotoActivity.start(context, bundle.getInt(BrowserActivity.STAR_ID_KEY),
                        bundle.getString(BrowserActivity.AUTO_KID_KEY), bundle.getString(BrowserActivity.STAR_NAME_KEY));
                break;
            case "user_corpus_create":
                Intent intent7 = new Intent(context, TrainAndReviewActivity.class);
                intent7.putExtra("open_audit_star", false);
                context.startActivity(intent7);
                break;
            // Unknown targets are silently ignored, with no browser fallback, unlike openPage.
            default:

                break;

        }
    }


}
