/*
 * Part of the API server stand-in (ApiServer): the keyword search of characters that the sticker upload's character
 * picker runs. The catalogue is the maker's content, so it starts empty; a test puts entries in the user's extra
 * ("word_stars", each as the app reads a StarSearch) and the search answers, a page at a time, those whose name
 * holds the keyword.
 */
package com.veltenor.note.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import static com.veltenor.note.server.ApiServer.obj;

public class TrainSignatureRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        server.route("GET", "api/complex/search/word/v2", call -> {
            String keyword = call.require("keyword");
            int page = Math.max(1, call.intParam("page", 1));
            int size = call.intParam("size", 20);
            JsonArray found = new JsonArray();
            JsonElement all = call.user.extra.get("word_stars");
            if (all != null) {
                for (JsonElement e : all.getAsJsonArray()) {
                    if (e.getAsJsonObject().get("name").getAsString().contains(keyword)) found.add(e);
                }
            }
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) out.add(found.get(i));
            return obj("starSearches", out);
        });
    }
}
