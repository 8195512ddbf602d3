/*
 * Part of the API server stand-in (ApiServer): the rebate shopping tab. The real server relays Taobao/JD's goods,
 * which can't be had here: searches find nothing, goods are unknown, the Taobao authorisation is not given, and
 * what the app reports (shares, converted links) is kept.
 */
package com.veltenor.note.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import static com.veltenor.note.server.ApiServer.obj;

public class ShopRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        server.route("GET", "api/lucky_pie/ads", call -> obj("ads", new JsonArray(), "ads_count", 0, "activity", new JsonArray()));
        server.route("GET", "api/lucky_pie/coos", call -> obj("count", 0, "coos", new JsonArray()));
        server.route("GET", "api/lucky_pie/profitnew", call -> obj("all_income", "0", "unsettled_income", "0",
                "month_forecast_income", "0", "available_amount", 0, "spend_amount", 0, "spent_count", 0));
        server.route("GET", "api/ele/search", call -> obj("data", new JsonArray()));
        server.route("GET", "api/shareincome/searchgoods", call -> obj("style", "line", "goods_list", new JsonArray()));
        ApiServer.Handler unknown = call -> {
            throw new ApiServer.Failure(404, "商品不存在");
        };
        server.route("GET", "api/share/getorderinfo", unknown);
        server.route("GET", "api/share/shareweichat", unknown);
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
}
