/*
 * Part of the API server stand-in (ApiServer): what the server sends a user: a new user's welcome content, the team's
 * private messages, and the red packets and gifts stars send. At sign-up (welcome, called from Store.addUser) a user
 * gets the catalogue's welcome letters (LetterRoutes) and welcome messages (api/user/messages/list, marked read once
 * listed; messages/num counts the unread); once the user has a first star (the profile's show_star_autokid), that
 * star's welcome red packet and welcome gift (the catalogue's) come with the next api/redpacket. A test's own call
 * sends more (sendRedPacket, sendGift), into the user's memory.
 * api/redpacket hands each new packet or gift message to the app once (the app keeps each as a chat log); opening a
 * packet answers its title and amount; signing for a gift keeps it, and the gift list (api/gift/all) lists the signed
 * gifts until the user discards one (api/gift/delete). A gift's picture (a key under catalogue/) is made a URL of the
 * storage stand-in where it goes inside a message's JSON text, which ApiServer.onStorage does not read.
 * Registered after ChatRoutes, so these paths answer from this memory.
 */
package com.veltenor.note.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static com.veltenor.note.server.ApiServer.obj;

public class RecordGiftRoutes implements Routes {

    /** A new user's welcome content from the catalogue: letters and messages now, red packet and gift with the first star. */
    static void welcome(Store.User user) {
        LetterRoutes.welcome(user);
        for (JsonElement e : ConfigRoutes.CATALOGUE.getAsJsonArray("welcome_messages")) {
            JsonObject message = e.getAsJsonObject().deepCopy();
            message.addProperty("user_id", user.id);
            message.addProperty("send_time", System.currentTimeMillis() / 1000);
            message.addProperty("is_unread", 1);
            list(user, "messages").add(message);
        }
        user.extra.addProperty("welcome_from_star", true);
    }

    /** The first star's welcome red packet and gift (a gift message in the feed, signed there), once the user has a first star. */
    private static void welcomeFromStar(ApiServer server, Store store, Store.User user) {
        if (!user.extra.has("welcome_from_star") || !user.profile.has("show_star_autokid")) return;
        user.extra.remove("welcome_from_star");
        String autokid = user.profile.get("show_star_autokid").getAsString();
        JsonObject star = user.stars.containsKey(autokid) ? user.stars.get(autokid) : new JsonObject();
        String nick = StarRoutes.string(star, star.has("star_nick") ? "star_nick" : "star_name");
        String self = StarRoutes.string(star, "self_nick");
        JsonObject packet = ConfigRoutes.CATALOGUE.getAsJsonObject("welcome_red_packet");
        sendRedPacket(store, user, autokid, packet.get("title").getAsString(), packet.get("money").getAsString());
        JsonObject gift = ConfigRoutes.CATALOGUE.getAsJsonObject("welcome_gift");
        JsonObject sent = sendGift(store, user, nick == null ? "" : nick, self == null ? "" : self, gift.get("gift_name").getAsString(),
                server.storage().domain() + gift.get("gift_icon").getAsString(), gift.get("free").getAsBoolean());
        int id = store.nextId();
        list(user, "red_packets").add(message(user, id, "gift-" + id, autokid, "gift", sent.toString(), null));
    }

    /** A test's own call, as the server sends a star's red packet: returns the packet's rid. */
    public static int sendRedPacket(Store store, Store.User to, String starAutokid, String title, String money) {
        synchronized (store) {
            int rid = store.nextId();
            JsonObject value = obj("rid", rid, "title", title, "dead_date", 7, "expire", System.currentTimeMillis() / 1000 + 7 * 86400);
            list(to, "red_packets").add(message(to, rid, "rp-" + rid, starAutokid, "red_packet", value.toString(), money));
            return rid;
        }
    }

    /** A star's message as api/redpacket hands it over (the app keeps it as a chat log). */
    private static JsonObject message(Store.User to, int id, String uuid, String starAutokid, String type, String value, String money) {
        long now = System.currentTimeMillis();
        return obj("u", to.id, "uuid", uuid, "chat_uuid", id, "batch_id", uuid, "type", type, "value", value, "show_page", 1,
                "user_star_autokid", starAutokid, "ctime", now / 1000, "create_time", now, "money", money, "delivered", false);
    }

    /** A test's own call, as a star sends a gift to the user it calls selfNick: returns the gift as a chat log's value carries it. */
    public static JsonObject sendGift(Store store, Store.User to, String starNick, String selfNick, String giftName, String icon, boolean free) {
        synchronized (store) {
            long now = System.currentTimeMillis() / 1000;
            JsonObject gift = obj("user_gift_id", String.valueOf(store.nextId()), "gift_name", giftName, "gift_icon", icon,
                    "star_nick", starNick, "self_nick", selfNick, "free", free,
                    "deadline", now + 7 * 86400, "ctime", String.valueOf(now), "type", "gift", "isReceive", false);
            list(to, "gifts").add(gift);
            return gift;
        }
    }

    @Override
    public void register(ApiServer server) {
        server.route("GET", "api/redpacket", call -> {
            welcomeFromStar(server, call.store, call.user);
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
        server.route("GET", "api/user/messages/list", call -> {
            JsonArray all = list(call.user, "messages"), page = new JsonArray();
            int size = call.intParam("pagesize", 10), from = Math.max(0, (call.intParam("page", 1) - 1) * size);
            for (int i = from; i < all.size() && i < from + size; i++) {
                page.add(all.get(i).getAsJsonObject().deepCopy());
                all.get(i).getAsJsonObject().addProperty("is_unread", 0); // read once listed
            }
            return obj("list", page);
        });
        server.route("GET", "api/user/messages/num", call -> {
            int unread = 0;
            for (JsonElement e : list(call.user, "messages")) unread += e.getAsJsonObject().get("is_unread").getAsInt();
            return obj("unread_message_num_v2", unread, "unread_total_message_num_v2", unread, "unread_private", unread);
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
