/*
 * Classifies URLs by plain substring matching against fixed Taobao and Tmall path fragments, with
 * containsAny as the primitive every test goes through. isTaobaoUrl combines several category
 * tests. When a cached OnLineBean JSON string is stored under "online_result", it also adds
 * fragments from the bean's Tb_ware_array. isOrderListUrl likewise prefers a cached order-page
 * fragment over its built-in one. A fragment found anywhere in the URL counts, including inside a
 * query string. The class also builds order-detail URLs and extracts item ids from query
 * parameters.
 */
package com.veltenor.note.jdauth;

import android.net.Uri;
import android.text.TextUtils;

import com.veltenor.note.bean.OnLineBean;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.SpUtils;

import java.util.regex.Pattern;

public class TaobaoUrlMatcher {

    public static boolean isTaobaoUrl(String url) {
        try {
            // The cached config is read and parsed on every call. Any exception here is printed,
            // and the built-in checks below are used instead.
            SpUtils spUtils = SpUtils.getInstance("online_result");
            String onLineBeanStr = spUtils.getString("online_result");
            OnLineBean mOnLineBean = JsonUtils.fromJson(onLineBeanStr, OnLineBean.class);
            if (mOnLineBean != null && mOnLineBean.getTb_ware_array() != null && mOnLineBean.getTb_ware_array().size() > 0) {
                String[] strings = new String[mOnLineBean.getTb_ware_array().size()];
                strings = mOnLineBean.getTb_ware_array().toArray(strings);
                // ok is only logged; the return expression evaluates containsAny again as its last
                // test.
                boolean ok = containsAny(url, strings);
                LogUtils.debug("SplashPresenter", "boolean = " + ok);
                return isOrderDetailUrl(url) || isCartUrl(url) || isFavUrl(url) || isMyTaobaoOrAiUrl(url) || isMyTaobaoUrl(url) || isProductUrl(url) || isOrderListUrl(url) || isRechargeUrl(url) || containsAny(url, strings);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when there is no cached bean, its list is null or empty, or reading it threw.
        return isOrderDetailUrl(url) || isCartUrl(url) || isFavUrl(url) || isMyTaobaoOrAiUrl(url) || isMyTaobaoUrl(url) || isProductUrl(url) || isOrderListUrl(url) || isRechargeUrl(url);
    }

    public static boolean isCartUrl(String url) {
        // Fragments begin with "://", so both http and https URLs match.
        return containsAny(url,
                "://cart.m.tmall.com/cart/myCart.htm",
                "://h5.m.taobao.com/awp/base/cart.htm",
                "://h5.m.taobao.com/mlapp/cart.html",
                "://h5.m.taobao.com/mlapp/cart.html?pds=cart%23h%23taojia");
    }

    public static boolean isBagUrl(String url) {
        return containsAny(url,
                "://h5.m.taobao.com/awp/base/bag.htm");
    }

    public static boolean isRefundUrl(String url) {
        return containsAny(url, "://refund.m.taobao.com/dispute/wirelessApply.htm?");
    }

    public static boolean isCouponUrl(String url) {
        return containsAny(url,
                "://uland.taobao.com/coupon/edetail"
        );
    }

    public static boolean isProductUrl(String url) {
        // Product pages cover item detail, Tmall item and coupon URLs.
        return isItemDetailUrl(url) || isTmallItemUrl(url) || isCouponUrl(url);
    }

    public static boolean isClickUrl(String url) {
        return containsAny(url,
                "://s.click.taobao.com/t");
    }

    public static boolean isItemDetailUrl(String url) {
        // One fragment below has no scheme separator, so any host prefix before ju.taobao.com also
        // matches.
        return containsAny(url,
                "://h5.m.taobao.com/awp/core/detail.htm",
                "://h5.m.taobao.com/cm/snap/index.htm",
                "://item.taobao.com/item.htm",
                "://detail.ju.taobao.com/item.htm",
                "://h5.m.taobao.com/trip/travel-detail/index/index.html",
                "ju.taobao.com/m/jusp/alone/detailwap/mtp.htm",
                "://mos.m.taobao.com/etao/mdetail");
    }

    public static boolean isTmallItemUrl(String url) {
        return containsAny(url,
                "://detail.m.tmall.com/item.htm",
                "://detail.m.tmall.hk/item.htm");
    }

    public static boolean isNotFoundUrl(String url) {
        return containsAny(url,
                "file:///android_asset/404.html"
        );
    }

    public static String getItemId(String url) {
        // Prefers the id parameter and falls back to item_id when id is absent or empty, returning
        // null if neither exists. For example, ...item.htm?item_id=42 gives "42".
        // Uri.getQueryParameter throws for non-hierarchical URIs.
        Uri uri = Uri.parse(url);
        String tmItemId = uri.getQueryParameter("id");
        if (!TextUtils.isEmpty(tmItemId)) {
            return tmItemId;
        }
        return uri.getQueryParameter("item_id");
    }

    public static boolean isFavUrl(String url) {
        return containsAny(url, "://h5.m.taobao.com/fav/index.htm");
    }

    public static boolean isFootprintUrl(String url) {
        return containsAny(url, "://h5.m.taobao.com/footprint/homev2.htm");
    }

    public static boolean isMyTaobaoUrl(String url) {
        return containsAny(url, "://h5.m.taobao.com/mlapp/mytaobao.htm");
    }

    public static boolean isMyTaobaoOrAiUrl(String url) {
        // The ai.m.taobao.com fragment starts with "//" only, so it also matches protocol-relative
        // URLs.
        return containsAny(url, "://h5.m.taobao.com/mlapp/mytaobao.htm") || containsAny(url, "//ai.m.taobao.com/myTaobao.htm");
    }

    public static boolean isTbOpenUrl(String url) {
        // Also matches the tmall: app-link scheme, not just web URLs.
        return containsAny(url, "://m.taobao.com/tbopen/index.html?")
                || containsAny(url, "tmall://page.tm/appLink?")
                ;
    }

    public static boolean isOrderListUrl(String url) {
        SpUtils spUtils = SpUtils.getInstance("online_result");
        String onLineBeanStr = spUtils.getString("online_result");
        OnLineBean mOnLineBean = JsonUtils.fromJson(onLineBeanStr, OnLineBean.class);
        if (mOnLineBean != null) {
            // A non-empty cached fragment replaces the built-in one entirely rather than being
            // added to it.
            if (!TextUtils.isEmpty(mOnLineBean.getTb_order_pc_page())) {
                return containsAny(url, mOnLineBean.getTb_order_pc_page());
            }
        }
        return containsAny(url,
                "://buyertrade.taobao.com/trade/itemlist/list_bought_items");
    }

    public static boolean isOrderDetailUrl(String url) {
        return containsAny(url,
                "://h5.m.taobao.com/mlapp/odetail.html?bizOrderId=");
    }

    public static String buildOrderDetailUrl(String orderId) {
        // orderId is appended without encoding, and every URL built here satisfies
        // isOrderDetailUrl.
        return "https://h5.m.taobao.com/mlapp/odetail.html?bizOrderId=" + orderId;
    }

    private static Pattern taobaoItemPattern = Pattern.compile("://a.m.taobao.com/i([0-9]+).html");

    public static boolean isBoughtListApiUrl(String url) {
        return containsAny(url,
                "://h5api.m.taobao.com/h5/mtop.order.queryboughtlist"
        );
    }


    public static boolean isRechargeUrl(String url) {
        return containsAny(url, "//market.m.taobao.com/apps/market/recharge/index.htm");
    }

    public static boolean isTmallClickUrl(String url) {
        return containsAny(url, "://s.click.tmall.com");
    }

    public static boolean isMarketUrl(String url) {
        return containsAny(url, "://market.m.taobao.com/apps/abs/10/401/777f66");
    }

    public static boolean containsAny(String input, String... testItems) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        boolean result = false;

        for (int i = 0; i < testItems.length; i++) {
            String item = testItems[i];
            if (input.contains(item)) {
                result = true;
                break;
            }
        }

        return result;
    }

}
