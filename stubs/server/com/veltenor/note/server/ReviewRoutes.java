/*
 * Part of the API server stand-in (ApiServer): what reviewing needs beside TrainRoutes (registered after it, so its
 * answers here stand). The cards handed out to a reviewer are the other users' replies to their rules (one card a
 * reply, its id the reply's content_id), newest first, but those the reviewer has reviewed (mission/submit). A card's
 * verdict is the reviews other users gave it, which its writer's review history lists (checkdiffrecord: the first
 * review as the first check, the last as the final one, with its refuse reason). Refuse reasons are the catalogue's
 * ("audit_reject_reasons", id -> text). Leaving a guarded character takes it off "audit_guard". A card may be edited
 * (checkmodify) while its reply is as it was handed out (same mtime); else it has changed (err 2001) and is read again
 * (mission/simple).
 */
package com.veltenor.note.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import static com.veltenor.note.server.ApiServer.obj;

public class ReviewRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        server.route("GET", "api/user/audit/mission/get", call -> {
            List<JsonObject> waiting = waiting(call.store, call.user);
            int page = call.intParam("page", 1), size = call.intParam("size", 20);
            JsonArray queue = new JsonArray();
            for (int i = (page - 1) * size; i >= 0 && i < waiting.size() && i < page * size; i++) queue.add(waiting.get(i));
            return obj("code", 0, "corpus", queue, "today_audit", waiting.isEmpty() ? 1 : 0);
        });
        server.route("GET", "api/user/audit/mission/checkmodify", call -> {
            JsonObject card = card(call.store, call.user, call.require("mission_id"));
            if (card != null && card.get("mtime").getAsString().equals(call.param("mtime"))) {
                return new ApiServer.Raw(obj("success", true, "err_code", 0, "message", "", "data", obj("check", 1)));
            }
            return new ApiServer.Raw(obj("success", false, "err_code", 2001, "message", "该语料已被修改", "data", null));
        });
        server.route("GET", "api/user/audit/mission/simple", call -> {
            JsonObject card = card(call.store, call.user, call.require("mission_id"));
            if (card == null) throw new ApiServer.Failure(404, "任务不存在");
            return card;
        });
        server.route("GET", "api/user/audit/mission/rejectreason", call -> ConfigRoutes.CATALOGUE.get("audit_reject_reasons"));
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
            for (JsonObject card : cards(call.store, null)) {
                List<JsonObject> verdicts = verdicts(call.store, call.user, card);
                if (verdicts.isEmpty()) continue;
                JsonObject content = card.getAsJsonObject("content");
                boolean text = "text".equals(content.get("type").getAsString());
                // The row marks a card whose additions hold a picture or a voice.
                boolean image = false, audio = false;
                for (JsonElement plus : card.getAsJsonArray("contentPlus")) {
                    String type = plus.getAsJsonObject().get("type").getAsString();
                    image |= type.matches("image|gif");
                    audio |= type.equals("audio");
                }
                list.add(obj("content_id", content.get("content_id").getAsInt(), "type", content.get("type").getAsString(),
                        "content", text ? JsonParser.parseString(content.get("content").getAsString()).getAsJsonObject().get("text").getAsString()
                                : content.get("type").getAsString(), "mission_type", String.valueOf(card.get("type").getAsInt()),
                        "check_time", verdicts.get(verdicts.size() - 1).get("time").getAsLong() / 1000, "hasImg", image ? 1 : 0, "hasAudio", audio ? 1 : 0));
            }
            JsonArray pageList = new JsonArray();
            for (int i = (page - 1) * size; i >= 0 && i < list.size() && i < page * size; i++) pageList.add(list.get(i));
            return pageList;
        });
        server.route("GET", "api/user/audit/checkdiffrecord/detail", call -> {
            JsonObject card = card(call.store, null, call.require("content_id"));
            List<JsonObject> verdicts = card == null ? new ArrayList<>() : verdicts(call.store, call.user, card);
            if (verdicts.isEmpty()) throw new ApiServer.Failure(404, "记录不存在");
            return obj("one_check", check(card, verdicts.get(0)), "check", check(card, verdicts.get(verdicts.size() - 1)));
        });
        server.route("GET", "api/guide/reduce/reason", call -> {
            JsonObject card = card(call.store, null, call.require("content_id"));
            List<JsonObject> verdicts = card == null ? new ArrayList<>() : verdicts(call.store, call.user, card);
            return verdicts.isEmpty() ? new JsonObject() : obj("reason", reason(verdicts.get(verdicts.size() - 1)));
        });
    }

    /** The cards of the replies of every user but the one left out (null: of every user), newest first. */
    private static List<JsonObject> cards(Store store, Store.User except) {
        List<JsonObject> cards = new ArrayList<>();
        for (Store.User writer : store.users()) {
            if (writer == except) continue;
            for (JsonObject rule : writer.rules) {
                for (JsonElement reply : rule.getAsJsonArray("content")) cards.add(card(writer, rule, reply.getAsJsonObject()));
            }
        }
        cards.sort((a, b) -> b.get("mission_id").getAsInt() - a.get("mission_id").getAsInt());
        return cards;
    }

    /** The cards waiting for the reviewer: the other users' cards it has not reviewed, newest first. */
    static List<JsonObject> waiting(Store store, Store.User reviewer) {
        List<JsonObject> waiting = new ArrayList<>();
        for (JsonObject card : cards(store, reviewer)) if (reviews(reviewer, id(card)).isEmpty()) waiting.add(card);
        return waiting;
    }

    private static JsonObject card(Store store, Store.User except, String id) {
        for (JsonObject card : cards(store, except)) if (id(card).equals(id)) return card;
        return null;
    }

    /** A reply as a review card: its rule's keywords, character, category and role (role_id 0: any), the reply as its content, its additions. */
    private static JsonObject card(Store.User writer, JsonObject rule, JsonObject reply) {
        String roleId = rule.has("role_id") ? rule.get("role_id").getAsString() : "0";
        JsonArray role = new JsonArray();
        role.add(obj("role_id", Integer.parseInt(roleId), "role_name", TrainRoutes.name("roles", "roleId", roleId, "roleName")));
        // A rule with no star of the catalogue (a role, a character made by name) has its entry with star_id 0.
        JsonArray star = new JsonArray();
        star.add(obj("star_id", rule.has("star_id") ? rule.get("star_id").getAsInt() : 0, "star_name", rule.has("who") ? rule.get("who").getAsString() : ""));
        JsonObject content = obj("type", reply.get("type").getAsString(), "content_id", reply.get("content_id").getAsInt(), "content", reply.toString());
        // The reply's additions (TrainRoutes keeps them as plus), each picture with its (unchanged) signature.
        JsonArray plus = reply.getAsJsonArray("plus");
        JsonObject plusImages = new JsonObject();
        for (int i = 0; i < plus.size(); i++) {
            if (plus.get(i).getAsJsonObject().get("type").getAsString().matches("image|gif")) plusImages.add(String.valueOf(i), obj("editCopyright", "", "orgCopyright", ""));
        }
        return obj("mission_id", reply.get("content_id").getAsInt(), "rule_id", rule.get("rule_id").getAsInt(), "mtime", reply.get("mtime").getAsLong(),
                "keywords", rule.has("word") ? rule.get("word").getAsString() : "", "type", 0, "ruleType", "keyword", "content", content,
                "contentPlus", plus, "star", star, "category", obj("cate_id", rule.has("cate1_id") ? rule.get("cate1_id").getAsInt() : 0,
                        "cate_name", rule.get("cate1_name").getAsString(),
                        "income", rule.has("income") ? rule.get("income").getAsInt() : 0), "role", role, "emoji", new JsonArray(),
                "mainImageInfo", obj("editCopyright", "", "orgCopyright", ""), "plusImageInfo", plusImages, "writer", writer.id);
    }

    /** A reply's additions as the app sent them (content_plus), as a card or a rule's detail reads them, numbered from 1. */
    static JsonArray plus(JsonObject reply) {
        JsonArray plus = new JsonArray();
        JsonArray sent = reply.has("content_plus") ? reply.getAsJsonArray("content_plus") : new JsonArray();
        for (int i = 0; i < sent.size(); i++) {
            JsonObject item = readable(sent.get(i).getAsJsonObject().deepCopy());
            plus.add(obj("type", item.get("type").getAsString(), "content", item.toString(), "plus_id", i + 1));
        }
        return plus;
    }

    /** Adds to a reply or addition as the app sent it (text: the words or the file's address) what a card and a rule's
     *  detail read: a picture's img_src, a voice's audio_src and length, a video's address as its content. */
    static JsonObject readable(JsonObject item) {
        String type = item.get("type").getAsString();
        if (type.matches("image|gif")) item.add("img_src", item.get("text"));
        if (type.equals("audio")) {
            item.add("audio_src", item.get("text"));
            item.add("length", item.get("audio_time"));
        }
        if (type.equals("video")) item.add("content", item.get("video_src"));
        return item;
    }

    /** The reviews other users gave the writer's card, oldest first; none for another user's card. */
    private static List<JsonObject> verdicts(Store store, Store.User writer, JsonObject card) {
        List<JsonObject> verdicts = new ArrayList<>();
        if (card.get("writer").getAsInt() != writer.id) return verdicts;
        for (Store.User reviewer : store.users()) if (reviewer != writer) verdicts.addAll(reviews(reviewer, id(card)));
        verdicts.sort((a, b) -> Long.compare(a.get("time").getAsLong(), b.get("time").getAsLong()));
        return verdicts;
    }

    /** The user's reviews (mission/submit) of the card. */
    private static List<JsonObject> reviews(Store.User user, String id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject review : user.reviews) {
            if (review.get("path").getAsString().endsWith("mission/submit") && id.equals(review.get("mission_id").getAsString())) out.add(review);
        }
        return out;
    }

    /** The refuse reason of a review, from the catalogue; none for a pass. */
    private static String reason(JsonObject review) {
        JsonElement reason = review.has("audit_reject_reason_id")
                ? ConfigRoutes.CATALOGUE.getAsJsonObject("audit_reject_reasons").get(review.get("audit_reject_reason_id").getAsString()) : null;
        return reason == null ? "" : reason.getAsString();
    }

    /** A review as a check of the card: its choice and reason, the card with the reviewer's keywords. */
    private static JsonObject check(JsonObject card, JsonObject review) {
        int choose = review.get("audit_choose").getAsInt();
        JsonObject rule = obj("rule_id", card.get("rule_id").getAsInt(), "rule_type", card.get("ruleType").getAsString());
        JsonArray cate = new JsonArray();
        cate.add(card.get("category"));
        JsonObject after = obj("content", card.get("content"), "plus", card.get("contentPlus"), "star", card.get("star"), "cate", cate,
                "role", card.get("role"), "keywords", review.has("keywords") ? review.get("keywords").getAsString() : card.get("keywords").getAsString(), "emoji", card.get("emoji"), "rule", rule, "choose", choose);
        return obj("choose", choose, "reason", reason(review), "content_id", card.getAsJsonObject("content").get("content_id").getAsInt(),
                "mission_type", card.get("type").getAsInt(), "target_type", 1, "content_after_check", after);
    }

    private static String id(JsonObject card) {
        return card.get("mission_id").getAsString();
    }

    private static JsonArray array(Store.User user, String name) {
        if (!user.extra.has(name)) user.extra.add(name, new JsonArray());
        return user.extra.getAsJsonArray(name);
    }
}
