/*
 * Classifies URLs by plain substring matching against fixed host and path fragments, and pulls a
 * product id out of item links. Every matcher funnels into containsAny, which returns false for a
 * null or empty URL, so matchers without their own null check still accept null. isJdUrl adds
 * fragments read as JSON from shared preferences. extractProductId picks its parsing rule by the
 * same item, ware-view and store checks that isProductUrl combines. Matching is case-sensitive and
 * position-free: a fragment anywhere in the string, even inside a query parameter, is a hit.
 */
package com.veltenor.note.jdauth;

import android.net.Uri;
import android.text.TextUtils;

import com.veltenor.note.bean.OnLineBean;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.SpUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JdUrlUtil {
    /**
     * Group 1 is the run of digits after /product/; extractProductId applies it only to links
     * isItemUrl accepted, using find so the match may sit anywhere in the URL.
     */
    public static Pattern productPattern = Pattern.compile("/product/([0-9]+).html");

    public static boolean isJdUrl(String url) {
        try {
            String key = "online_result";
            // Reads the online_result preference, parses it as OnLineBean and treats its
            // jd_ware_array entries as extra fragments.
            String config = SpUtils.getInstance(key).getString(key);
            OnLineBean result = JsonUtils.fromJson(config, OnLineBean.class);
            // With a non-empty list, only the cart, my-home, product and order-detail checks plus
            // the list decide; the other built-in matchers apply only when the list is missing or
            // empty, or reading or parsing throws.
            if (result != null && result.getJd_ware_array() != null && result.getJd_ware_array().size() > 0) {
                String[] strings = result.getJd_ware_array()
                        .toArray(new String[result.getJd_ware_array().size()]);
                LogUtils.debug("SplashPresenter", "boolean = " + JdUrlUtil.containsAny(url, strings));
                return JdUrlUtil.isCartUrl(url) || JdUrlUtil.isMyJdHomeUrl(url) || JdUrlUtil.isProductUrl(url)
                        || JdUrlUtil.isOrderDetailUrl(url) || JdUrlUtil.containsAny(url, strings);
            }
        } catch (Exception exception) {
            // A read or parse failure is printed and falls through to the built-in checks below.
            exception.printStackTrace();
        }

        return isCartUrl(url) || isMyJdHomeUrl(url) || isProductUrl(url)
                || isOrderDetailUrl(url) || isMallActivity2hq(url) || isCouponCenterUrl(url)
                || isMallActivity3Yv(url) || isMallActivity4P9(url)
                || isDaojiaUrl(url) || isNewczLoginUrl(url) || isQyyUrl(url);
    }

    public static boolean isCartUrl(String url) {
        if (url == null) return false;
        return containsAny(url,
                "://p.m.jd.com/cart/cart.action",
                "://p.m.jd.com/cart");
    }

    public static boolean isPayUrl(String url) {
        return containsAny(url,
                "game/goPay.action",
                "norder/successOrder.action",
                "norder/payOnLine.action",
                "/order/paysuc.shtml",
                "/jdpaygw/jdappmpay");
    }

    /**
     * True for single-item, ware-view and smart-store detail links, the three shapes
     * extractProductId can parse.
     */
    public static boolean isProductUrl(String url) {
        return isItemUrl(url) || isWareViewUrl(url) || isSmartStoreUrl(url);
    }

    public static boolean isJdShortUrl(String url) {
        if (url == null) return false;
        return containsAny(url,
                "://u.jd.com/3Mk9Fz");
    }

    public static boolean isHistoryUrl(String url) {
        return containsAny(url,
                "://home.m.jd.com/myJd/history");
    }

    public static boolean isCpsUrl(String url) {
        if (url == null) return false;
        return containsAny(url,
                "://re.m.jd.com/cps/item");
    }

    public static boolean isCouponCenterUrl(String url) {
        if (url == null) return false;
        return containsAny(url,
                "://coupon.m.jd.com/center/getCouponCenter.action");
    }

    public static boolean isDaojiaUrl(String url) {
        if (url == null) return false;
        return containsAny(url,
                "://daojia.jd.com/html/index.html?channel=jdapp");
    }

    public static boolean isMallActivity4P9(String url) {
        if (url == null) return false;
        return containsAny(url,
                "://pro.m.jd.com/mall/active/4P9a2T9osR9JvtzHVaYTPvsecRtg/index.html");
    }

    public static boolean isMallActivity2hq(String url) {
        if (url == null) return false;
        return containsAny(url,
                "://pro.m.jd.com/mall/active/2hqsQcyM5bEUVSStkN3BwrBHqVLd/index.html");
    }

    public static boolean isMallActivity3Yv(String url) {
        if (url == null) return false;
        return containsAny(url,
                "://pro.m.jd.com/mall/active/3YvKJrc4e4WK7aZ46j3h5UMCvEn4/index.html");
    }

    public static boolean isLoginUrl(String url) {
        return containsAny(url,
                "://passport.m.jd.com/user/login.action",
                "://plogin.m.jd.com/user/login.action",
                "://p.m.jd.com/norder/freeRegister.action");
    }

    public static boolean isLogoutUrl(String url) {
        return containsAny(url,
                "://passport.m.jd.com/user/logout.action");
    }

    public static boolean isQyyUrl(String url) {
        if (url == null) return false;
        return containsAny(url,
                "://m.jr.jd.com/spe/qyy/hzq/index.html?usertype=1176&from=rk");
    }

    public static boolean isMyJdHomeUrl(String url) {
        if (url == null) return false;
        return containsAny(url,
                "://home.m.jd.com/myJd/home.action");
    }

    public static boolean isOrderDetailUrl(String url) {
        if (url == null) return false;
        return containsAny(url,
                "://wqs.jd.com/order/n_detail_v2.shtml?deal_id=");
    }

    public static boolean isPayFinishUrl(String url) {
        // A fragment starting with // rather than :// matches under any scheme and also matches
        // scheme-relative links.
        return containsAny(url,
                "//pay.m.jd.com/cpay/doFinish.html");
    }

    public static boolean isItemUrl(String url) {
        return containsAny(url,
                "://item.m.jd.com/product",//单品
                "://mitem.jd.hk/product",//单品 京东国际
                "://m.yiyaojd.com/product");

    }

    public static boolean isNewczLoginUrl(String url) {
        if (url == null) return false;
        return containsAny(url,
                "://passport.m.jd.com/user/login.action?returnurl=https%3A%2F%2Fnewcz.m.jd.com%2F");
    }

    public static boolean isSmartStoreUrl(String url) {
        return containsAny(url, "://wqs.jd.com/smartstore/detail.shtml");
    }

    public static boolean isUnionClickUrl(String url) {
        return containsAny(url,
                "://ccc-x.jd.com",
                "://union-click.jd.com",
                "://coupon.m.jd.com/union");
    }

    public static boolean isWareViewUrl(String url) {
        return containsAny(url,
                "://item.m.jd.com/ware/view.action",
                "://mitem.jd.hk/ware/view.action",
                "://m.yiyaojd.com/ware/view.action");
    }

    /**
     * Returns on the first fragment found; an empty fragment list gives false. Example: a URL with
     * no scheme fails a fragment beginning with "://" even when the host and path are right.
     */
    public static boolean containsAny(String url, String... patterns) {
        if (TextUtils.isEmpty(url)) return false;

        for (String pattern : patterns) {
            if (url.contains(pattern)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the empty string when the URL matches none of the three shapes or the item regex
     * finds nothing. For ware-view and store links it returns the wareId or sku query value, which
     * Uri gives as null when that parameter is absent. Example: a ware-view link with query
     * wareId=42 yields 42.
     */
    public static String extractProductId(String url) {
        LogUtils.debug("JingDongUrlUtil", "paramString:" + url);
        String productId = "";
        if (isItemUrl(url)) {
            Matcher matcher = productPattern.matcher(url);
            if (matcher.find())
                productId = matcher.group(1);
        } else if (isWareViewUrl(url)) {
            productId = Uri.parse(url).getQueryParameter("wareId");
        } else if (isSmartStoreUrl(url)) {
            productId = Uri.parse(url).getQueryParameter("sku");
        }

        return productId;
    }

    public static boolean isPayIndexUrl(String url) {
        return containsAny(url, "//pay.m.jd.com/cpay/index.html");
    }
}
