/*
 * Part of the API server stand-in (ApiServer): payment, VIP, paid services and orders. A plain stand-in for a
 * billing service: it records each order the app opens, and every order stays unpaid, every user not VIP and every
 * paid service off, until a test's own call (Store.markPaid, Store.setVip) says otherwise. Stamina per star is the
 * catalogue's daily stamina less the emoticons sent to the star today (SyncRoutes.spentToday).
 */
package com.veltenor.note.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import static com.veltenor.note.server.ApiServer.obj;

public class PayRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        // Opening an order: with a pay type the app gets the (empty) WeChat Pay parameters, else an H5 pay link.
        server.route("POST", "api/diamond/payment", call -> order(call, "diamond"));
        server.route("POST", "api/power/payment", call -> order(call, "power"));
        server.route("POST", "api/coopen/ad/close/service/payment", call -> order(call, "coopen"));
        server.route("POST", "api/coopen/ad/close/inbound/payment", call -> {
            order(call, "inbound");
            return new JsonObject();
        });
        ApiServer.Handler cancel = call -> {
            JsonObject order = find(call.user, call.require("order_no"));
            if (order != null && order.get("status").getAsInt() == 0) order.addProperty("status", -1);
            return "";
        };
        server.route("POST", "api/diamond/paymentcancel", cancel);
        server.route("POST", "api/power/paymentcancel", cancel);
        // The pay state of an order (H5 pay pages) and of the ad-free service.
        server.route("GET", "api/coopen/icon", call -> {
            String orderNo = call.param("order_no");
            JsonObject order = orderNo == null || orderNo.isEmpty() ? null : find(call.user, orderNo);
            int paid = order != null ? Math.max(0, order.get("status").getAsInt()) : (adFree(call.user) ? 1 : 0);
            return obj("coopen_ad_close_service_payment_status", paid, "coopen_ad_close_service_status", paid, "item", new JsonArray());
        });
        server.route("POST", "api/coopen/icon", call -> "");
        server.route("GET", "api/coopen/service/priceconf", call -> new JsonObject());
        server.route("GET", "api/coopen/service/entry", call -> null);
        ApiServer.Handler service = call -> obj("open", adFree(call.user) ? 1 : 0, "success", true, "code", 200);
        server.route("GET", "api/coopen/service/status", service);
        server.route("POST", "api/coopen/service/update", service);
        server.route("GET", "api/user/vip/getUserVipOpenProgress", call -> obj("is_vip", call.user.isVip() ? 1 : 0));
        // The ways to get diamonds (packs to order, VIP) are the catalogue's; the balance and its records stay empty.
        server.route("GET", "api/dg/diamond/info", call -> obj("my_diamond", "0", "wait_confirm", 0, "actions",
                ConfigRoutes.CATALOGUE.get("diamond_actions")));
        server.route("GET", "api/dg/diamond/list", call -> obj("list", new JsonArray()));
        // Stamina: each star has the catalogue's daily stamina ("daily_power"), less what the app spent on it today; a VIP's
        // daily stamina ("vip_daily_power") and a reward video's ("power_per_reward") are the catalogue's too.
        ApiServer.Handler power = call -> obj("star_autokid", call.param("star_autokid"), "user_id", call.user.id,
                "power_left", Math.max(0, ConfigRoutes.CATALOGUE.get("daily_power").getAsInt() - SyncRoutes.spentToday(call, call.param("star_autokid"))),
                "normal_base_power", ConfigRoutes.CATALOGUE.get("daily_power").getAsInt(), "is_vip", call.user.isVip(),
                "vip_base_power", ConfigRoutes.CATALOGUE.get("vip_daily_power").getAsInt(), "power_per_reward", ConfigRoutes.CATALOGUE.get("power_per_reward").getAsInt());
        server.route("GET", "api/interaction/get/powerleft", power);
        server.route("GET", "api/interaction/get/powerleft/v2", power);
        // Shop orders (rebate shopping): what the app reports, and the platforms' purchases (Store.purchase), kept and listed back.
        server.route("POST", "api/ele/user/orders", call -> {
            JsonObject order = new JsonObject();
            for (Map.Entry<String, String> e : call.fields().entrySet()) order.addProperty(e.getKey(), e.getValue());
            order.addProperty("order_id", call.store.nextId());
            order.addProperty("status", 1); // OrderWrapper.AUDIT: waits for settlement
            shopOrders(call.user).add(order);
            return obj("success", "1", "status", "0");
        });
        // Each tab asks for its own: first_type 1 waiting for settlement, 2 settled (status 2, OrderWrapper.SUCCESS);
        // second_type 1 purchases, 2 shares (the orders the app reports are purchases).
        server.route("GET", "api/earn/getorderslist", call -> {
            int first = call.intParam("first_type", 0), second = call.intParam("second_type", 0);
            JsonArray out = new JsonArray();
            for (int i = 0; i < shopOrders(call.user).size() && second != 2; i++) {
                JsonObject o = shopOrders(call.user).get(i).getAsJsonObject();
                boolean settled = o.get("status").getAsInt() == 2;
                if (first == 0 || (first == 2) == settled) out.add(o);
            }
            return out;
        });
        server.route("GET", "api/earn/getordersdetail", call -> {
            for (int i = 0; i < shopOrders(call.user).size(); i++) {
                JsonObject o = shopOrders(call.user).get(i).getAsJsonObject();
                if (call.require("order_id").equals(o.get("order_id").getAsString())) return o;
            }
            throw new ApiServer.Failure(404, "订单不存在");
        });
    }

    private static Object order(ApiServer.Call call, String kind) {
        String orderNo = kind + "-" + call.store.nextId();
        JsonObject order = obj("order_no", orderNo, "kind", kind, "status", 0);
        for (Map.Entry<String, String> e : call.fields().entrySet()) order.addProperty(e.getKey(), e.getValue());
        call.user.orders.add(order);
        String type = call.param("type");
        return type != null && !type.isEmpty() ? obj("order_no", orderNo) : obj("url", "", "order_no", orderNo);
    }

    private static JsonObject find(Store.User user, String orderNo) {
        for (JsonObject o : user.orders) if (orderNo.equals(o.get("order_no").getAsString())) return o;
        return null;
    }

    /** The ad-free service is on once one of its orders is paid. */
    private static boolean adFree(Store.User user) {
        for (JsonObject o : user.orders) {
            if ("coopen".equals(o.get("kind").getAsString()) && o.get("status").getAsInt() == 1) return true;
        }
        return false;
    }

    static JsonArray shopOrders(Store.User user) {
        if (!user.extra.has("shop_orders")) user.extra.add("shop_orders", new JsonArray());
        return user.extra.getAsJsonArray("shop_orders");
    }
}
