/*
 * Part of the API server stand-in (ApiServer): training a star's replies (rules, their replies) and reviewing.
 * Rules and replies the app creates are kept and listed back, a rule with the names of its topic (the catalogue's
 * category and emoji) and its keywords as the rule's row hands them on; review choices and reports are kept (the
 * cards to review are other users' replies, ReviewRoutes). Every user reviews at the catalogue's level
 * ("audit_level"); the characters the user guards are kept as the app applies ("audit_guard").
 */
package com.veltenor.note.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import static com.veltenor.note.server.ApiServer.obj;

public class TrainRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        server.route("POST", "api/guide/rule/alltype/create", call -> {
            JsonObject rule = new JsonObject();
            for (Map.Entry<String, String> e : call.fields().entrySet()) rule.addProperty(e.getKey(), e.getValue());
            rule.addProperty("rule_id", call.store.nextId());
            rule.addProperty("ctime", System.currentTimeMillis() / 1000);
            // The row reads back the topic's names and the keywords: a topic's as keywords_string, a category's as record_keywords
            // (its detail and dialog as keywords.keyword_fl), the list row's as title.
            String word = call.params.getOrDefault("word", "");
            rule.addProperty("cate1_name", name("categories", "cate_id", call.param("cate1_id"), "cate_name"));
            rule.addProperty("emoji_name", name("emojis", "emoji_id", call.param("emoji_id"), "emoji_name"));
            rule.add("emoji", rule.get("emoji_name"));
            rule.addProperty("keywords_string", word);
            rule.addProperty("record_keywords", word);
            rule.add("keywords", obj("keyword_fl", word));
            rule.addProperty("title", word);
            // The list reads the rule's character as star_object (none for a role's rule) and its words as a list.
            JsonArray star = new JsonArray();
            if (call.intParam("star_id", 0) != 0) star.add(obj("star_id", call.intParam("star_id", 0), "star_img", ""));
            rule.add("star_object", star);
            JsonElement words = call.param("english_words") == null || !call.param("english_words").startsWith("[") ? null : call.json("english_words");
            rule.add("english_words", words == null ? new JsonArray() : words);
            JsonArray content = new JsonArray();
            if (call.param("contents_list") != null) content.add(reply(call, call.param("contents_list")));
            rule.add("content", content);
            call.user.rules.add(0, rule);
            return null;
        });
        server.route("POST", "api/guide/content/alltype/create", call -> {
            JsonObject rule = rule(call.user, call.require("rule_id"));
            if (rule == null) throw new ApiServer.Failure(404, "规则不存在");
            rule.getAsJsonArray("content").add(reply(call, call.param("contents_list")));
            return UserRoutes.done();
        });
        server.route("POST", "api/guide/content/alltype/delete", call -> {
            String id = call.require("content_id");
            for (JsonObject rule : call.user.rules) {
                JsonArray content = rule.getAsJsonArray("content");
                for (int i = content.size() - 1; i >= 0; i--) {
                    if (id.equals(content.get(i).getAsJsonObject().get("content_id").getAsString())) content.remove(i);
                }
            }
            return UserRoutes.done();
        });
        server.route("POST", "api/guide/rule/alltype/delete", call -> {
            String id = call.require("autokid");
            call.user.rules.removeIf(r -> id.equals(r.get("rule_id").getAsString()));
            return null;
        });
        server.route("POST", "api/guide/rule/alltype/text", call -> {
            call.user.replies.add(obj("type", "text", "content", call.require("text")));
            return null;
        });
        server.route("GET", "api/guide/rule/alltype/getlist/v2", call -> {
            // Newest first; the cursor (start_time, endTime) is the last rule_id handed out, 0 for the first page.
            long before = Long.parseLong(call.params.getOrDefault("start_time", "0"));
            int size = call.intParam("pagesize", 20);
            JsonArray list = new JsonArray();
            long end = before;
            for (JsonObject rule : call.user.rules) {
                long id = rule.get("rule_id").getAsLong();
                if ((before == 0 || id < before) && list.size() < size) {
                    list.add(rule);
                    end = id;
                }
            }
            return obj("list", list, "endTime", end);
        });
        server.route("GET", "api/guide/rule/alltype/getnum", call -> {
            int replies = 0;
            for (JsonObject rule : call.user.rules) replies += rule.getAsJsonArray("content").size();
            return obj("all", replies, "checked", 0, "like_all_count", 0, "allow_guide", 1, "notice_msg", "");
        });
        server.route("GET", "api/guide/rule/alltype/getchatinfo", call -> obj("chat_info", null));
        server.route("GET", "api/star/robot/guide/getinfo", call -> obj("statement", "", "cate_all", ConfigRoutes.CATALOGUE.get("categories"), "roles", new JsonArray()));
        // A new rule's default topics, as the train screen fills its keyword box: the emoticon catalogue's first emoji,
        // and the server catalogue's first record category (category mode).
        server.route("GET", "api/dg/guide/default", call -> {
            JsonArray list = JsonParser.parseString("[{\"target_type\":2,\"emoji_id\":1,\"emoji_name\":\"开心\",\"keywords\":\"\"}]").getAsJsonArray();
            JsonObject cate = ConfigRoutes.CATALOGUE.getAsJsonArray("categories").get(0).getAsJsonObject().deepCopy();
            cate.addProperty("target_type", 1);
            cate.addProperty("keywords", "");
            list.add(cate);
            return obj("list", list);
        });
        // Reviewing.
        server.route("GET", "api/entrance", call -> new JsonObject());
        // The reviewer's details: the cards passed so far, the characters guarded, and the user's friends that may be
        // applied for (showFriends); no application waits here (pendingFriends), as an application is granted at once.
        server.route("GET", "api/user/audit/detail/get", call -> obj("type", ConfigRoutes.CATALOGUE.get("audit_level").getAsInt(), "auditExplainUrl", ConfigRoutes.CATALOGUE.get("audit_explain_url"),
                "totalMission", ReviewRoutes.waiting(call.store, call.user).size(), "auditPassCount", passed(call.user), "reviewStar", obj("pendingFriends", new JsonArray(),
                        "guardFriends", guard(call.user), "showFriends", candidates(call.user))));
        server.route("GET", "api/user/audit/mission/sticker/get", call -> obj("code", 0, "status", 0, "mission", new JsonArray()));
        server.route("POST", "api/user/audit/mission/submit", call -> {
            call.require("mission_id");
            call.user.reviews.add(review(call));
            return new ApiServer.Raw(obj("success", true, "err_code", 0, "message", "",
                    "data", obj("total_mission", call.user.reviews.size(), "audit_pass_count", passed(call.user),
                            "audit_choose", call.intParam("audit_choose", 0), "mtime", System.currentTimeMillis() / 1000)));
        });
        ApiServer.Handler keep = call -> {
            call.user.reviews.add(review(call));
            return null;
        };
        server.route("POST", "api/user/audit/inform", keep);
        server.route("GET", "api/user/audit/guard/star/apply", call -> {
            keep.handle(call);
            // A lone stand-in has no staff to weigh the application: a friend of the user's is guarded at once.
            String granted = null;
            for (JsonElement star : candidates(call.user)) {
                if (!call.require("star_id").equals(star.getAsJsonObject().get("star_id").getAsString())) continue;
                guard(call.user).add(star);
                granted = star.getAsJsonObject().get("star_name").getAsString();
            }
            // The fragment tells code 7 as a notice; code 0 would open a page with the answer's url.
            return obj("code", 7, "message", granted == null ? "申请未通过" : "你已成为" + granted + "的审核官");
        });
        server.route("GET", "api/user/audit/guard/star/notice/subscription", keep);
        server.route("POST", "api/user/audit/mission/sticker/submit", call -> {
            call.user.reviews.add(review(call));
            return true;
        });
    }

    /** The cards the user passed (any choice but a refusal, 2). */
    private static int passed(Store.User user) {
        int passed = 0;
        for (JsonObject r : user.reviews) {
            if ("api/user/audit/mission/submit".equals(r.get("path").getAsString()) && !"2".equals(r.get("audit_choose").getAsString())) passed++;
        }
        return passed;
    }

    private static JsonArray guard(Store.User user) {
        if (!user.extra.has("audit_guard")) user.extra.add("audit_guard", new JsonArray());
        return user.extra.getAsJsonArray("audit_guard");
    }

    /** The user's friends (stars of a character, as the app saved them) that the user does not guard yet. */
    private static JsonArray candidates(Store.User user) {
        JsonArray out = new JsonArray();
        for (JsonObject star : user.stars.values()) {
            if (!star.has("key") || !"star_id".equals(star.get("key").getAsString()) || guarded(user, star.get("value").getAsInt())) continue;
            out.add(obj("star_id", star.get("value").getAsInt(), "star_name", star.get("star_name"), "head_img", star.get("headimg"), "check", 1));
        }
        return out;
    }

    private static boolean guarded(Store.User user, int starId) {
        for (JsonElement star : guard(user)) if (star.getAsJsonObject().get("star_id").getAsInt() == starId) return true;
        return false;
    }

    /** The name field of the catalogue list's entry whose id field is the id; "" for none. */
    static String name(String list, String idField, String id, String nameField) {
        for (JsonElement e : ConfigRoutes.CATALOGUE.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(idField).getAsString().equals(id)) return e.getAsJsonObject().get(nameField).getAsString();
        }
        return "";
    }

    private static JsonObject review(ApiServer.Call call) {
        JsonObject review = obj("path", call.path, "time", System.currentTimeMillis());
        for (Map.Entry<String, String> e : call.fields().entrySet()) review.addProperty(e.getKey(), e.getValue());
        return review;
    }

    /** A reply of a rule from contents_list (the JSON the app sends, one reply or a list of items). */
    private static JsonObject reply(ApiServer.Call call, String contents) {
        JsonObject reply = obj("content_id", call.store.nextId(), "check_status", 1, "allow_delete", 1, "type", "text",
                "mtime", System.currentTimeMillis() / 1000);
        if (contents != null && !contents.isEmpty()) {
            JsonElement parsed;
            try {
                parsed = JsonParser.parseString(contents);
            } catch (RuntimeException e) {
                parsed = null;
            }
            if (parsed != null && parsed.isJsonArray() && parsed.getAsJsonArray().size() > 0 && parsed.getAsJsonArray().get(0).isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : parsed.getAsJsonArray().get(0).getAsJsonObject().entrySet()) reply.add(e.getKey(), e.getValue());
            } else if (parsed != null && parsed.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : parsed.getAsJsonObject().entrySet()) reply.add(e.getKey(), e.getValue());
            } else {
                reply.addProperty("content", contents);
            }
        }
        // The app reads a reply's text (or its file's address) as its content, a picture's or voice's own fields, its additions as plus.
        if (!reply.has("content") && reply.has("text")) reply.add("content", reply.get("text"));
        ReviewRoutes.readable(reply);
        reply.add("plus", ReviewRoutes.plus(reply));
        call.user.replies.add(reply);
        return reply;
    }

    private static JsonObject rule(Store.User user, String id) {
        for (JsonObject rule : user.rules) if (id.equals(rule.get("rule_id").getAsString())) return rule;
        return null;
    }
}
