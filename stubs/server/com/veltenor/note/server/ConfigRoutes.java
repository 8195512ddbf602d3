/*
 * Part of the API server stand-in (ApiServer): settings the app reads at start and on its home page (online
 * parameters, roles, currencies with the rates of each pair, update check, ads, banners), and small per-user settings
 * (the common currencies the app adds and removes; the avatar pendant: the catalogue's "pendants" a page at a time, the
 * one worn and a new avatar kept in the user's profile). The server's own catalogue (roles, characters, currencies,
 * pendants, online parameters, and the defaults other routes hand out) is catalogue.json beside this class, read once
 * into CATALOGUE.
 */
package com.veltenor.note.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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
        // The rates of every pair "FROM,TO" (CurrencyRateHelper.getRate's key; a currency to itself too, which the row
        // of the current currency looks up) from the catalogue's rates (each currency's amount for 1 CNY), fetched now.
        server.open("GET", "api/currency/rate", call -> {
            JsonArray out = new JsonArray();
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
            for (JsonElement from : CATALOGUE.getAsJsonArray("currencies")) {
                for (JsonElement to : CATALOGUE.getAsJsonArray("currencies")) {
                    out.add(obj("key", from.getAsJsonObject().get("key").getAsString() + "," + to.getAsJsonObject().get("key").getAsString(),
                            "value", new BigDecimal(to.getAsJsonObject().get("rate").getAsString()).divide(
                                    new BigDecimal(from.getAsJsonObject().get("rate").getAsString()), 4, RoundingMode.HALF_UP).toPlainString(),
                            "last_update", now));
                }
            }
            return out;
        });
        server.open("GET", "api/ele/platform/params", call -> "");
        server.open("GET", "ad/list/v2", call -> call.store.launchAd);
        server.route("GET", "api/currency/common", call -> commons(commonKeys(call.user)));
        // Adds the keys sent to the user's common currencies and answers each one's place (sort) in the list.
        server.route("POST", "api/currency/common", call -> {
            List<String> keys = commonList(call.user);
            JsonObject sorts = new JsonObject();
            for (String key : call.require("k").split(",")) {
                if (key.isEmpty()) continue;
                if (!keys.contains(key)) keys.add(key);
                sorts.addProperty(key, keys.indexOf(key) + 1);
            }
            call.user.extra.addProperty("currency_common", String.join(",", keys));
            return new ApiServer.Raw(obj("data", sorts));
        });
        server.route("POST", "api/currency/common/delete", call -> {
            List<String> keys = commonList(call.user);
            keys.removeAll(Arrays.asList(call.require("k").split(",")));
            call.user.extra.addProperty("currency_common", String.join(",", keys));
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
        server.route("GET", "api/daodao/energy/getAvatarPendantList", call ->
                ApiServer.page(CATALOGUE.getAsJsonArray("pendants"), call.intParam("curpage", 1), call.intParam("pagesize", 20)));
        // Wears the catalogue's pendant of pendant_id, or takes the new avatar (headimage): whichever the app sends.
        server.route("POST", "api/daodao/energy/setAvatarPendant", call -> {
            for (JsonElement p : CATALOGUE.getAsJsonArray("pendants")) {
                if (p.getAsJsonObject().get("pendant_id").getAsString().equals(call.param("pendant_id"))) {
                    call.user.profile.add("avatar_pendant", p);
                }
            }
            if (call.param("headimage") != null) call.user.profile.addProperty("headimage", call.param("headimage"));
            return UserRoutes.done();
        });
    }

    /** The user's common currencies as the app last set them, else the catalogue's. */
    private static String commonKeys(Store.User user) {
        return (user.extra.has("currency_common") ? user.extra.get("currency_common") : CATALOGUE.get("common_currencies")).getAsString();
    }

    /** The user's common currency keys, as a list to change. */
    private static List<String> commonList(Store.User user) {
        List<String> keys = new ArrayList<>(Arrays.asList(commonKeys(user).split(",")));
        keys.remove("");
        return keys;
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
