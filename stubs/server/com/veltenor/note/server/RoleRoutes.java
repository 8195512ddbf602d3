/*
 * Part of the API server stand-in (ApiServer): the catalogue screens that add friends and stars read (hot characters,
 * themes and recommended themes with their stars or theaters, the star and character searches, a star's avatar
 * library), and each star's good-night reminder as the app saves it. The lists are the server's own catalogue
 * (ConfigRoutes.CATALOGUE: "hot_characters", "themes", "recommend_themes", "recommend_stars" by category id,
 * "headimgs"); the character search filters the hot characters by the keyword, the star search the same characters
 * as stars.
 */
package com.veltenor.note.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.veltenor.note.server.ApiServer.obj;
import static com.veltenor.note.server.ApiServer.page;

public class RoleRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        server.route("GET", "api/star/get/hot/character/list", call -> list("hot_characters"));
        server.route("GET", "api/complex/search/recommend/v2/category", call -> obj("theme", list("recommend_themes")));
        server.route("GET", "api/complex/search/recommend/v2/page", call -> {
            JsonElement stars = ConfigRoutes.CATALOGUE.getAsJsonObject("recommend_stars").get(call.param("category_id"));
            return obj("list", page(stars == null ? new JsonArray() : stars.getAsJsonArray(),
                    call.intParam("page", 1), call.intParam("size", 20)));
        });
        server.route("GET", "api/star/theme/list/v2", call -> obj("list", page(list("themes"), call.intParam("page", 1), 20)));
        server.route("GET", "api/star/get/search/character", call -> obj("list", named(characters(), call.require("keyword"))));
        server.route("GET", "api/star/search/list", call -> {
            JsonArray stars = new JsonArray();
            for (JsonElement c : named(characters(), call.require("keyword"))) {
                JsonObject info = c.getAsJsonObject().getAsJsonObject("star_info");
                stars.add(obj("name", info.get("star_name"), "star_id", info.get("value"), "headimg", info.get("headimg"),
                        "sex", info.get("sex"), "role_id", info.get("role_id")));
            }
            return obj("list", stars);
        });
        // The avatars go out as one JSON text, as the app's HttpResult<String> reads them, with their URLs in it.
        server.route("GET", "api/sticker/list/headimg", call ->
                server.onStorage(page(list("headimgs"), call.intParam("page", 1), call.intParam("size", 30))).toString());
        server.route("POST", "api/dg/dailynight", call -> {
            JsonObject notice = new JsonObject();
            notice.addProperty("is_close", call.intParam("is_close", 1));
            notice.addProperty("notice_time", call.param("notice_time"));
            notice.addProperty("repeat_dayofweek", call.param("repeat_dayofweek"));
            nights(call).add(call.require("user_star_autokid"), notice);
            return null;
        });
        server.route("GET", "api/dg/dailynight", call -> obj("notice", nights(call).get(call.require("user_star_autokid"))));
    }

    /** The user's good-night reminders by star autokid. */
    private static JsonObject nights(ApiServer.Call call) {
        if (!call.user.extra.has("daily_night")) call.user.extra.add("daily_night", new JsonObject());
        return call.user.extra.getAsJsonObject("daily_night");
    }

    private static JsonArray list(String name) {
        return ConfigRoutes.CATALOGUE.getAsJsonArray(name);
    }

    /** The catalogue's characters: the stars of the hot characters' themes. */
    static JsonArray characters() {
        JsonArray all = new JsonArray();
        for (JsonElement theme : list("hot_characters")) all.addAll(theme.getAsJsonObject().getAsJsonArray("stars"));
        return all;
    }

    /** The entries whose name holds the keyword. */
    private static JsonArray named(JsonArray all, String keyword) {
        JsonArray found = new JsonArray();
        for (JsonElement entry : all) {
            if (entry.getAsJsonObject().get("name").getAsString().contains(keyword)) found.add(entry);
        }
        return found;
    }

}
