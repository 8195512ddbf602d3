/*
 * Part of the API server stand-in (ApiServer): the chat with stars: likes, dislikes and complaints about replies
 * (kept; another user's like of a reply a trained rule gave is a notice for the rule's writer),
 * star intelligence (the catalogue's characters), creating a character by name (with the catalogue's first
 * avatar), the single-star gift list (none: RecordGiftRoutes holds gifts and red packets),
 * the notices of training likes (listed newest first, read, cleared, deleted; a notice's detail is the liked reply with
 * its rule's topic), the small reports the app sends (push clicks, ad views, exposures, posters), and
 * the welfare centre's list (the catalogue's "welfare", a page at a time).
 */
package com.veltenor.note.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static com.veltenor.note.server.ApiServer.obj;
import static com.veltenor.note.server.SyncRoutes.str;

public class ChatRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        ApiServer.Handler keep = call -> {
            JsonObject mark = obj("path", call.path);
            for (Map.Entry<String, String> e : call.fields().entrySet()) mark.addProperty(e.getKey(), e.getValue());
            reports(call.user).add(mark);
            return call.path.contains("hate") ? UserRoutes.done() : null;
        };
        server.route("POST", "api/mark/like/v2", call -> {
            keep.handle(call);
            if ("like".equals(call.param("action"))) likeNotice(call);
            return null;
        });
        server.route("POST", "api/mark/hate/v2", keep);
        server.route("POST", "api/content/complaint", keep);
        server.route("POST", "api/ddsns/interaction", call -> {
            keep.handle(call);
            return obj("list", new JsonArray());
        });
        server.route("GET", "api/system/recovermsg", call -> obj("reply", new JsonArray()));
        server.route("GET", "api/get/star/intelligence", call -> obj("roles", ConfigRoutes.CATALOGUE.get("characters")));
        server.route("GET", "api/star/user/create", call -> {
            int id = call.store.nextId();
            // A character made by name gets the first avatar of the catalogue's library.
            return obj("star_name", call.require("name"), "star_id", id, "star_created_id", id,
                    "headImage", ConfigRoutes.CATALOGUE.getAsJsonArray("headimgs").get(0).getAsJsonObject().get("url"));
        });
        server.route("GET", "api/guide/creator/info", call -> {
            throw new ApiServer.Failure(404, "没有找到调教者");
        });
        server.route("GET", "api/user/messages/guiderobotlike/detail", call -> {
            JsonObject notice = notice(call), rule = null;
            for (JsonObject r : call.user.rules) if (notice != null && r.get("rule_id").equals(notice.get("rule_id"))) rule = r;
            if (rule == null) throw new ApiServer.Failure(404, "消息不存在");
            // The rule's topic as the preview's header reads it: an emoji's name, a category's, or its words.
            JsonArray emoji = new JsonArray(), income = new JsonArray();
            if (!str(rule, "emoji_name").isEmpty()) emoji.add(obj("emoji_id", Integer.parseInt(str(rule, "emoji_id")), "emoji_name", str(rule, "emoji_name")));
            if (!str(rule, "cate1_name").isEmpty()) income.add(obj("cate_name", str(rule, "cate1_name")));
            return obj("content_id", notice.get("content_id"), "rule_id", notice.get("rule_id"), "target_type",
                    str(rule, "target_type").matches("\\d+") ? Integer.parseInt(str(rule, "target_type")) : 0, "ruleTypeTitle", str(rule, "title"),
                    "ruleKeywordsStr", str(rule, "word"), "emoji", emoji, "income", income, "english_words", rule.get("english_words"),
                    "allContent", notice.get("content"), "star", notice.get("star"));
        });
        server.route("POST", "api/user/messages/guiderobotlike/read", call -> {
            JsonObject notice = notice(call);
            if (notice == null) throw new ApiServer.Failure(404, "消息不存在");
            notice.addProperty("read_at", System.currentTimeMillis() / 1000);
            return "";
        });
        server.route("POST", "api/user/messages/guiderobotlike/readclear", call -> {
            for (JsonObject notice : call.user.likeNotices) if (notice.get("read_at").getAsLong() == 0) notice.addProperty("read_at", System.currentTimeMillis() / 1000);
            return obj("status", 1);
        });
        server.route("POST", "api/user/messages/guiderobotlike/delete", call -> {
            call.user.likeNotices.remove(notice(call));
            return obj("value", call.param("id"));
        });
        server.route("GET", "api/gift/single", call -> {
            throw new ApiServer.Failure(404, "兑换码无效");
        });
        // A token for the file storage stand-in (StorageServer), which takes uploads with it, and its file domain.
        server.route("GET", "api/upload/token/scene", call -> obj("upload_token", server.storage().issueToken(), "domain", server.storage().domain()));
        server.route("GET", "api/upload/token", call -> obj("upload_token", server.storage().issueToken(), "domain", server.storage().domain()));
        // Reports: kept, answered with nothing.
        server.open("PATCH", "api/push/click", call -> obj("code", 200));
        server.open("POST", "ad/statistics/show", keep(server));
        server.open("POST", "ad/statistics/click", keep(server));
        server.route("PUT", "api/ddsns/post/exposures", keep);
        server.route("POST", "h5/activity/poster/success", call -> new JsonObject());
        server.route("GET", "api/welfare/list", call -> {
            JsonArray all = ConfigRoutes.CATALOGUE.getAsJsonArray("welfare");
            return obj("count", all.size(), "list", ApiServer.page(all, call.intParam("page", 1), call.intParam("size", 15)));
        });
    }

    /** Reports from signed-out users are kept too, on no user. */
    private static ApiServer.Handler keep(ApiServer server) {
        return call -> {
            if (call.user != null) reports(call.user).add(obj("path", call.path));
            return null;
        };
    }

    /**
     * A like of a star's reply (the liker's reply_record row of the uuid) that another user's trained rule gave (its
     * reply_content_id): an unread notice (type 0) for the rule's writer with the liker's nick and head image, the reply
     * with its additions and the star; once a liked answer (batch).
     */
    private static void likeNotice(ApiServer.Call call) {
        JsonObject log = null;
        for (JsonElement e : call.store.rowsOf(call.user, "reply_record")) if (str(e.getAsJsonObject(), "uuid").equals(call.param("uuid"))) log = e.getAsJsonObject();
        if (log == null) return;
        String like = call.user.id + ":" + str(log, "batch_id");
        for (Store.User writer : call.store.users()) {
            if (writer == call.user) continue;
            for (JsonObject rule : writer.rules) {
                for (JsonElement e : rule.getAsJsonArray("content")) {
                    JsonObject reply = e.getAsJsonObject();
                    if (!str(reply, "content_id").equals(str(log, "reply_content_id"))) continue;
                    for (JsonObject n : writer.likeNotices) if (like.equals(str(n, "like"))) return;
                    JsonArray content = new JsonArray(), star = new JsonArray();
                    content.add(obj("type", str(reply, "type"), "content", reply.toString()));
                    content.addAll(reply.getAsJsonArray("plus"));
                    JsonObject liked = call.user.stars.get(str(log, "user_star_autokid"));
                    if (liked != null) star.add(obj("headimg", str(liked, "headimg"), "name", str(liked, "star_name")));
                    long now = System.currentTimeMillis();
                    writer.likeNotices.add(0, obj("autokid", call.store.nextId(), "type", 0, "nick", str(call.user.profile, "nick"),
                            "headimage", str(call.user.profile, "headimage"), "read_at", 0, "ctime", now / 1000,
                            "timeStr", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).format(new java.util.Date(now)),
                            "content_id", reply.get("content_id"), "rule_id", rule.get("rule_id"), "content", content, "star", star, "like", like));
                }
            }
        }
    }

    /** The user's notice of the call's id, or null. */
    private static JsonObject notice(ApiServer.Call call) {
        for (JsonObject n : call.user.likeNotices) if (str(n, "autokid").equals(call.require("id"))) return n;
        return null;
    }

    static JsonArray reports(Store.User user) {
        if (!user.extra.has("reports")) user.extra.add("reports", new JsonArray());
        return user.extra.getAsJsonArray("reports");
    }
}
