/*
 * Part of the API server stand-in (ApiServer): settings the app reads at start and on its home page (online
 * parameters, roles, currencies, update check, ads, banners), and small per-user settings (the avatar pendant: the
 * catalogue's "pendants" a page at a time, their pictures on the storage stand-in; the one worn and a new avatar are
 * kept in the user's profile). The server's own catalogue (roles, characters, currencies, pendants, online parameters,
 * and the defaults other routes hand out) is catalogue.json beside this class, read once into CATALOGUE.
 */
package com.veltenor.note.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import static com.veltenor.note.server.ApiServer.obj;

public class ConfigRoutes implements Routes {

    /** The server's catalogue: what a fresh server holds for every user (catalogue.json on the test class path). */
    static final JsonObject CATALOGUE = JsonParser.parseReader(new InputStreamReader(
            ConfigRoutes.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();

    @Override
    public void register(ApiServer server) {
        server.open("GET", "api/onlineparams", call -> {
            // The file domain is the storage stand-in's, where the app's stored keys are read from.
            JsonObject params = CATALOGUE.getAsJsonObject("online_params").deepCopy();
            params.addProperty("qiniu_domain", server.storage().domain());
            return params;
        });
        server.open("GET", "api/get/roles", call -> obj("roles", CATALOGUE.get("roles")));
        server.open("GET", "api/get/role/label/groups", call -> new JsonArray());
        server.open("GET", "api/app/update", call -> new JsonObject());
        server.open("GET", "api/currency", call -> obj("currency", CATALOGUE.get("currencies"), "common_use",
                commons(call.user == null ? CATALOGUE.get("common_currencies").getAsString() : commonKeys(call.user))));
        server.open("GET", "api/currency/recommend", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement c : CATALOGUE.getAsJsonArray("currencies")) if (c.getAsJsonObject().get("recommend").getAsInt() == 1) out.add(c);
            return out;
        });
        server.open("GET", "api/currency/rate", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement c : CATALOGUE.getAsJsonArray("currencies")) {
                out.add(obj("key", c.getAsJsonObject().get("key").getAsString(), "value", c.getAsJsonObject().get("rate").getAsString(),
                        "last_update", String.valueOf(System.currentTimeMillis() / 1000)));
            }
            return out;
        });
        server.open("GET", "api/ele/platform/params", call -> "");
        server.open("GET", "ad/list/v2", call -> call.store.launchAd);
        server.route("GET", "api/currency/common", call -> commons(commonKeys(call.user)));
        server.route("POST", "api/currency/common", call -> {
            call.user.extra.addProperty("currency_common", call.require("k"));
            return new ApiServer.Raw(obj("data", new JsonObject()));
        });
        server.route("POST", "api/currency/common/delete", call -> {
            call.user.extra.addProperty("currency_common", call.require("k"));
            return true;
        });
        // The currencies may change only while the user is signed in on this one device.
        server.route("GET", "api/user/check/currentcurrencystatus", call -> call.user.devices.size() <= 1
                ? obj("allow_update", 1, "msg", "")
                : obj("allow_update", 0, "msg", "你的账号已在其他设备登录，解除其他设备的登录后才能修改币种"));
        server.route("GET", "api/dg/tab/config", call -> UserRoutes.done());
        // Only an old user whose records can't be synced is sent to the mini program: none unless the user's own state says so.
        server.route("GET", "api/user/check/olduser", call -> obj("skip_mini_show",
                call.user.profile.has("skip_mini_show") ? call.user.profile.get("skip_mini_show").getAsInt() : 0));
        server.route("POST", "api/user/collect/usermsg", call -> UserRoutes.done());
        server.route("POST", "api/device/info", call -> null);
        server.route("GET", "api/dg/banner", call -> new JsonObject());
        server.route("GET", "api/daodao/energy/getAlertCopywriting", call -> new JsonArray());
        server.route("GET", "api/daodao/energy/getAvatarPendantList", call -> {
            JsonArray all = CATALOGUE.getAsJsonArray("pendants");
            int size = call.intParam("pagesize", 20);
            int from = Math.max(0, (call.intParam("curpage", 1) - 1) * size);
            JsonArray out = new JsonArray();
            for (int i = from; i < Math.min(all.size(), from + size); i++) out.add(pendant(server, all.get(i)));
            return out;
        });
        // Wears the catalogue's pendant of pendant_id, or takes the new avatar (headimage): whichever the app sends.
        server.route("POST", "api/daodao/energy/setAvatarPendant", call -> {
            for (JsonElement p : CATALOGUE.getAsJsonArray("pendants")) {
                if (p.getAsJsonObject().get("pendant_id").getAsString().equals(call.param("pendant_id"))) {
                    call.user.profile.add("avatar_pendant", pendant(server, p));
                }
            }
            if (call.param("headimage") != null) call.user.profile.addProperty("headimage", call.param("headimage"));
            return UserRoutes.done();
        });
    }

    /** A catalogue pendant as the app reads it: its picture's key made a URL of the storage stand-in. */
    private static JsonObject pendant(ApiServer server, JsonElement entry) {
        JsonObject pendant = entry.getAsJsonObject().deepCopy();
        pendant.addProperty("pendant_url", server.storage().domain() + pendant.get("pendant_url").getAsString());
        return pendant;
    }

    /** The user's common currencies as the app last set them, else the catalogue's. */
    private static String commonKeys(Store.User user) {
        return (user.extra.has("currency_common") ? user.extra.get("currency_common") : CATALOGUE.get("common_currencies")).getAsString();
    }

    /** The catalogue's currencies (names, symbols) for the keys, in their order; an unknown key comes as it is. */
    private static JsonArray commons(String keys) {
        JsonArray out = new JsonArray();
        for (String key : keys.split(",")) {
            if (key.isEmpty()) continue;
            JsonObject currency = obj("key", key);
            for (JsonElement c : CATALOGUE.getAsJsonArray("currencies")) {
                if (key.equals(c.getAsJsonObject().get("key").getAsString())) currency = c.getAsJsonObject().deepCopy();
            }
            currency.addProperty("common", 1);
            out.add(currency);
        }
        return out;
    }
}
