/*
 * Part of the API server stand-in (ApiServer): data sync. POST api/sync takes the app's binlogs (a JSON array of
 * {binlog_id, cid, table_name, action, data}) and keeps each row under a new server binlog id; GET api/sync (and
 * api/sync/v2) hands the rows back by sqltag, after the client's last_binlog_id, a page at a time.
 * A new bill (record row, not deleted; one for an earlier day only if need_reply isn't 0) is answered, in the row's
 * "response", by each star of the user's group that is on line; a new reply to a star's message (interaction_reply_record
 * of type 2 or 3) by that star. A star answers with a reply of its own trained rule (TrainRoutes: rule of its autokid,
 * or of its character's star_id), else of another user's rule of its character's star_id,
 * whose word (split at commas) occurs in the text or whose cate1_id is the bill's
 * category, else with a line of its role from the catalogue ("role_lines", role id -> greeting and lines; "0" for a
 * star of no role). Each answer is a ChatLog kept as a reply_record row, so a later pull hands it back.
 * Each new interaction raises its star's intimacy (kept on the star, so the star list carries it); the push result's
 * intimacy_info tells the new value and the catalogue's unlock items it reached.
 */
package com.veltenor.note.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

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
                boolean known = false;
                for (Store.SyncRow r : call.store.rowsAfter(call.user, table, 0, Integer.MAX_VALUE)) known |= r.cid.equals(cid);
                call.store.putRow(call.user, table, cid, row);
                JsonObject result = obj("code", "200", "uuid", str(log, "binlog_id"), "cid", cid, "table", table,
                        "response", known ? new JsonArray() : answers(call, table, row));
                JsonObject star = "interaction_reply_record".equals(table) && !known ? call.user.stars.get(str(row, "user_star_autokid")) : null;
                if (star != null) result.add("intimacy_info", intimacy(star));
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

    /** The stars' answers to a row the server sees for the first time: a bill or a reply to a star's message. */
    static JsonArray answers(ApiServer.Call call, String table, JsonObject row) {
        JsonArray out = new JsonArray();
        if (num(row, "dtime") > 0) return out;
        if ("record".equals(table)) {
            if ("0".equals(str(row, "need_reply")) && num(row, "rtime") < startOfToday()) return out;
            long after = num(row, "create_time") > 0 ? num(row, "create_time") : num(row, "ctime") * 1000;
            for (JsonObject star : call.user.stars.values()) {
                if (!"1".equals(str(star, "on_line"))) continue;
                JsonArray logs = answer(call, star, str(row, "content"), num(row, "category_id"), str(row, "uuid"), 1, after);
                out.addAll(logs);
                if (logs.size() > 0) after = num(logs.get(logs.size() - 1).getAsJsonObject(), "create_time");
            }
        } else if ("interaction_reply_record".equals(table) && (num(row, "type") == 2 || num(row, "type") == 3)) {
            JsonObject star = call.user.stars.get(str(row, "user_star_autokid"));
            if (star == null || !"1".equals(str(star, "on_line"))) return out;
            String recordId = "";
            long category = 0;
            for (JsonElement m : call.store.rowsOf(call.user, "reply_record")) {
                if (str(m.getAsJsonObject(), "chat_uuid").equals(str(row, "target_id"))) recordId = str(m.getAsJsonObject(), "record_id");
            }
            for (JsonElement b : call.store.rowsOf(call.user, "record")) {
                if (!recordId.isEmpty() && str(b.getAsJsonObject(), "uuid").equals(recordId)) category = num(b.getAsJsonObject(), "category_id");
            }
            String content = str(row, "content");
            JsonElement said = content.startsWith("{") ? JsonParser.parseString(content).getAsJsonObject().get("text") : null;
            out.addAll(answer(call, star, said == null || said.isJsonNull() ? "" : said.getAsString(), category, recordId, 2, num(row, "create_time")));
        }
        return out;
    }

    /**
     * A new interaction raises the star's intimacy by the catalogue's step ("intimacy_step"); the push result lists the
     * catalogue's unlock items ("intimacy_unlock_items") whose value this step reached, each with popup 1.
     */
    static JsonObject intimacy(JsonObject star) {
        long before = num(star, "intimacy"), after = before + ConfigRoutes.CATALOGUE.get("intimacy_step").getAsInt();
        star.addProperty("intimacy", after);
        JsonArray unlocked = new JsonArray();
        for (JsonElement e : ConfigRoutes.CATALOGUE.getAsJsonArray("intimacy_unlock_items")) {
            long value = num(e.getAsJsonObject(), "intimacy_value");
            if (value <= before || value > after) continue;
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("popup", 1);
            unlocked.add(item);
        }
        return obj("autokid", str(star, "autokid"), "intimacy_value", after, "unlock_items", unlocked);
    }

    /** The star's answer to a text: a reply of its first own rule that matches, else of another user's, else a line of its role. */
    static JsonArray answer(ApiServer.Call call, JsonObject star, String text, long category, String recordId, int targetType, long after) {
        List<JsonObject> rules = new ArrayList<>(call.user.rules);
        for (Store.User writer : call.store.users()) if (writer != call.user) rules.addAll(writer.rules);
        for (JsonObject rule : rules) {
            if (!ownRule(rule, star, call.user.rules.contains(rule)) || !matches(rule, text, category)) continue;
            List<JsonObject> replies = new ArrayList<>();
            for (JsonElement c : rule.getAsJsonArray("content")) {
                if (value(c.getAsJsonObject()) != null) replies.add(c.getAsJsonObject());
            }
            if (replies.isEmpty()) continue;
            int ruleType = str(rule, "target_type").matches("\\d+") ? Integer.parseInt(str(rule, "target_type")) : targetType;
            return chatLogs(call, star, recordId, replies.get(ThreadLocalRandom.current().nextInt(replies.size())), ruleType, after);
        }
        JsonArray lines = roleLines(star).getAsJsonArray("lines");
        return chatLogs(call, star, recordId, obj("type", "text", "text", lines.get(ThreadLocalRandom.current().nextInt(lines.size())).getAsString()), targetType, after);
    }

    /** A star's greeting in its role (target_type 4, first meeting), as a message of the group. */
    static JsonArray greeting(ApiServer.Call call, JsonObject star) {
        return chatLogs(call, star, "", obj("type", "text", "text", roleLines(star).get("greeting").getAsString()), 4, 0);
    }

    /** The catalogue's lines of the star's role, or of a star of no role. */
    private static JsonObject roleLines(JsonObject star) {
        JsonObject all = ConfigRoutes.CATALOGUE.getAsJsonObject("role_lines");
        String role = str(star, "role_id");
        return all.has(role) ? all.getAsJsonObject(role) : all.getAsJsonObject("0");
    }

    /** A rule trained for this star: the user's own by its autokid, or (another user's, or one with none) by its character's star_id. */
    private static boolean ownRule(JsonObject rule, JsonObject star, boolean own) {
        String kid = str(rule, "star_autokid");
        if (own && !kid.isEmpty() && !kid.equals("null") && !kid.equals("0")) return kid.equals(str(star, "autokid"));
        return "star_id".equals(str(star, "key")) && str(star, "value").equals(str(rule, "star_id"));
    }

    private static boolean matches(JsonObject rule, String text, long category) {
        for (String word : str(rule, "word").split("[,，]")) if (!word.trim().isEmpty() && text.contains(word.trim())) return true;
        return category != 0 && String.valueOf(category).equals(str(rule, "cate1_id"));
    }

    /** Chat ids of their own range, apart from the app's local ones. */
    static final long CHAT_IDS = 1_000_000_000L;

    /** A rule's reply as the app sent it, then its additions (content_plus). */
    static List<JsonObject> parts(JsonObject reply) {
        List<JsonObject> parts = new ArrayList<>();
        parts.add(reply);
        if (reply.has("content_plus") && reply.get("content_plus").isJsonArray()) {
            for (JsonElement p : reply.getAsJsonArray("content_plus")) parts.add(p.getAsJsonObject());
        }
        return parts;
    }

    /**
     * A reply (a rule's: content_id, type, text or a video's fields, width, height, content_plus; or a line: type, text) as the star's
     * ChatLogs of one batch, the reply's additions after it, each created after the time given and kept as a
     * reply_record row.
     */
    private static JsonArray chatLogs(ApiServer.Call call, JsonObject star, String recordId, JsonObject reply, int targetType, long after) {
        List<JsonObject> parts = parts(reply);
        JsonArray out = new JsonArray();
        String batch = "batch-" + call.store.nextId();
        for (int i = 0; i < parts.size(); i++) {
            JsonObject part = parts.get(i);
            String type = str(part, "type");
            JsonObject value = value(part);
            if (value == null) continue;
            long id = CHAT_IDS + call.store.nextId();
            after = Math.max(System.currentTimeMillis(), after + 1);
            JsonObject log = obj("chat_uuid", id, "uuid", "chat-" + id, "user_id", call.user.id, "show_page", 1,
                    "user_star_autokid", str(star, "autokid"), "role_id", num(star, "role_id"), "record_id", recordId,
                    "type", type, "value", value.toString(), "batch_id", batch, "reply_content_id", num(reply, "content_id"),
                    "reply_plus_id", i, "like", 0, "blacklist", 0, "target_type", targetType, "theater_id", "0",
                    "allow_black", true, "allow_guide", true, "dtime", 0, "create_time", after, "ctime", after / 1000, "mtime", after / 1000);
            call.store.putRow(call.user, "reply_record", log.get("uuid").getAsString(), log);
            out.add(log);
        }
        return out;
    }

    /**
     * The value a reply's feed row reads (text; a picture's img_src and size; a voice's audio_src and length in seconds;
     * a video's addresses, size and title), from a reply or addition as the app sent it; null for one of no such row.
     */
    private static JsonObject value(JsonObject part) {
        String type = str(part, "type"), text = str(part, "text");
        if (type.equals("video")) return str(part, "video_src").isEmpty() ? null : obj("video_src", str(part, "video_src"), "cover_src", str(part, "cover_src"),
                "format", str(part, "format"), "width", num(part, "width"), "height", num(part, "height"), "video_size", num(part, "video_size"), "title", str(part, "title"));
        if (!type.matches("text|image|gif|audio") || text.isEmpty()) return null;
        if (type.equals("audio")) return obj("audio_src", text, "length", str(part, "audio_time"));
        return type.equals("text") ? obj("text", text) : obj("img_src", text, "width", num(part, "width"), "height", num(part, "height"));
    }

    /** Stamina the app spent on the star today: one for each emoticon sent to it (interaction type 1 of the app's own). */
    static int spentToday(ApiServer.Call call, String starAutokid) {
        long today = startOfToday();
        int spent = 0;
        for (JsonElement e : call.store.rowsOf(call.user, "interaction_reply_record")) {
            JsonObject i = e.getAsJsonObject();
            if (num(i, "type") == 1 && "interact".equals(str(i, "content_type")) && str(i, "user_star_autokid").equals(starAutokid)
                    && num(i, "dtime") == 0 && num(i, "ctime") >= today) spent++;
        }
        return spent;
    }

    /** The start of today on this machine's clock, in epoch seconds. */
    private static long startOfToday() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** A number field (a number or its text); 0 when missing or not a number. */
    private static long num(JsonObject o, String name) {
        String s = str(o, name);
        return s.matches("-?\\d+") ? Long.parseLong(s) : 0;
    }

    private static long lastId(JsonElement o) {
        if (o == null || !o.isJsonObject() || !o.getAsJsonObject().has("last_binlog_id")) return 0;
        return Math.max(0, o.getAsJsonObject().get("last_binlog_id").getAsLong());
    }

    /** A field as text; "" when missing or null. */
    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
