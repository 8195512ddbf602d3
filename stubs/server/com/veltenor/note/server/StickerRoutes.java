/*
 * Part of the API server stand-in (ApiServer): stickers (emoticons) the user uploads, their copyright signature
 * and claims, and the signature of a video a user sent with a rule. Uploaded stickers are kept with a new image_id
 * and found again by hash, listed, signed and deleted.
 */
package com.veltenor.note.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.veltenor.note.server.ApiServer.obj;

public class StickerRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        ApiServer.Handler upload = call -> {
            JsonArray out = new JsonArray();
            JsonElement data = call.json("data");
            if (data == null || !data.isJsonArray()) throw new ApiServer.Failure(422, "参数解析有误");
            for (JsonElement e : data.getAsJsonArray()) {
                JsonObject sticker = e.getAsJsonObject().deepCopy();
                // The app asks for the first page with image_id 1: a sticker never gets that id, or a later page would start over.
                int id = call.store.nextId();
                sticker.addProperty("image_id", id > 1 ? id : call.store.nextId());
                sticker.addProperty("upload_user", call.user.id);
                if (call.param("star_id") != null) sticker.addProperty("star_id", call.param("star_id"));
                call.user.stickers.add(sticker);
                out.add(sticker);
            }
            return out;
        };
        server.route("POST", "api/sticker/upload/info/v2", upload);
        server.route("POST", "api/sticker/upload/info", upload);
        server.route("POST", "api/sticker/upload/info/audit", upload);
        server.route("POST", "api/sticker/upload/check/hash", call -> {
            String hashes = call.require("hash");
            JsonArray out = new JsonArray();
            for (JsonObject s : call.user.stickers) {
                if (s.has("hash") && !s.get("hash").getAsString().isEmpty() && hashes.contains(s.get("hash").getAsString())) out.add(s);
            }
            return out;
        });
        server.route("GET", "api/sticker/list/my", call -> {
            // The app asks for the first page with image_id 1, later pages with the last image_id it holds.
            int before = call.intParam("image_id", 0);
            int size = call.intParam("size", 20);
            JsonArray out = new JsonArray();
            for (int i = call.user.stickers.size() - 1; i >= 0 && out.size() < size; i--) {
                JsonObject s = call.user.stickers.get(i);
                if (before <= 1 || s.get("image_id").getAsInt() < before) out.add(s);
            }
            return out;
        });
        server.route("GET", "api/sticker/upload/user/count", call -> obj("count", call.user.stickers.size(), "success", true));
        server.route("POST", "api/sticker/delete", call -> {
            String url = call.require("url");
            call.user.stickers.removeIf(s -> url.equals(string(s, "url")));
            return null;
        });
        server.route("POST", "api/sticker/copyright", call -> {
            sticker(call).addProperty("copyright_user", call.user.id);
            sticker(call).addProperty("copyright_name", call.user.profile.get("nick").getAsString());
            return null;
        });
        server.route("POST", "api/sticker/cancelCopyright", call -> {
            sticker(call).addProperty("copyright_user", 0);
            sticker(call).addProperty("copyright_name", "");
            return null;
        });
        server.route("POST", "api/sticker/helpCopyright", call -> {
            sticker(call).addProperty("copyright_help_user", call.user.id);
            sticker(call).addProperty("copyright_nick", call.param("nick"));
            return null;
        });
        server.route("POST", "api/sticker/copyrightApply", call -> {
            JsonObject apply = new JsonObject();
            for (java.util.Map.Entry<String, String> e : call.fields().entrySet()) apply.addProperty(e.getKey(), e.getValue());
            apply.addProperty("id", call.store.nextId());
            applies(call.user).add(apply);
            return UserRoutes.done();
        });
        server.route("GET", "api/sticker/copyrightApply/list", call -> obj("list", applies(call.user)));
        server.route("POST", "api/sticker/claim", call -> {
            JsonObject claim = new JsonObject();
            for (java.util.Map.Entry<String, String> e : call.fields().entrySet()) claim.addProperty(e.getKey(), e.getValue());
            applies(call.user).add(claim);
            return UserRoutes.done();
        });
        server.route("POST", "api/sticker/complaint", call -> null);
        server.route("GET", "api/sticker/info", call -> {
            String url = call.param("url");
            for (JsonObject s : call.user.stickers) {
                if (url != null && url.equals(string(s, "url"))) {
                    return obj("info", obj("nick", call.user.profile.get("nick"), "copyright_nick", string(s, "copyright_nick"),
                            "copyright_user", s.has("copyright_user") ? s.get("copyright_user").getAsInt() : 0,
                            "upload_nick", call.user.profile.get("nick")));
                }
            }
            return obj("info", null);
        });
        // A video a user sent with a rule (as a reply or an addition to one): its writer as the uploader, its source link
        // and signature as sent (an unsigned video is sent signed 来源网络, which names no one), its own address to share.
        server.route("GET", "api/video/info", call -> {
            String url = call.param("url");
            for (Store.User writer : call.store.users()) {
                for (JsonObject rule : writer.rules) {
                    for (JsonElement reply : rule.getAsJsonArray("content")) {
                        for (JsonObject v : SyncRoutes.parts(reply.getAsJsonObject())) {
                            if (url == null || !url.equals(string(v, "video_src"))) continue;
                            String sign = "来源网络".equals(string(v, "copyright")) ? null : string(v, "copyright");
                            return obj("info", obj("nick", writer.profile.get("nick"), "headimage", writer.profile.get("headimage"),
                                    "upload_nick", writer.profile.get("nick"), "upload_headimage", writer.profile.get("headimage"),
                                    "copyright_user", 0, "copyright_nick", sign, "from_link", string(v, "from_link"), "share_link", url));
                        }
                    }
                }
            }
            return obj("info", null);
        });
    }

    private static JsonArray applies(Store.User user) {
        if (!user.extra.has("copyright_applies")) user.extra.add("copyright_applies", new JsonArray());
        return user.extra.getAsJsonArray("copyright_applies");
    }

    private static JsonObject sticker(ApiServer.Call call) {
        String url = call.require("url");
        for (JsonObject s : call.user.stickers) if (url.equals(string(s, "url"))) return s;
        throw new ApiServer.Failure(404, "表情不存在");
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
