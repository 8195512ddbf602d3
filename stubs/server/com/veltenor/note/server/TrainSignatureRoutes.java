/*
 * Part of the API server stand-in (ApiServer): the keyword search of characters that the sticker upload's character
 * picker runs: the catalogue's recommended stars (ConfigRoutes.CATALOGUE "recommend_stars", each as the app reads a
 * StarSearch), a page at a time, those whose name holds the keyword.
 */
package com.veltenor.note.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.Map;

import static com.veltenor.note.server.ApiServer.obj;

public class TrainSignatureRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        server.route("GET", "api/complex/search/word/v2", call -> {
            String keyword = call.require("keyword");
            int page = Math.max(1, call.intParam("page", 1));
            int size = call.intParam("size", 20);
            JsonArray found = new JsonArray();
            for (Map.Entry<String, JsonElement> category : ConfigRoutes.CATALOGUE.getAsJsonObject("recommend_stars").entrySet()) {
                for (JsonElement e : category.getValue().getAsJsonArray()) {
                    if (e.getAsJsonObject().get("name").getAsString().contains(keyword)) found.add(e);
                }
            }
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) out.add(found.get(i));
            return obj("starSearches", out);
        });
    }
}
