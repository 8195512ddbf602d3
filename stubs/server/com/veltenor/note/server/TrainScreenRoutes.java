/*
 * Part of the API server stand-in (ApiServer): what the training screens look up beside TrainRoutes and
 * StickerRoutes. Keywords come from the rules the user created (their "word", split at commas), stickers
 * from those the user uploaded for a star; a lone stand-in has no other users, so "online" lists hold the
 * user's own.
 */
package com.veltenor.note.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

import static com.veltenor.note.server.ApiServer.obj;

public class TrainScreenRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        server.route("GET", "api/star/robot/guide/hotkeyword", call -> {
            String cid = call.param("cid");
            Set<String> words = new LinkedHashSet<>();
            for (JsonObject rule : call.user.rules) {
                if (cid == null || "0".equals(cid) || cid.equals(string(rule, "cate1_id"))) words.addAll(words(rule));
            }
            return obj("list", array(words));
        });
        server.route("GET", "api/star/robot/guide/searchkeywords", call -> {
            String typed = call.require("keywords");
            Set<String> words = new LinkedHashSet<>();
            for (JsonObject rule : call.user.rules) {
                for (String w : words(rule)) if (w.contains(typed)) words.add(w);
            }
            return obj("list", array(words));
        });
        server.route("GET", "api/sticker/list/online", call -> {
            String starId = call.param("star_id");
            int page = Math.max(1, call.intParam("page", 1));
            int size = call.intParam("size", 30);
            JsonArray all = new JsonArray();
            for (int i = call.user.stickers.size() - 1; i >= 0; i--) {
                JsonObject s = call.user.stickers.get(i);
                if (starId == null || "0".equals(starId) || starId.equals(string(s, "star_id"))) all.add(s);
            }
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * size; i < all.size() && out.size() < size; i++) out.add(all.get(i));
            // The app reads this list from a JSON string.
            return ApiServer.GSON.toJson(out);
        });
    }

    private static Set<String> words(JsonObject rule) {
        Set<String> words = new LinkedHashSet<>();
        String word = string(rule, "word");
        if (word != null) {
            for (String w : word.split("[,，]")) if (!w.trim().isEmpty()) words.add(w.trim());
        }
        return words;
    }

    private static JsonArray array(Set<String> words) {
        JsonArray out = new JsonArray();
        for (String w : words) out.add(w);
        return out;
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
