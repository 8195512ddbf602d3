/*
 * Part of the API server stand-in (ApiServer): the rebate shopping tab. The real server relays Taobao/JD's goods,
 * which can't be had here: the platforms and goods are the catalogue's ("shop_platforms", "goods" with each one's
 * platform and "detail"), a search lists the platform's goods whose name holds the keyword, page by page; pictures
 * are placeholders on the storage stand-in. Orders come only from purchases on the platforms (Store.purchase, a test's own call); the Taobao
 * authorisation is not given, and what the app reports (shares, converted links) is kept.
 */
package com.veltenor.note.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static com.veltenor.note.server.ApiServer.obj;

public class ShopRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        server.route("GET", "api/lucky_pie/ads", call -> obj("ads", new JsonArray(), "ads_count", 0, "activity", new JsonArray()));
        server.route("GET", "api/lucky_pie/coos", call -> obj("count", ConfigRoutes.CATALOGUE.getAsJsonArray("shop_platforms").size(),
                "coos", ConfigRoutes.CATALOGUE.get("shop_platforms")));
        server.route("GET", "api/lucky_pie/profitnew", call -> obj("all_income", "0", "unsettled_income", "0",
                "month_forecast_income", "0", "available_amount", 0, "spend_amount", 0, "spent_count", 0));
        server.route("GET", "api/ele/search", call -> obj("data", new JsonArray()));
        server.route("GET", "api/shareincome/searchgoods", call -> {
            JsonArray found = new JsonArray();
            int skip = (call.intParam("pageNum", 1) - 1) * call.intParam("pageSize", 20);
            for (JsonElement e : ConfigRoutes.CATALOGUE.getAsJsonArray("goods")) {
                JsonObject goods = e.getAsJsonObject().deepCopy();
                if (!goods.get("platform").getAsString().equals(call.param("ele_platform"))
                        || !goods.get("goods_name").getAsString().contains(call.require("keyword")) || skip-- > 0
                        || found.size() >= call.intParam("pageSize", 20)) continue;
                goods.remove("platform");
                goods.remove("detail");
                found.add(goods);
            }
            return obj("style", "line", "goods_list", found);
        });
        ApiServer.Handler unknown = call -> {
            throw new ApiServer.Failure(404, "商品不存在");
        };
        server.route("GET", "api/share/getorderinfo", call -> {
            JsonObject goods = goods(call.param("goods_id"));
            return goods != null ? goods.get("detail") : unknown.handle(call);
        });
        // A goods' share content: a Taobao code and a share link of the stand-in's own, made from the goods' platform and id.
        server.route("GET", "api/share/shareweichat", call -> {
            JsonObject goods = goods(call.param("goods_id"));
            if (goods == null) return unknown.handle(call);
            String id = goods.get("goods_id").getAsString();
            return obj("tbk_pwd", "￥" + goods.get("platform").getAsString().toUpperCase() + id + "￥",
                    "share_url", "https://www.example.com/share/" + id);
        });
        server.route("GET", "api/share/getorderdetail", call -> new JsonArray());
        server.route("POST", "api/ele/user/goods", unknown);
        server.route("GET", "spendearn/tb/authorization", call -> obj("authorization_url", "", "special_authorized", 0));
        server.route("POST", "api/share/usershareinfo", call -> {
            JsonObject share = obj("path", call.path);
            for (Map.Entry<String, String> e : call.fields().entrySet()) share.addProperty(e.getKey(), e.getValue());
            ChatRoutes.reports(call.user).add(share);
            return null;
        });
        // Third-party accounts (WeChat, Alipay withdrawal) are sign-in services the stand-in doesn't offer.
        ApiServer.Handler noThirdParty = call -> {
            throw new ApiServer.Failure(400, "第三方账号不可用");
        };
        server.route("POST", "api/user/bind/third", noThirdParty);
        server.route("POST", "api/user/unbind/third", noThirdParty);
        server.route("POST", "h5/user/withdraw/bindaccount", noThirdParty);
        server.route("GET", "h5/user/withdraw/confirmbind", noThirdParty);
        server.route("GET", "h5/user/withdraw/getauthparamsencrypt", noThirdParty);
    }

    /** The catalogue's goods with this id, or null. */
    static JsonObject goods(String id) {
        for (JsonElement e : ConfigRoutes.CATALOGUE.getAsJsonArray("goods")) {
            if (e.getAsJsonObject().get("goods_id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }
}
