/*
 * Part of the API server stand-in (ApiServer): the chat with stars: likes, dislikes and complaints about replies
 * (kept), star intelligence (the catalogue's characters), creating a character by name (with the catalogue's first
 * avatar), the single-star gift list (none: RecordGiftRoutes holds gifts and red packets),
 * the notices of training likes, the small reports the app sends (push clicks, ad views, exposures, posters), and
 * the welfare centre's list (the catalogue's "welfare", a page at a time).
 */
package com.veltenor.note.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import static com.veltenor.note.server.ApiServer.obj;

public class ChatRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        ApiServer.Handler keep = call -> {
            JsonObject mark = obj("path", call.path);
            for (Map.Entry<String, String> e : call.fields().entrySet()) mark.addProperty(e.getKey(), e.getValue());
            reports(call.user).add(mark);
            return call.path.contains("hate") ? UserRoutes.done() : null;
        };
        server.route("POST", "api/mark/like/v2", keep);
        server.route("POST", "api/mark/hate/v2", keep);
        server.route("POST", "api/content/complaint", keep);
        server.route("POST", "api/ddsns/interaction", call -> {
            keep.handle(call);
            return obj("list", new JsonArray());
        });
        server.route("GET", "api/system/recovermsg", call -> obj("reply", new JsonArray()));
        server.route("GET", "api/get/star/intelligence", call -> obj("roles", ConfigRoutes.CATALOGUE.get("characters")));
        server.route("GET", "api/star/user/create", call -> {
            int id = call.store.nextId();
            // A character made by name gets the first avatar of the catalogue's library.
            return obj("star_name", call.require("name"), "star_id", id, "star_created_id", id,
                    "headImage", ConfigRoutes.CATALOGUE.getAsJsonArray("headimgs").get(0).getAsJsonObject().get("url"));
        });
        server.route("GET", "api/guide/creator/info", call -> {
            throw new ApiServer.Failure(404, "没有找到调教者");
        });
        server.route("GET", "api/user/messages/guiderobotlike/detail", call -> {
            throw new ApiServer.Failure(404, "消息不存在");
        });
        server.route("POST", "api/user/messages/guiderobotlike/read", call -> "");
        server.route("POST", "api/user/messages/guiderobotlike/readclear", call -> new JsonObject());
        server.route("POST", "api/user/messages/guiderobotlike/delete", call -> obj("value", call.param("id")));
        server.route("GET", "api/gift/single", call -> {
            throw new ApiServer.Failure(404, "兑换码无效");
        });
        // A token for the file storage stand-in (StorageServer), which takes uploads with it, and its file domain.
        server.route("GET", "api/upload/token/scene", call -> obj("upload_token", server.storage().issueToken(), "domain", server.storage().domain()));
        server.route("GET", "api/upload/token", call -> obj("upload_token", server.storage().issueToken(), "domain", server.storage().domain()));
        // Reports: kept, answered with nothing.
        server.open("PATCH", "api/push/click", call -> obj("code", 200));
        server.open("POST", "ad/statistics/show", keep(server));
        server.open("POST", "ad/statistics/click", keep(server));
        server.route("PUT", "api/ddsns/post/exposures", keep);
        server.route("POST", "h5/activity/poster/success", call -> new JsonObject());
        server.route("GET", "api/welfare/list", call -> {
            JsonArray all = ConfigRoutes.CATALOGUE.getAsJsonArray("welfare");
            return obj("count", all.size(), "list", ApiServer.page(all, call.intParam("page", 1), call.intParam("size", 15)));
        });
    }

    /** Reports from signed-out users are kept too, on no user. */
    private static ApiServer.Handler keep(ApiServer server) {
        return call -> {
            if (call.user != null) reports(call.user).add(obj("path", call.path));
            return null;
        };
    }

    static JsonArray reports(Store.User user) {
        if (!user.extra.has("reports")) user.extra.add("reports", new JsonArray());
        return user.extra.getAsJsonArray("reports");
    }
}
