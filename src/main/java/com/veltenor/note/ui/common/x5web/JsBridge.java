/*
 * Gives page JavaScript a set of @JavascriptInterface methods. Each method usually parses a JSON
 * string into a bean and hands the result to the single JsBridgeListener set through setListener.
 * WebView runs these methods on a background thread, so most of them post the listener call to a
 * main-looper Handler, and UI work then happens on the main thread. A few methods call the
 * listener or start activities directly on the calling thread. Navigation requests go to
 * WebRouter.openPage with the target stored under BrowserActivity.URL_KEY. A null parse result or
 * an unset listener turns a call into a no-op.
 */
package com.veltenor.note.ui.common.x5web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.veltenor.note.bean.OnLineBean;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.event.FinishEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.login.manager.LoginNavigator;
import com.veltenor.note.share.model.ShareRequest;
import com.veltenor.note.jdauth.AlibcTradeHelper;
import com.veltenor.note.ui.common.bean.H5Ad;
import com.veltenor.note.ui.common.bean.H5BackTipsParam;
import com.veltenor.note.ui.common.bean.H5PicUrl;
import com.veltenor.note.ui.common.bean.WebTitle;
import com.veltenor.note.ui.flower.bean.AuthBean;
import com.veltenor.note.ui.flower.bean.NativePage;
import com.veltenor.note.ui.flower.bean.PostShare;
import com.veltenor.note.ui.flower.bean.ShareArgs;
import com.veltenor.note.ui.flower.bean.ShareImg;
import com.veltenor.note.ui.flower.bean.ShareTo;
import com.veltenor.note.ui.flower.bean.UrlWithCookie;
import com.veltenor.note.ui.flower.bean.WebShareImg;
import com.veltenor.note.ui.record.activity.BrowserActivity;
import com.veltenor.note.ui.train.activity.TrainAndReviewActivity;
import com.google.gson.Gson;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class JsBridge {

    /**
     * Used to start activities and to call WebRouter. jumpToTB casts it to Activity, so that call
     * throws ClassCastException unless the bridge was built with an Activity.
     */
    private final Context context;
    private static String TAG = "QnJavaScriptInterface";
    /**
     * Created on the main looper in the constructor. Runnables posted here therefore run on the UI
     * thread, in the order they were posted.
     */
    private Handler handler;
    /**
     * Read when a posted runnable runs, not when it is posted. A listener set in between still
     * receives the call, and one cleared in between drops it.
     */
    private JsBridgeListener listener;

    public JsBridge(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }


    /**
     * Forwards only channel and callback. ShareTo.msg is ignored here, unlike in shareTo and
     * setImageToClient.
     */
    @JavascriptInterface
    public void setImageTo(final String json) {
        LogUtils.debug(TAG, "shareTo:" + json);
        final ShareTo share = JsonUtils.fromJson(json, ShareTo.class);
        if (share == null) {
            LogUtils.debug(TAG, "shareTo 参数为空");
            return;
        }

        // The bean is parsed on the bridge thread. Only the listener call moves to the main
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.setImageToChannel(share.channel, share.callback);
                }
            }
        });
        // Logs the bridge thread's name, because the posted runnable has not run yet at this
        // point.
        LogUtils.debug(TAG, "shareTo thread:" + Thread.currentThread().getName());
    }

    @JavascriptInterface
    public void setImageToClient(final String json) {
        final ShareTo share = JsonUtils.fromJson(json, ShareTo.class);
        if (share == null) {
            LogUtils.debug(TAG, "shareTo 参数为空");
            return;
        }
        // Same parsing as shareTo, but the listener call is queued 200 ms later instead of
        // immediately.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.shareImageToClient(share.channel, share.callback, share.msg);
                }
            }
        }, 200);
        LogUtils.debug(TAG, "shareTo thread:" + Thread.currentThread().getName());
    }

    @JavascriptInterface
    public void shareTo(final String json) {
        LogUtils.debug(TAG, "shareTo:" + json);
        final ShareTo share = JsonUtils.fromJson(json, ShareTo.class);
        if (share == null) {
            LogUtils.debug(TAG, "shareTo 参数为空");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.shareToChannel(share.channel, share.callback, share.msg);
                }
            }
        });
        LogUtils.debug(TAG, "shareTo thread:" + Thread.currentThread().getName());
    }

    @JavascriptInterface
    public void setShareInfo(String str) {
        LogUtils.debug(TAG, "setShareInfo:" + str);
        // Uses Gson directly. Gson returns null for a null or empty string, which the check below
        // catches; malformed JSON throws JsonSyntaxException back to the caller instead.
        final ShareArgs args = new Gson().fromJson(str, ShareArgs.class);
        if (args == null) {
            LogUtils.debug(TAG, "setShareInfo 参数为空");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.setShareInfo(args.title, args.desc, args.url, args.img);
                }
            }
        });
    }


    /**
     * Runs on the calling bridge thread rather than being posted. Empty input returns before
     * parsing, and a null parse result skips the listener.
     */
    @JavascriptInterface
    public void savePicture(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        LogUtils.debug("JavaScriptPwBridge", "savePicture json:" + json);
        H5PicUrl url = JsonUtils.fromJson(json, H5PicUrl.class);
        if (listener != null && url != null) {
            listener.savePicture(url.getUrl());
        }
    }


    @JavascriptInterface
    public void bridge2Action(String jsonRequest) {
        LogUtils.verbose(TAG, "bridge2Action" + jsonRequest);
        // Unlike most methods, parsing happens inside the runnable, so a bad request is dropped on
        // the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final ShareRequest request = JsonUtils.fromJson(jsonRequest, ShareRequest.class);
                if (request == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The request's target becomes URL_KEY and its action picks the route. For
                // example, action "openNativePage" with target "wallet" ends at
                // WalletActivity.start.
                bundle.putString(BrowserActivity.URL_KEY, request.getTarget());
                WebRouter.openPage(context, request.getAction(), bundle);
            }
        });
    }

    @JavascriptInterface
    public void backTips(String json) {
        LogUtils.debug("JavaScriptPwBridge", "backTips json:" + json);
        // Not null-checked. The listener can receive a null param and is called directly on the
        // bridge thread.
        final H5BackTipsParam param = JsonUtils.fromJson(json, H5BackTipsParam.class);
        if (listener != null) {
            listener.onBackTips(param);
        }
    }


    @JavascriptInterface
    public void setShareImg(final String shareImgArgs) {
        LogUtils.debug(TAG, "setShareImg json:" + shareImgArgs);
        final ShareImg shareImg = JsonUtils.fromJson(shareImgArgs, ShareImg.class);
        if (shareImg == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.setShareImage(shareImg.img_url);
                }
            }
        });
    }

    /**
     * Takes four plain strings instead of JSON and feeds the same listener method as setShareInfo.
     */
    @JavascriptInterface
    public void wxJsSdk(final String title, final String desc, final String link, final String imgUrl) {
        LogUtils.debug(TAG, "wxJsSdk:" + title + " desc:" + desc + " link:" + link + " imgUrl:" + imgUrl);

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.setShareInfo(title, desc, link, imgUrl);
                }
            }
        });

    }

    @JavascriptInterface
    public void redirectToUrlWithCookie(final String url) {
        LogUtils.verbose(TAG, "redirectToUrlWithCookie:" + url);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The argument named url is actually JSON for UrlWithCookie, and it is parsed
                // inside the posted runnable.
                UrlWithCookie urlWithCookie = JsonUtils.fromJson(url, UrlWithCookie.class);
                if (urlWithCookie == null) {
                    return;
                }
                if (listener != null) {
                    listener.redirectWithCookie(urlWithCookie);
                }
            }
        });
    }

    /**
     * Does not touch the listener. It opens TrainAndReviewActivity with extra params=review_test,
     * then posts a FinishEvent through EventBusHelper for subscribers to react to.
     */
    @JavascriptInterface
    public void closeCurrentWebPage() {
        Intent intent = new Intent(context, TrainAndReviewActivity.class);
        intent.putExtra("params", "review_test");
        context.startActivity(intent);
        EventBusHelper.post(new FinishEvent());
    }

    /**
     * Called directly on the bridge thread. The listener decides how the page ends.
     */
    @JavascriptInterface
    public void finishCurrentWebPage() {
        if (listener != null) {
            listener.finishPage();
        }
    }

    @JavascriptInterface
    public void jumpToNativePage(final String jsonPageValue) {
        LogUtils.debug(TAG, "jumpToNativePage:" + jsonPageValue);
        // Called on the bridge thread, with no post.
        NativePage page = JsonUtils.fromJson(jsonPageValue, NativePage.class);
        if (page == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(BrowserActivity.URL_KEY, page.target);
        // page.getParam() is stored raw under bridgeParam. routeNativeAction later parses it for
        // routes such as "taobao", "SpendEarnOrderDetail" and "ustar_chat".
        bundle.putString(AppConstants.bridgeParam, page.getParam());
        WebRouter.openPage(context, page.action, bundle);
    }

    @JavascriptInterface
    public void clearButtonEvent() {
        LogUtils.debug(TAG, "clearButtonEvent");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.clearButton();
                }
            }
        });
    }

    /**
     * cb is passed through unchanged as the listener's callbackName.
     */
    @JavascriptInterface
    public void backButtonEvent(final String cb) {
        LogUtils.verbose("backButtonEvent", cb);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBackButtonEvent(cb);
                }
            }
        });
    }

    /**
     * Called directly, not posted. Both the listener and the parsed ad must be non-null.
     */
    @JavascriptInterface
    public void openAd(String json) {
        LogUtils.debug("JavaScriptPwBridge", "openAd: " + json);
        final H5Ad ad = JsonUtils.fromJson(json, H5Ad.class);
        if (listener != null && ad != null) {
            listener.showAd(ad);
        }
    }

    @JavascriptInterface
    public void jumpToTB() {
        LogUtils.info("JavaScriptPwBridge", "jump to tb");
        String resultJson = SpUtils.getInstance("online_result").getString("online_result");
        OnLineBean onLineBean = JsonUtils.fromJson(resultJson, OnLineBean.class);
        // Opens a fixed page through AlibcTradeHelper.openUrlSafely with four null arguments. The
        // page opened does not depend on the stored result.
        AlibcTradeHelper.openUrlSafely(((Activity) context), "https://ai.m.taobao.com/myTaobao.html", null, null, null, null);
    }

    @JavascriptInterface
    public void jumpToJD() {
        LogUtils.info("JavaScriptPwBridge", "jump to jd");
        try {
            KeplerAttachParameter parameter = new KeplerAttachParameter();
            // Concatenation turns the user id into a string. If getUserId returns null, this gives
            // "null".
            parameter.setCustomerInfo(UserSession.getUserId() + "");
            KeplerApiManager.getWebViewService().openOrderListPage(parameter, context, null, 15);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void closeAllWebPage() {
        LogUtils.debug(TAG, "closeAllWebPage");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.closeAllPages();
                }
            }
        });
    }

    /**
     * Only logs. There is no listener call or navigation.
     */
    @JavascriptInterface
    public void callUpNativeKefu() {
        LogUtils.debug(TAG, "callUpNativeKefu");
    }

    @JavascriptInterface
    public void reloadWebPage(final String json) {
        LogUtils.debug(TAG, "reloadWebPage");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Same JSON shape as redirectToUrlWithCookie, but it goes to reloadPage instead.
                UrlWithCookie urlWithCookie = JsonUtils.fromJson(json, UrlWithCookie.class);
                if (urlWithCookie == null) {
                    return;
                }
                if (listener != null) {
                    listener.reloadPage(urlWithCookie);
                }
            }
        });
    }

    /**
     * Parsing happens on the bridge thread. A null AuthBean returns before anything is posted.
     */
    @JavascriptInterface
    public void withdawThirdAuthorization(final String json) {
        LogUtils.debug("JavaScriptPwBridge", "thirdAuth json:" + json);
        final AuthBean auth = JsonUtils.fromJson(json, AuthBean.class);
        if (auth == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.thirdAuthorization(auth);
                }
            }
        });
    }

    @JavascriptInterface
    public void setShareWebViewWithImg(String shareImgArgs) {
        LogUtils.debug(TAG, "setShareWebViewWithImg:" + shareImgArgs);
        // Gson returns null for empty input. withLogo is an int passed through unchanged.
        final WebShareImg webShareImg = new Gson().fromJson(shareImgArgs, WebShareImg.class);
        if (webShareImg == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.setWebViewShareWithLogo(webShareImg.withLogo);
                }
            }
        });
    }


    @JavascriptInterface
    public void shareWebViewWithImg(String shareImgArgs) {
        LogUtils.debug(TAG, "shareWebViewWithImg:" + shareImgArgs);
        // Same parsing as setShareWebViewWithImg, but it calls shareWebViewWithLogo instead of
        // setWebViewShareWithLogo.
        final WebShareImg webShareImg = new Gson().fromJson(shareImgArgs, WebShareImg.class);
        if (webShareImg == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.shareWebViewWithLogo(webShareImg.withLogo);
                }
            }
        });
    }

    @JavascriptInterface
    public void posterShare(String json) {
        LogUtils.debug(TAG, "posterShare:" + json);
        final PostShare share = JsonUtils.fromJson(json, PostShare.class);
        if (share == null) {
            return;
        }
        // This log comes after the null check, so toString is never called on null.
        LogUtils.debug(TAG, "posterShare1:" + share.toString());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.showPoster(share);
                }
            }
        });
    }


    @JavascriptInterface
    public void webviewShareHandle(String shareArgs) {
        LogUtils.debug(TAG, "webViewShareHandle:" + shareArgs);
        // Same ShareArgs fields as setShareInfo, routed to handleWebviewShare instead.
        final ShareArgs args = new Gson().fromJson(shareArgs, ShareArgs.class);
        if (args == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.handleWebviewShare(args.title, args.desc, args.url, args.img);
                }
            }
        });
    }

    @JavascriptInterface
    public void changeNavigationBarStyle(String title) {
        LogUtils.debug(TAG, "changeNavigationBarStyle:" + title);
        // The argument named title holds the JSON for a whole WebTitle.
        final WebTitle webTitle = JsonUtils.fromJson(title, WebTitle.class);
        if (webTitle == null) {
            LogUtils.debug(TAG, "webTitle 参数为空");
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.setNavigationBarStyle(webTitle);
                }
            }
        });
    }


    @JavascriptInterface
    public void openLoginPage() {
        LogUtils.debug(TAG, "openLoginPage:");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Login state is checked when the runnable runs on the main thread, not when
                // JavaScript calls. If the user is already logged in, the call only logs.
                if (!UserSession.isLoggedIn()) {
                    LoginNavigator.getInstance().openLogin(context);
                } else {
                    LogUtils.debug(TAG, "openLoginPage :已经登录了");
                }
            }
        });
    }


    /**
     * 提供的相关的方法回调
     */
    public interface JsBridgeListener {
        /**
         * Reached from both setShareInfo (JSON) and wxJsSdk (four strings).
         */
        void setShareInfo(String title, String desc, String link, String imgUrl);

        void shareToChannel(String channel, String callback, String msg);

        void shareImageToClient(String channel, String callback, String msg);

        void setImageToChannel(String channel, String callback);

        void setShareImage(String shareImgUrl);

        void savePicture(String url);

        /**
         * param can be null, because backTips does not check its parse result.
         */
        void onBackTips(H5BackTipsParam param);

        void thirdAuthorization(AuthBean auth);

        /**
         * Receives the raw string from backButtonEvent.
         */
        void onBackButtonEvent(String callbackName);

        void redirectWithCookie(UrlWithCookie urlWithCookie);

        void finishPage();

        void clearButton();

        void closeAllPages();

        void reloadPage(UrlWithCookie urlWithCookie);

        void setWebViewShareWithLogo(int withLogo);

        void shareWebViewWithLogo(int withLogo);

        void showPoster(PostShare share);

        void handleWebviewShare(String title, String desc, String url, String img);

        void setNavigationBarStyle(WebTitle title);

        void showAd(H5Ad ad);
    }

    /**
     * Replaces the single listener. Passing null makes later and still-pending posted calls
     * no-ops.
     */
    public void setListener(JsBridgeListener listener) {
        this.listener = listener;
    }
}
