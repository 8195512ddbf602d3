/*
 * Part of the API server stand-in (ApiServer): the user's profile, delivery address, reminders, chat backgrounds
 * (the catalogue's, then the user's own), account removal, data export and clearing (back to the catalogue's defaults).
 * Reads answer from what the app wrote before.
 */
package com.veltenor.note.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static com.veltenor.note.server.ApiServer.obj;

public class UserRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        server.route("GET", "api/user/info", call -> {
            JsonObject user = call.user.profile.deepCopy();
            user.addProperty("is_vip", call.user.isVip() ? 1 : 0);
            return obj("user", user);
        });
        ApiServer.Handler editProfile = call -> {
            for (Map.Entry<String, String> e : call.fields().entrySet()) call.user.profile.addProperty(e.getKey(), e.getValue());
            return done();
        };
        server.route("PUT", "api/user/info/self", editProfile);
        server.route("POST", "api/user/info/role", editProfile);
        server.route("POST", "api/user/update/skipminishow", editProfile);
        server.route("GET", "api/user/address", call -> call.user.address);
        server.route("POST", "api/user/address/update", call -> {
            JsonObject a = new JsonObject();
            for (Map.Entry<String, String> e : call.fields().entrySet()) a.addProperty(e.getKey(), e.getValue());
            a.addProperty("address_all", String.join(" ", call.param("province"), call.param("city"),
                    call.param("county"), call.param("address_detail")));
            call.user.address = a;
            return done();
        });
        server.route("POST", "api/user/address/delete", call -> {
            call.user.address = null;
            return done();
        });
        server.route("GET", "api/medals", call -> obj("medals", new JsonArray()));
        server.route("POST", "api/user/logout", call -> {
            call.store.removeUser(call.user);
            return done();
        });
        server.route("POST", "api/user/delete/all/device", call -> {
            call.user.devices.retainAll(java.util.Collections.singleton(call.param("device_key_new")));
            return done();
        });
        server.route("POST", "api/user/export", call -> done());
        // Clearing the data drops the user's sync rows and gives back the catalogue's defaults, as at sign-up.
        server.route("DELETE", "api/user/clean", call -> {
            call.store.putDefaults(call.user);
            call.user.extra.addProperty("clean_mark", 1);
            return done();
        });
        // The app reads CleanData.code: 500 means the data was cleaned on another device.
        server.route("GET", "api/user/clean/mark", call -> obj("code", call.user.extra.has("clean_mark") ? 500 : 200));
        server.route("POST", "api/user/clean/over", call -> {
            call.user.extra.remove("clean_mark");
            return obj("code", 200);
        });
        // Reminders: api/user/notice keeps one row per notice_id.
        server.route("GET", "api/user/notice", call -> obj("items", call.user.extra.has("notices")
                ? call.user.extra.get("notices") : new JsonArray()));
        server.route("POST", "api/user/notice", call -> {
            JsonArray notices = call.user.extra.has("notices") ? call.user.extra.getAsJsonArray("notices") : new JsonArray();
            JsonObject notice = null;
            for (int i = 0; i < notices.size(); i++) {
                if (notices.get(i).getAsJsonObject().get("notice_id").getAsString().equals(call.param("notice_id"))) {
                    notice = notices.get(i).getAsJsonObject();
                }
            }
            if (notice == null) notices.add(notice = new JsonObject());
            for (Map.Entry<String, String> e : call.fields().entrySet()) notice.addProperty(e.getKey(), e.getValue());
            call.user.extra.add("notices", notices);
            return done();
        });
        // The catalogue's first is the app's white background: no picture, so the feed clears its own.
        ApiServer.Handler backgrounds = call -> {
            JsonArray all = ConfigRoutes.CATALOGUE.getAsJsonArray("chat_backgrounds").deepCopy();
            for (JsonObject bg : call.user.backgrounds) all.add(bg);
            return all;
        };
        server.route("GET", "api/user/bgimg/get", backgrounds);
        server.route("POST", "api/user/bgimg/add", call -> {
            // A background already listed (as the list hands it out) is not added again.
            for (JsonElement bg : server.onStorage((JsonArray) backgrounds.handle(call)).getAsJsonArray()) {
                if (bg.getAsJsonObject().get("img_src").getAsString().equals(call.param("img_src"))) return obj("value", call.param("img_src"));
            }
            JsonObject bg = obj("user_id", call.user.id, "ctime", System.currentTimeMillis() / 1000);
            for (Map.Entry<String, String> e : call.fields().entrySet()) bg.addProperty(e.getKey(), e.getValue());
            call.user.backgrounds.add(bg);
            return obj("value", call.param("img_src"));
        });
        server.route("GET", "api/user/messages/guiderobotlike/list", call -> obj("list", ApiServer.page(ApiServer.GSON.toJsonTree(call.user.likeNotices)
                .getAsJsonArray(), call.intParam("page", 1), call.intParam("pagesize", 10))));
        server.route("GET", "api/user/tips/info", call -> new JsonArray());
        server.route("POST", "api/dg/user/tips/click", call -> obj("position", call.intParam("position", 0)));
        // The guide's dot (style 1) shows until the app reports the guide clicked.
        server.route("GET", "api/usr/tips/guide/info", call -> obj("position", 0, "style", call.user.extra.has("guide_clicked") ? 0 : 1, "desc", "", "count", 0));
        server.route("GET", "api/usr/tips/guide/click", call -> {
            call.user.extra.addProperty("guide_clicked", 1);
            return null;
        });
    }

    /** A DataResult that says done. */
    static JsonObject done() {
        return obj("success", true, "code", 200, "message", "");
    }
}
