/*
 * Part of the API server stand-in (ApiServer): the red packets and gifts stars send a user. The server makes them;
 * here a test's own call does (sendRedPacket, sendGift), into the user's memory; none exist until then.
 * api/redpacket hands each new packet to the app once; opening one answers its title and amount; signing for a gift
 * keeps it, and the gift list (api/gift/all) lists the signed gifts until the user discards one (api/gift/delete).
 * Registered after ChatRoutes, so these paths answer from this memory.
 */
package com.veltenor.note.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static com.veltenor.note.server.ApiServer.obj;

public class RecordGiftRoutes implements Routes {

    /** A test's own call, as the server sends a star's red packet: returns the packet's rid. */
    public static int sendRedPacket(Store store, Store.User to, String starAutokid, String title, String money) {
        synchronized (store) {
            int rid = store.nextId();
            long now = System.currentTimeMillis();
            JsonObject value = obj("rid", rid, "title", title, "dead_date", 7, "expire", now / 1000 + 7 * 86400);
            JsonObject packet = obj("u", to.id, "uuid", "rp-" + rid, "chat_uuid", rid, "batch_id", "rp-" + rid,
                    "type", "red_packet", "value", value.toString(), "show_page", 1, "user_star_autokid", starAutokid,
                    "ctime", now / 1000, "create_time", now, "money", money, "delivered", false);
            list(to, "red_packets").add(packet);
            return rid;
        }
    }

    /** A test's own call, as a star sends a gift: returns the gift as a chat log's value carries it. */
    public static JsonObject sendGift(Store store, Store.User to, String starNick, String giftName, String icon, boolean free) {
        synchronized (store) {
            long now = System.currentTimeMillis() / 1000;
            JsonObject gift = obj("user_gift_id", String.valueOf(store.nextId()), "gift_name", giftName, "gift_icon", icon,
                    "star_nick", starNick, "self_nick", to.profile.get("nick").getAsString(), "free", free,
                    "deadline", now + 7 * 86400, "ctime", String.valueOf(now), "type", "gift", "isReceive", false);
            list(to, "gifts").add(gift);
            return gift;
        }
    }

    @Override
    public void register(ApiServer server) {
        server.route("GET", "api/redpacket", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : list(call.user, "red_packets")) {
                JsonObject packet = e.getAsJsonObject();
                if (packet.get("delivered").getAsBoolean()) continue;
                packet.addProperty("delivered", true);
                out.add(packet);
            }
            return obj("lists", out);
        });
        server.route("GET", "api/redpacket/open", call -> {
            JsonObject packet = find(call.user, "red_packets", "uuid", call.require("uuid"));
            JsonObject value = packet == null ? null : JsonParser.parseString(packet.get("value").getAsString()).getAsJsonObject();
            if (value == null || !call.require("rid").equals(value.get("rid").getAsString())) {
                throw new ApiServer.Failure(404, "红包不存在");
            }
            return obj("code", 200, "title", value.get("title").getAsString(), "money_v21", packet.get("money").getAsString());
        });
        server.route("POST", "api/gift/sign", call -> {
            JsonObject gift = gift(call);
            gift.addProperty("isReceive", true);
            return obj("is_sign", 1, "msg", "签收成功", "updated_at", String.valueOf(System.currentTimeMillis() / 1000));
        });
        server.route("POST", "api/gift/delete", call -> {
            list(call.user, "gifts").remove(gift(call));
            return "";
        });
        server.route("GET", "api/gift/all", call -> {
            JsonArray item = new JsonArray();
            for (JsonElement e : list(call.user, "gifts")) {
                JsonObject gift = e.getAsJsonObject();
                if (!gift.get("isReceive").getAsBoolean()) continue;
                item.add(obj("id", gift.get("user_gift_id").getAsLong(), "gift_name", gift.get("gift_name").getAsString(),
                        "gift_icon", gift.get("gift_icon").getAsString(), "star_name", gift.get("star_nick").getAsString(),
                        "self_name", gift.get("self_nick").getAsString(), "ctime", gift.get("ctime").getAsLong()));
            }
            return obj("sum", item.size(), "item", item);
        });
    }

    private static JsonObject gift(ApiServer.Call call) {
        JsonObject gift = find(call.user, "gifts", "user_gift_id", call.require("id"));
        if (gift == null) throw new ApiServer.Failure(404, "礼物不存在");
        return gift;
    }

    private static JsonObject find(Store.User user, String list, String key, String value) {
        for (JsonElement e : list(user, list)) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray list(Store.User user, String name) {
        if (!user.extra.has(name)) user.extra.add(name, new JsonArray());
        return user.extra.getAsJsonArray(name);
    }
}
