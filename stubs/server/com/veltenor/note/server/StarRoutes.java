/*
 * Part of the API server stand-in (ApiServer): the user's stars (characters added as friends or group members) and
 * the group chat. Stars the app creates or edits are kept by autokid, with a server's defaults for the fields the
 * app sent none of, and read back by /api/chat/contact. The group-size cap answers as for a user who is not VIP.
 * Hot search categories and tag recommendations are the catalogue's ("hot_categories", "hot_words").
 * A saved star greets in the group (SyncRoutes.greeting: its role's catalogue line), and so does an edited star whose
 * role changed; an edit keeps each field's JSON type (the app sends all as text).
 */
package com.veltenor.note.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static com.veltenor.note.server.ApiServer.obj;

public class StarRoutes implements Routes {

    /** Members of a group chat for a user who is not VIP, and for a VIP. */
    static final int MAX_ONLINE = 5, MAX_ONLINE_VIP = 15;

    @Override
    public void register(ApiServer server) {
        server.route("POST", "api/dg/star/create/user/stars", call -> {
            JsonElement info = call.json("star_info");
            JsonObject star = info != null && info.isJsonObject() ? info.getAsJsonObject() : new JsonObject();
            for (Map.Entry<String, String> e : call.fields().entrySet()) {
                if (!e.getKey().equals("star_info")) star.addProperty(e.getKey(), e.getValue());
            }
            String autokid = star.has("autokid") && !star.get("autokid").isJsonNull() && !star.get("autokid").getAsString().isEmpty()
                    && !star.get("autokid").getAsString().equals("0") ? star.get("autokid").getAsString() : String.valueOf(call.store.nextId());
            star.addProperty("autokid", autokid);
            star.addProperty("user_id", call.user.id);
            // A server's defaults for what the app sent none of: a friend star, its person by key and value.
            String person = string(star, "key") != null && string(star, "value") != null
                    ? string(star, "key") + "::" + string(star, "value") : "person::" + autokid;
            Object[] defaults = {"group_chat_key", "const::friend", "person_key", person, "hidden_role", false, "sex", 0,
                    "headimg", "", "bg_img", ""};
            for (int i = 0; i < defaults.length; i += 2) {
                String value = string(star, (String) defaults[i]);
                if (value == null || value.isEmpty()) star.add((String) defaults[i], ApiServer.GSON.toJsonTree(defaults[i + 1]));
            }
            call.user.stars.put(autokid, star);
            // The star the profile shows: the user's first, once there is one.
            if (!call.user.profile.has("show_star_autokid")) call.user.profile.addProperty("show_star_autokid", autokid);
            return obj("uStar", star, "chat_group_name", call.user.profile.get("chat_group_name"), "lists", SyncRoutes.greeting(call, star));
        });
        server.route("POST", "api/star/update/user/stars", call -> {
            JsonObject star = call.user.stars.get(call.require("autokid"));
            if (star == null) throw new ApiServer.Failure(404, "角色不存在");
            String role = string(star, "role_id");
            for (Map.Entry<String, String> e : call.fields().entrySet()) {
                JsonElement old = star.get(e.getKey());
                String value = e.getValue();
                // A field keeps its JSON type; an empty value of a field that isn't text leaves it as it is.
                if (old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isString()) star.addProperty(e.getKey(), value);
                else if (value.isEmpty()) continue;
                else if (old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isBoolean()) star.addProperty(e.getKey(), value.equals("1") || value.equals("true"));
                else if (value.matches("-?\\d+")) star.addProperty(e.getKey(), Long.parseLong(value));
                else star.addProperty(e.getKey(), value);
            }
            JsonObject done = UserRoutes.done();
            done.add("chat_group_name", call.user.profile.get("chat_group_name"));
            done.add("lists", role == null || role.equals(string(star, "role_id")) ? new JsonArray() : SyncRoutes.greeting(call, star));
            return done;
        });
        server.route("POST", "api/star/add/friend", call -> {
            JsonObject star = call.user.stars.get(call.require("autokid"));
            if (star == null) throw new ApiServer.Failure(404, "角色不存在");
            star.addProperty("is_friend", 1);
            return null;
        });
        server.route("POST", "api/star/headimg/update", call -> {
            for (JsonObject star : call.user.stars.values()) {
                if (call.require("star_id").equals(string(star, "star_id"))) star.addProperty("headimg", call.param("headimg"));
            }
            return UserRoutes.done();
        });
        server.route("GET", "api/chat/contact", call -> obj("list", call.user.stars.values(), "last_operate_list", new JsonArray()));
        server.route("GET", "api/star/get/user/online", call -> {
            int max = call.user.isVip() ? MAX_ONLINE_VIP : MAX_ONLINE;
            // max_online_num is the hard cap (a VIP's group), allow_max_online_num the user's own.
            return obj("max_online_num", MAX_ONLINE_VIP, "allow_max_online_num", max, "is_vip", call.user.isVip(), "was_vip", call.user.isVip());
        });
        server.route("POST", "api/star/delete/many/online", call -> {
            // The app sends the autokids as "[a,b]".
            for (String autokid : call.require("autokids").replaceAll("[\\[\\]]", "").split(",")) {
                JsonObject star = call.user.stars.get(autokid.trim());
                if (star != null) star.addProperty("on_line", 0);
            }
            return obj("chat_group_name", call.user.profile.get("chat_group_name"), "lists", new JsonArray());
        });
        server.route("GET", "api/star/get/companion/days", call -> obj("days", 0));
        server.route("GET", "api/star/search/hot/category", call -> ConfigRoutes.CATALOGUE.get("hot_categories"));
        server.route("GET", "api/star/tag/recommend/list", call -> ConfigRoutes.CATALOGUE.get("hot_words"));
        server.route("GET", "api/complex/search/recommend", call -> new JsonObject());
        server.route("GET", "api/star/theme/hot", call -> new JsonObject());
    }

    static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
