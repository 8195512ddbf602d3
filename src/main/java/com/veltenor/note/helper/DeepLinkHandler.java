/*
 * Turns incoming deep-link URIs into sticky EventBus events, so a subscriber that registers after
 * the link arrives still receives the request. handleUri strips one leading slash from the path,
 * then branches on scheme and host: the native-page family maps each known path to a BundleEvent
 * carrying the path and that link's query parameters, the authorize-back host flips a record flag,
 * and the web-page host posts a URL event. The boolean result reports whether the launching
 * activity was finished; it is false for unrecognised links and when the home activity is not on
 * the activity stack.
 */
package com.veltenor.note.helper;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.veltenor.note.bean.PushBean;
import com.veltenor.note.constant.IntentKeys;
import com.veltenor.note.event.BundleEvent;
import com.veltenor.note.event.OpenTheaterEvent;
import com.veltenor.note.library.utils.ActivityStack;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.jdauth.AlibcTradeHelper;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.record.activity.BrowserActivity;

/**
 * 处理各种link
 */
public class DeepLinkHandler {

    /**
     * 跳到mainActivity,跳转到指定页面
     *
     * @param activity activity
     * @param uri      uri
     */
    public static boolean handleUri(Activity activity, Uri uri) {
        // A null URI is not handled and leaves the activity open.
        if (uri == null) {
            return false;
        }

        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();

        // Opaque URIs have no path, so they are rejected here before any scheme is checked.
        if (path == null) {
            return false;
        }
        if (path.startsWith("/")) {
            try {
                // Only one slash is removed, so "/buy_vip" becomes "buy_vip" while "//buy_vip"
                // becomes "/buy_vip" and matches no branch.
                path = path.substring(1);
                LogUtils.log("DDLinkHelper", "path:" + path);
            } catch (Exception e) {
            }
        }

        // Both schemes share the openNativePage host; "ddjzlite" is also matched further down with
        // a different host, so the host decides which branch runs.
        if (("ddlinklite".equals(scheme) || "ddjzlite".equals(scheme)) && "openNativePage".equals(host)) {
            // Path-only branches like this put nothing but the path in the bundle; the subscriber
            // to the "openNativePage" event picks the screen from KEY_INTENT_PATH.
            if ("postoffice_letters".equals(path)) {
                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("calendar_bill".equals(path)) {
                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("user_corpus_create".equals(path)) {
                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("buy_vip".equals(path)) {
                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("reservePostOffice".equals(path)) {
                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("openTheater".equals(path) || "theater_chat".equals(path)) {
                // Missing query parameters come back as null and are passed on unchanged.
                String theaterId = uri.getQueryParameter("theater_id");
                String chapterId = uri.getQueryParameter("chapter_id");

                // This branch posts an OpenTheaterEvent rather than a BundleEvent, passing the raw
                // ids and a fixed 0.
                EventBusHelper.postSticky(new OpenTheaterEvent(theaterId, chapterId, 0));
            } else if ("post_detail".equals(path) || "postDetail".equals(path)) {
                // 帖子详情
                String post_id = uri.getQueryParameter("post_id");
                String post_type = uri.getQueryParameter("post_type");

                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                bundle.putString("post_id", post_id);
                // A missing or empty post_type is replaced with "p_images" before it is put in the
                // bundle.
                if (TextUtils.isEmpty(post_type)) {
                    post_type = "p_images";
                }
                bundle.putString("post_type", post_type);

                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("post_comment".equals(path)) {
                // 跳到评论帖
                String post_id = uri.getQueryParameter("post_id");
                String post_type = uri.getQueryParameter("post_type");

                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                bundle.putString("post_id", post_id);
                // Same default as the post detail branch: no post_type, or an empty one, becomes
                // "p_images".
                if (TextUtils.isEmpty(post_type)) {
                    post_type = "p_images";
                }
                bundle.putString("post_type", post_type);

                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("theater_comment".equals(path)) {
                // 跳到评论剧本
                String theater_id = uri.getQueryParameter("theater_id");

                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                // The theater id is stored under the literal "intent_theater_id" rather than an
                // IntentKeys constant, so receivers must read that exact key.
                bundle.putString("intent_theater_id", theater_id);

                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("theater_content_comment".equals(path)) {
                // 跳到评论剧本内容
                String theater_id = uri.getQueryParameter("theater_id");
                String content_id = uri.getQueryParameter("content_id");

                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                bundle.putString("intent_theater_id", theater_id);
                // The content id goes under an IntentKeys constant while the theater id keeps the
                // literal key, so one bundle mixes both naming styles.
                bundle.putString(IntentKeys.KEY_INTENT_THEATER_CONTENT_ID, content_id);

                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("post_comment_child".equals(path)) {
                // 跳到评论帖子的评论
                String post_id = uri.getQueryParameter("post_id");
                String comment_muid = uri.getQueryParameter("comment_muid");

                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                bundle.putString("post_id", post_id);
                // The comment id is passed alongside post_id; both may be null if the link omits
                // them.
                bundle.putString(IntentKeys.KEY_INTENT_COMMENT_MUID, comment_muid);

                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("theater_comment_child".equals(path)) {
                // 跳到评论剧本评论
                String theater_id = uri.getQueryParameter("theater_id");
                String comment_muid = uri.getQueryParameter("comment_muid");

                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                bundle.putString(IntentKeys.KEY_INTENT_COMMENT_MUID, comment_muid);
                bundle.putString("intent_theater_id", theater_id);

                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("theater_content_comment_child".equals(path)) {
                // 跳到 剧场 评论内容 评论
                String theater_id = uri.getQueryParameter("theater_id");
                String comment_muid = uri.getQueryParameter("comment_muid");
                String content_id = uri.getQueryParameter("content_id");

                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                bundle.putString(IntentKeys.KEY_INTENT_COMMENT_MUID, comment_muid);
                bundle.putString(IntentKeys.KEY_INTENT_THEATER_CONTENT_ID, content_id);
                bundle.putString("intent_theater_id", theater_id);

                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("ustar_chat".equals(path)) {
                String star_autokid = uri.getQueryParameter("star_autokid");

                PushBean pushBean = new PushBean();
                // Only star_autokid is set on the PushBean, which travels as JSON under
                // KEY_INTENT_BEAN and has to be parsed back by the receiver.
                pushBean.star_autokid = star_autokid;

                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                bundle.putString(IntentKeys.KEY_INTENT_BEAN, JsonUtils.toJson(pushBean));

                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("tag_detail".equals(path)) {
                // 跳到tag条目
                String tag = uri.getQueryParameter("tag");

                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                bundle.putString("tag", tag);

                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));

            } else if ("sns_home".equals(path)) {
                // 跳到个人小窝
                String snuid = uri.getQueryParameter("snuid");

                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                bundle.putString("snuid", snuid);

                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("h5".equals(path)) {
                String link = uri.getQueryParameter("link");
                Bundle bundle = new Bundle();
                // The link parameter itself is stored under the path key, so the receiver gets the
                // target URL there instead of "h5".
                bundle.putString(IntentKeys.KEY_INTENT_PATH, link);
                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("Login".equals(path)) {

                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));

            } else if ("UmengHelper".equals(path)) {
                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("report".equals(path)) {
                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("mine".equals(path)) {
                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("wallet".equals(path)) {
                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("luckypie".equalsIgnoreCase(path)) {
                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("taobao".equals(path) || "SpendEarnOrderDetail".equals(path)) {
                // 不处理
            } else if ("Order".equals(path)) {
                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("Record".equals(path)) {
                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("qq".equals(path)) {
                // 不处理

            } else if ("auditStar".equals(path)) {
                //星探审核
                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));

            } else if ("emoji_open".equals(path)) {
                //星探发表情包
                String starId = uri.getQueryParameter("star_id");
                String autoKid = uri.getQueryParameter("auto_kid");
                String starName = uri.getQueryParameter("star_name");

                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                // The fixed intent_type of 4 travels with the star fields so the receiver can tell
                // this request apart.
                bundle.putInt("intent_type", 4);
                bundle.putString("starId", starId);
                bundle.putString("autoKid", autoKid);
                bundle.putString("starName", starName);
                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("notice".equals(path)) {
                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("theater_chat".equals(path)) {
                String theaterId = uri.getQueryParameter("theater_id");
                String chapterId = uri.getQueryParameter("chapter_id");
                PushBean pushBean = new PushBean(theaterId, Integer.parseInt(chapterId));

                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                bundle.putString(IntentKeys.KEY_INTENT_BEAN, JsonUtils.toJson(pushBean));
                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("create_theater".equals(path)) {
                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("dd_post_office".equals(path)) {
                // Read from star_autokid and stored under the same name.
                String starAutokid = uri.getQueryParameter("star_autokid");

                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                bundle.putString("star_autokid", starAutokid);
                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            } else if ("hc_post_detail".equals(path)) {
                // 帖子详情
                String post_id = uri.getQueryParameter("post_id");
                String post_type = uri.getQueryParameter("post_type");

                Bundle bundle = new Bundle();
                bundle.putString(IntentKeys.KEY_INTENT_PATH, path);
                // Same post fields and "p_images" default as post_detail, under its own path
                // value.
                bundle.putString("post_id", post_id);
                if (TextUtils.isEmpty(post_type)) {
                    post_type = "p_images";
                }
                bundle.putString("post_type", post_type);

                EventBusHelper.postSticky(new BundleEvent("openNativePage", bundle));
            }

            // Runs for every path in this family, unmatched ones included; when HomeActivity is
            // absent the activity stays open and false is returned, while any sticky event already
            // posted remains pending.
            if (ActivityStack.getInstance().getActivity(HomeActivity.class) == null) {
                // 首页不存在
                return false;
            } else {
                //关闭过渡页面
                activity.finish();
                // Finishing the transitional activity here relies on HomeActivity being alive to
                // receive the sticky event.
                return true;
            }
        } else if ("ddjz".equals(scheme) && "authorize_back".equals(host)) {
            // Only the exact value "success" enables recording; an absent or any other value
            // disables it.
            String result = uri.getQueryParameter("result");
            if ("success".equals(result)) {
                AlibcTradeHelper.setRecordEnabled(true);
            } else {
                AlibcTradeHelper.setRecordEnabled(false);
            }
            // Unlike the other branches this one always finishes and returns true, whether or not
            // HomeActivity exists.
            activity.finish();
            return true;
        } else if ("ddjzlite".equals(scheme) && "open_web_page".equals(host)) {
            //打开WEB H5页面
            String target = uri.getQueryParameter("target");
            Bundle bundle = new Bundle();
            // The target may be null when the link carries no target parameter; it is forwarded
            // unchanged.
            bundle.putString(BrowserActivity.URL_KEY, target);
            EventBusHelper.postSticky(new BundleEvent("openWebPage", bundle));
            if (ActivityStack.getInstance().getActivity(HomeActivity.class) == null) {
                // 首页不存在
                return false;
            } else {
                //关闭过渡页面
                activity.finish();
                return true;
            }
        }

        // Any other scheme and host pair posts nothing and leaves the activity open.
        return false;
    }
}
