/*
 * Part of the API server stand-in (ApiServer): settings the app reads at start and on its home page (online
 * parameters, roles, currencies, update check, ads, banners), and small per-user settings (the avatar pendant). The
 * stand-in has no catalogue of its own, so its lists are empty and its objects carry only what the app stored.
 */
package com.veltenor.note.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import static com.veltenor.note.server.ApiServer.obj;

public class ConfigRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        server.open("GET", "api/onlineparams", call -> new JsonObject());
        server.open("GET", "api/get/roles", call -> obj("roles", new JsonArray()));
        server.open("GET", "api/get/role/label/groups", call -> new JsonArray());
        server.open("GET", "api/app/update", call -> new JsonObject());
        server.open("GET", "api/currency", call -> obj("all", new JsonArray(), "commons", new JsonArray()));
        server.open("GET", "api/currency/recommend", call -> new JsonArray());
        server.open("GET", "api/currency/rate", call -> new JsonArray());
        server.open("GET", "api/ele/platform/params", call -> "");
        server.open("GET", "ad/list/v2", call -> call.store.launchAd);
        server.route("GET", "api/currency/common", call -> commons(call.user));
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
        server.route("GET", "api/user/check/olduser", call -> obj("skip_mini_show", 1));
        server.route("POST", "api/user/collect/usermsg", call -> UserRoutes.done());
        server.route("POST", "api/device/info", call -> null);
        server.route("GET", "api/dg/banner", call -> new JsonObject());
        server.route("GET", "api/daodao/energy/getAlertCopywriting", call -> new JsonArray());
        server.route("GET", "api/daodao/energy/getAvatarPendantList", call -> new JsonArray());
        server.route("POST", "api/daodao/energy/setAvatarPendant", call -> {
            JsonObject pendant = new JsonObject();
            for (Map.Entry<String, String> e : call.fields().entrySet()) pendant.addProperty(e.getKey(), e.getValue());
            call.user.profile.add("avatar_pendant", pendant);
            return UserRoutes.done();
        });
    }

    private static JsonArray commons(Store.User user) {
        JsonArray out = new JsonArray();
        if (user.extra.has("currency_common")) {
            for (String key : user.extra.get("currency_common").getAsString().split(",")) {
                if (!key.isEmpty()) out.add(obj("key", key));
            }
        }
        return out;
    }
}
