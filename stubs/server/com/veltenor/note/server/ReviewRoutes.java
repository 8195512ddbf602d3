/*
 * Part of the API server stand-in (ApiServer): what reviewing needs beside TrainRoutes (registered after it, so its
 * answers here stand). The cards handed out to a reviewer are remembered ("audit_seen") so that the reviewer's own
 * choices can be listed back as review history; a history entry is a reviewed card that a final reviewer has checked
 * too, whose verdict a lone stand-in can't make: a test puts it in the user's extra ("audit_final": content_id ->
 * {choose, reason}). Refuse reasons are the user's extra "audit_reject_reasons" (id -> text; none by default).
 * Leaving a guarded character takes it off "audit_guard". A card may be edited (checkmodify) while it waits in the
 * queue as it was handed out (same mtime); else it has changed (err 2001) and is read again (mission/simple).
 */
package com.veltenor.note.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static com.veltenor.note.server.ApiServer.obj;

public class ReviewRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        server.route("GET", "api/user/audit/mission/get", call -> {
            JsonArray queue = array(call.user, "audit_missions");
            for (JsonElement card : queue) seen(call.user).add(id(card.getAsJsonObject()), card);
            return obj("code", 0, "corpus", queue, "today_audit", call.user.reviews.size());
        });
        server.route("GET", "api/user/audit/mission/checkmodify", call -> {
            for (JsonElement card : array(call.user, "audit_missions")) {
                if (id(card.getAsJsonObject()).equals(call.require("mission_id"))
                        && card.getAsJsonObject().get("mtime").getAsString().equals(call.param("mtime"))) {
                    return new ApiServer.Raw(obj("success", true, "err_code", 0, "message", "", "data", obj("check", 1)));
                }
            }
            return new ApiServer.Raw(obj("success", false, "err_code", 2001, "message", "该语料已被修改", "data", null));
        });
        server.route("GET", "api/user/audit/mission/simple", call -> {
            for (JsonElement card : array(call.user, "audit_missions")) {
                if (id(card.getAsJsonObject()).equals(call.require("mission_id"))) return card;
            }
            throw new ApiServer.Failure(404, "任务不存在");
        });
        server.route("GET", "api/user/audit/mission/rejectreason", call -> object(call.user, "audit_reject_reasons"));
        server.route("POST", "api/user/audit/resign", call -> {
            call.user.reviews.add(obj("path", call.path, "star_id", call.require("star_id")));
            JsonArray guard = array(call.user, "audit_guard");
            for (int i = guard.size() - 1; i >= 0; i--) {
                if (call.param("star_id").equals(guard.get(i).getAsJsonObject().get("star_id").getAsString())) guard.remove(i);
            }
            return UserRoutes.done();
        });
        server.route("GET", "api/user/audit/checkdiffrecord/list/v2", call -> {
            int page = call.intParam("page", 1), size = call.intParam("size", 20);
            JsonArray list = new JsonArray();
            for (JsonObject review : call.user.reviews) {
                JsonObject card = reviewedCard(call.user, review);
                if (card == null) continue;
                JsonObject content = card.getAsJsonObject("content");
                boolean text = "text".equals(content.get("type").getAsString());
                list.add(obj("content_id", content.get("content_id").getAsInt(), "type", content.get("type").getAsString(),
                        "content", text ? JsonParser.parseString(content.get("content").getAsString()).getAsJsonObject().get("text").getAsString()
                                : content.get("type").getAsString(), "mission_type", String.valueOf(card.get("type").getAsInt()),
                        "check_time", review.get("mtime").getAsLong(), "hasImg", 0, "hasAudio", 0));
            }
            JsonArray pageList = new JsonArray();
            for (int i = (page - 1) * size; i >= 0 && i < list.size() && i < page * size; i++) pageList.add(list.get(i));
            return pageList;
        });
        server.route("GET", "api/user/audit/checkdiffrecord/detail", call -> {
            for (JsonObject review : call.user.reviews) {
                JsonObject card = reviewedCard(call.user, review);
                if (card == null || !call.require("content_id").equals(card.getAsJsonObject("content").get("content_id").getAsString())) continue;
                JsonObject verdict = object(call.user, "audit_final").getAsJsonObject(call.param("content_id"));
                JsonObject mine = check(card, review.get("audit_choose").getAsInt(), "");
                mine.getAsJsonObject("content_after_check").addProperty("keywords", review.get("keywords").getAsString());
                return obj("one_check", mine, "check", check(card, verdict.get("choose").getAsInt(), verdict.get("reason").getAsString()));
            }
            throw new ApiServer.Failure(404, "记录不存在");
        });
        server.route("GET", "api/guide/reduce/reason", call -> {
            JsonObject verdict = object(call.user, "audit_final").getAsJsonObject(call.require("content_id"));
            return verdict == null ? new JsonObject() : obj("reason", verdict.get("reason").getAsString());
        });
    }

    /** The card a submitted review was about, once a final reviewer has checked it; else null. */
    private static JsonObject reviewedCard(Store.User user, JsonObject review) {
        if (!review.get("path").getAsString().endsWith("mission/submit")) return null;
        JsonObject card = seen(user).getAsJsonObject(review.get("mission_id").getAsString());
        if (card == null) return null;
        return object(user, "audit_final").has(card.getAsJsonObject("content").get("content_id").getAsString()) ? card : null;
    }

    private static JsonObject check(JsonObject card, int choose, String reason) {
        JsonObject rule = obj("rule_id", card.get("rule_id").getAsInt(), "rule_type", card.get("ruleType").getAsString());
        JsonArray cate = new JsonArray();
        cate.add(card.get("category"));
        JsonObject after = obj("content", card.get("content"), "plus", card.get("contentPlus"), "star", card.get("star"), "cate", cate,
                "role", card.get("role"), "keywords", card.get("keywords").getAsString(), "emoji", card.get("emoji"), "rule", rule, "choose", choose);
        return obj("choose", choose, "reason", reason, "content_id", card.getAsJsonObject("content").get("content_id").getAsInt(),
                "mission_type", card.get("type").getAsInt(), "target_type", 1, "content_after_check", after);
    }

    private static String id(JsonObject card) {
        return card.get("mission_id").getAsString();
    }

    private static JsonObject seen(Store.User user) {
        return object(user, "audit_seen");
    }

    private static JsonObject object(Store.User user, String name) {
        if (!user.extra.has(name)) user.extra.add(name, new JsonObject());
        return user.extra.getAsJsonObject(name);
    }

    private static JsonArray array(Store.User user, String name) {
        if (!user.extra.has(name)) user.extra.add(name, new JsonArray());
        return user.extra.getAsJsonArray(name);
    }
}
