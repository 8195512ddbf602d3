/*
 * Part of the API server stand-in (ApiServer): the post office. A new user gets the catalogue's welcome letters at
 * sign-up (welcome, called from Store.addUser); other letters reach a user through Store.deliverLetter (a test's own
 * call, as the real server sends them); the app reads, accepts (with a delivery address, kept as the last address) and
 * marks them read. The stamp goods are the catalogue's; stamps are bought with diamonds, of which a new user has none.
 */
package com.veltenor.note.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import static com.veltenor.note.server.ApiServer.obj;

public class LetterRoutes implements Routes {

    /** A new user's letters: the catalogue's welcome letters, sent at sign-up. */
    static void welcome(Store.User user) {
        for (JsonElement e : ConfigRoutes.CATALOGUE.getAsJsonArray("welcome_letters")) {
            JsonObject letter = e.getAsJsonObject().deepCopy();
            letter.addProperty("ctime", System.currentTimeMillis() / 1000);
            user.letters.add(letter);
        }
    }

    @Override
    public void register(ApiServer server) {
        server.route("GET", "api/dg/postoffice/letter/unread", call -> obj("list", letters(call.user, 0)));
        server.route("GET", "api/dg/postoffice/letter/home", call ->
                obj("list", call.user.letters, "count", call.user.letters.size(),
                        "future_access_open", ConfigRoutes.CATALOGUE.getAsJsonObject("online_params").get("future_access_open")));
        server.route("GET", "api/dg/postoffice/letter", call -> {
            int status = call.intParam("status", 0);
            JsonArray all = status == 0 ? toArray(call.user.letters) : letters(call.user, status);
            int skip = call.intParam("skip", 0);
            JsonArray page = new JsonArray();
            for (int i = skip; i < all.size(); i++) page.add(all.get(i));
            JsonObject counts = obj("all", call.user.letters.size());
            for (int s : new int[]{1, 2, 3, 5}) counts.addProperty(String.valueOf(s), letters(call.user, s).size());
            return obj("list", page, "over", true, "count", all.size(), "counts", counts);
        });
        server.route("POST", "api/dg/postoffice/letter/read", call -> {
            for (JsonObject letter : find(call.user, call.require("letter_id"))) letter.addProperty("is_read", 1);
            return null;
        });
        server.route("POST", "api/dg/postoffice/letter/accept", call -> {
            List<JsonObject> found = find(call.user, call.require("letter_id"));
            if (found.isEmpty()) throw new ApiServer.Failure(404, "信件不存在");
            for (JsonObject letter : found) {
                letter.addProperty("accept_type", call.intParam("type", 0));
                letter.addProperty("status", 2);
            }
            call.user.extra.add("last_address", obj("name", call.param("name"), "phone", call.param("phone"),
                    "location", call.param("location"), "address", call.param("address")));
            return null;
        });
        server.route("POST", "api/dg/postoffice/lastaddress", call -> obj("address", call.user.extra.get("last_address")));
        server.route("GET", "api/dg/postoffice/future/comments", call -> obj("list", new JsonArray()));
        server.route("GET", "api/dg/postoffice/stamp/goods", call -> obj("list", ConfigRoutes.CATALOGUE.get("stamp_goods"), "over", true, "my_diamond", "0"));
        server.route("GET", "api/dg/postoffice/stamp", call -> obj("list", new JsonArray(), "over", true, "my_diamond", "0"));
        server.route("GET", "api/dg/postoffice/stamp/count", call -> obj("count", 0));
        server.route("POST", "api/dg/postoffice/stamp/buy", call -> {
            throw new ApiServer.Failure(400, "钻石不足");
        });
    }

    /** The user's letters with the given status (0 unread). */
    private static JsonArray letters(Store.User user, int status) {
        JsonArray out = new JsonArray();
        for (JsonObject l : user.letters) {
            boolean read = l.has("is_read");
            if (status == 0 ? !read : l.has("status") && l.get("status").getAsInt() == status) out.add(l);
        }
        return out;
    }

    private static List<JsonObject> find(Store.User user, String ids) {
        List<String> wanted = Arrays.asList(ids.split(","));
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject l : user.letters) if (wanted.contains(l.get("letter_id").getAsString())) out.add(l);
        return out;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) out.add(o);
        return out;
    }
}
