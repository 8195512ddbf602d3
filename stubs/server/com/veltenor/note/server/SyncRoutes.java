/*
 * Part of the API server stand-in (ApiServer): data sync. POST api/sync takes the app's binlogs (a JSON array of
 * {binlog_id, cid, table_name, action, data}) and keeps each row under a new server binlog id; GET api/sync (and
 * api/sync/v2) hands the rows back by sqltag, after the client's last_binlog_id, a page at a time.
 */
package com.veltenor.note.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import static com.veltenor.note.server.ApiServer.obj;

public class SyncRoutes implements Routes {

    static final int PAGE = 500;

    /** sqltag -> {pushed table, key of the answer's list}. */
    static String[] tag(String sqltag) {
        switch (sqltag) {
            case "record_page": case "record": return new String[]{"record", "record"};
            case "interactionReplyRecord_page": case "interactionReplyRecord_page_m": case "interaction_reply_record":
                return new String[]{"interaction_reply_record", "interactionReplyRecord"};
            case "reply_record_page": case "reply_record_page_m": case "robot_chat_log":
                return new String[]{"reply_record", "replyRecord"};
            case "recordType": case "record_type": return new String[]{"record_type", "recordType"};
            case "account_20190918": case "account": return new String[]{"account", "account"};
            case "category": return new String[]{"category", "category"};
            default: return null;
        }
    }

    @Override
    public void register(ApiServer server) {
        server.route("POST", "api/sync", call -> {
            JsonArray results = new JsonArray();
            JsonElement logs = call.json("json");
            if (logs == null || !logs.isJsonArray()) throw new ApiServer.Failure(422, "参数解析有误");
            for (JsonElement e : logs.getAsJsonArray()) {
                JsonObject log = e.getAsJsonObject();
                String table = str(log, "table_name");
                String cid = str(log, "cid");
                String data = str(log, "data");
                JsonObject row = data.isEmpty() ? new JsonObject() : JsonParser.parseString(data).getAsJsonObject();
                call.store.putRow(call.user, table, cid, row);
                JsonObject result = obj("code", "200", "uuid", str(log, "binlog_id"), "cid", cid, "table", table, "response", new JsonArray());
                // What a reply unlocked: a test's own call (the user's extra "unlock_items"); none by default.
                if ("interaction_reply_record".equals(table) && call.user.extra.has("unlock_items")) result.add("intimacy_info",
                        obj("autokid", str(row, "user_star_autokid"), "intimacy_value", 0, "unlock_items", call.user.extra.get("unlock_items")));
                results.add(result);
            }
            return results;
        });
        ApiServer.Handler pull = call -> {
            JsonObject out = new JsonObject();
            JsonElement params = call.json("json");
            if (params == null || !params.isJsonArray()) throw new ApiServer.Failure(422, "参数解析有误");
            for (JsonElement e : params.getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                String sqltag = str(p, "sqltag");
                String[] t = tag(sqltag);
                if (t == null) continue;
                long after = Math.max(lastId(p.get("page")), lastId(p.get("values")));
                List<Store.SyncRow> rows = call.store.rowsAfter(call.user, t[0], after, PAGE);
                JsonArray lists = new JsonArray();
                long last = after;
                for (Store.SyncRow r : rows) {
                    lists.add(r.data);
                    last = r.binlogId;
                }
                boolean over = call.store.rowsAfter(call.user, t[0], last, 1).isEmpty();
                JsonObject wrapper = obj("sqltag", sqltag, "table", t[0], "lists", lists,
                        "next_page", obj("last_binlog_id", last, "over", over, "direction", "next"));
                if (!out.has(t[1])) out.add(t[1], new JsonArray());
                out.getAsJsonArray(t[1]).add(wrapper);
            }
            return out;
        };
        server.route("GET", "api/sync", pull);
        server.route("GET", "api/sync/v2", pull);
        server.route("POST", "system/sync/action", call -> obj("action", 0));
    }

    private static long lastId(JsonElement o) {
        if (o == null || !o.isJsonObject() || !o.getAsJsonObject().has("last_binlog_id")) return 0;
        return Math.max(0, o.getAsJsonObject().get("last_binlog_id").getAsLong());
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
