/*
 * Part of the API server stand-in (ApiServer): its memory. Users and passwords by phone number, the verification
 * codes it issued, tokens, and per user what the app sent (profile, stars, sync rows, letters, training, stickers,
 * address, orders). Everything starts empty but a new user's defaults from the catalogue (ConfigRoutes.CATALOGUE: a
 * cash account, categories and record types, as sync rows, given back when the user clears the data; the profile's
 * currency is the cash account's; the group's name). Payment, VIP and paid services start unpaid and not VIP;
 * only a test's own call (setVip, markPaid) changes that.
 */
package com.veltenor.note.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    public static class User {
        public final int id;
        public String phone;
        String password;
        /** The fields of api/user/info's user; edits of the profile land here. */
        public final JsonObject profile = new JsonObject();
        /** The user's stars (user_star rows) by autokid. */
        public final Map<String, JsonObject> stars = new LinkedHashMap<>();
        /** Synced tables: table name -> rows in the order of their server binlog id. */
        final Map<String, List<SyncRow>> tables = new HashMap<>();
        public final List<JsonObject> letters = new ArrayList<>();
        public final List<JsonObject> rules = new ArrayList<>();
        public final List<JsonObject> replies = new ArrayList<>();
        public final List<JsonObject> stickers = new ArrayList<>();
        public final List<JsonObject> reviews = new ArrayList<>();
        public final List<JsonObject> orders = new ArrayList<>();
        public final List<JsonObject> backgrounds = new ArrayList<>();
        /** Notices of other users' likes of the star replies the user's trained rules gave (guiderobotlike), newest first. */
        public final List<JsonObject> likeNotices = new ArrayList<>();
        /** Other things the app stored that are not fields of the user (reminders, claims, settings). */
        public final JsonObject extra = new JsonObject();
        public JsonObject address;
        /** The device keys (device_key_new) the user's signed-in calls came from. */
        public final Set<String> devices = new LinkedHashSet<>();
        boolean vip;

        User(int id, String phone, String password) {
            this.id = id;
            this.phone = phone;
            this.password = password;
            profile.addProperty("user_id", id);
            profile.addProperty("nick", phone);
            profile.addProperty("mo_extra", phone);
            profile.addProperty("short_uuid", String.valueOf(100000 + id));
            profile.add("current_currency", ConfigRoutes.CATALOGUE.getAsJsonArray("accounts").get(0).getAsJsonObject().get("currency"));
            profile.addProperty("province", "");
            profile.addProperty("city", "");
        }

        public boolean isVip() {
            return vip;
        }
    }

    /** One synced row as the app pushed it, with the server's binlog id. */
    static class SyncRow {
        long binlogId;
        final String cid;
        JsonObject data;

        SyncRow(String cid) {
            this.cid = cid;
        }
    }

    private final SecureRandom random = new SecureRandom();
    /** The launch ad ad/list/v2 hands out (an AllAdsModel); none until a test sets one. */
    public volatile JsonObject launchAd = new JsonObject();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> registerTokens = new HashMap<>();
    private final Map<String, User> accessTokens = new HashMap<>();
    private final Map<String, User> refreshTokens = new HashMap<>();
    private long binlogSeq;
    private int nextUserId = 1;
    private int nextId = 1;

    public synchronized User user(String phone) {
        return usersByPhone.get(phone);
    }

    /** Every user, as the server computes from other users' content (review cards). */
    public synchronized List<User> users() {
        return new ArrayList<>(usersByPhone.values());
    }

    public synchronized User addUser(String phone, String password) {
        User user = new User(nextUserId++, phone, password);
        RecordGiftRoutes.welcome(user); // the catalogue's welcome letters and messages; with the first star a red packet and a gift
        usersByPhone.put(phone, user);
        user.profile.add("chat_group_name", ConfigRoutes.CATALOGUE.get("chat_group_name")); // the group's name, from the catalogue
        putDefaults(user);
        return user;
    }

    /** A new user's defaults from the catalogue (a cash account, categories, record types) in place of the user's sync rows, pulled through api/sync. */
    synchronized void putDefaults(User user) {
        user.tables.clear();
        long now = System.currentTimeMillis() / 1000;
        for (String[] t : new String[][]{{"account", "accounts"}, {"category", "categories"}, {"record_type", "record_types"}}) {
            for (JsonElement e : ConfigRoutes.CATALOGUE.getAsJsonArray(t[1])) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                if (row.has("uuid")) {
                    row.addProperty("uuid", user.id + "-" + row.get("uuid").getAsString());
                    row.addProperty("user_id", user.id);
                    row.addProperty("ctime", now);
                    row.addProperty("mtime", now);
                }
                putRow(user, t[0], (row.has("uuid") ? row.get("uuid") : row.get("cate_id")).getAsString(), row);
            }
        }
    }

    /** Removes the user's account (account deletion): signed out, and the phone number free for a new sign-up. */
    synchronized void removeUser(User user) {
        usersByPhone.remove(user.phone);
        accessTokens.values().removeIf(u -> u == user);
        refreshTokens.values().removeIf(u -> u == user);
    }

    /** Issues a new 4-digit code (the length of the app's code field, CustomerVerifyCodeView) for the phone number, as the SMS gateway would send it. */
    synchronized String issueCode(String phone) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(phone, code);
        System.out.println("[stand-in server] verification code for " + phone + ": " + code);
        return code;
    }

    /** The code last issued for the phone number (the SMS a test reads), or null. */
    public synchronized String issuedCode(String phone) {
        return codes.get(phone);
    }

    /** Accepts the code last issued for the phone number, once. */
    synchronized boolean acceptCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    synchronized String registerToken(String phone) {
        String token = token();
        registerTokens.put(token, phone);
        return token;
    }

    /** The phone a register token stands for, without spending it, or null. */
    synchronized String registerTokenPhone(String token) {
        return token == null ? null : registerTokens.get(token);
    }

    synchronized String phoneOfRegisterToken(String token) {
        return token == null ? null : registerTokens.remove(token);
    }

    /** Moves the user to a new phone number (sign-in and profile follow). */
    synchronized void changePhone(User user, String phone) {
        usersByPhone.remove(user.phone);
        user.phone = phone;
        usersByPhone.put(phone, user);
        user.profile.addProperty("mo_extra", phone);
    }

    public synchronized boolean checkPassword(User user, String password) {
        return user.password != null && user.password.equals(password);
    }

    synchronized void setPassword(User user, String password) {
        user.password = password;
    }

    /** Signs the user in: a new random access and refresh token. Returns {access_token, refresh_token}. */
    public synchronized String[] signIn(User user) {
        String access = token();
        String refresh = token();
        accessTokens.put(access, user);
        refreshTokens.put(refresh, user);
        return new String[]{access, refresh};
    }

    synchronized User userByAccessToken(String token) {
        return token == null ? null : accessTokens.get(token);
    }

    /** Trades a refresh token for new tokens; null when the refresh token is unknown. */
    synchronized String[] refresh(String refreshToken) {
        User user = refreshToken == null ? null : refreshTokens.remove(refreshToken);
        return user == null ? null : signIn(user);
    }

    synchronized void signOut(String accessToken) {
        User user = accessTokens.remove(accessToken);
        if (user != null) {
            accessTokens.values().removeIf(u -> u == user);
            refreshTokens.values().removeIf(u -> u == user);
        }
    }

    /** Makes every access token invalid (as when they expire); refresh tokens stay valid. */
    public synchronized void expireAccessTokens() {
        accessTokens.clear();
    }

    /** A test's own call, as the real server sends letters: puts a letter (needs letter_id) in the user's box. */
    public synchronized void deliverLetter(String phone, JsonObject letter) {
        usersByPhone.get(phone).letters.add(letter);
    }

    /** A test's own call: makes the user VIP or not. */
    public synchronized void setVip(String phone, boolean vip) {
        usersByPhone.get(phone).vip = vip;
    }

    /** A test's own call: marks an order as paid. */
    public synchronized void markPaid(String orderNo) {
        for (User user : usersByPhone.values()) {
            for (JsonObject order : user.orders) {
                if (orderNo.equals(order.get("order_no").getAsString())) order.addProperty("status", 1);
            }
        }
    }

    /**
     * A test's own call, as a platform reports a purchase (the real server has it from Taobao/JD): the user's order of
     * the catalogue's goods, waiting for settlement, as the orders list and detail hand it out.
     */
    public synchronized void purchase(String phone, String goodsId) {
        JsonObject goods = ShopRoutes.goods(goodsId);
        if (goods == null) return;
        int id = nextId();
        String date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).format(new java.util.Date());
        JsonObject param = ApiServer.obj("order_id", id, "status", 1, "status_show", 1, "show", 1, "title", goods.get("goods_name").getAsString(),
                "icon", goods.get("icon").getAsString(), "su", goods.get("platform").getAsString(), "su_order_id", goods.get("platform").getAsString() + id,
                "amount", goods.get("goods_price").getAsString(), "pre_commission", goods.get("user_commission").getAsString(),
                "rebeat_amount", goods.get("user_commission").getAsString(), "date", date, "submit_date", date);
        PayRoutes.shopOrders(usersByPhone.get(phone)).add(ApiServer.obj("order_id", id, "status", 1, "param", param,
                "action", ApiServer.obj("ddjz_action", "open", "ddjz_target", goods.get("url").getAsString())));
    }

    synchronized int nextId() {
        return nextId++;
    }

    /** Stores a pushed row (insert or update, keyed by cid) under a new binlog id. */
    synchronized void putRow(User user, String table, String cid, JsonObject data) {
        List<SyncRow> rows = user.tables.computeIfAbsent(table, t -> new ArrayList<>());
        SyncRow row = null;
        for (SyncRow r : rows) if (r.cid.equals(cid)) row = r;
        if (row == null) rows.add(row = new SyncRow(cid));
        else { rows.remove(row); rows.add(row); }
        row.data = data;
        row.binlogId = ++binlogSeq;
    }

    /** Up to limit rows of a table with a binlog id above after, oldest first. */
    synchronized List<SyncRow> rowsAfter(User user, String table, long after, int limit) {
        List<SyncRow> out = new ArrayList<>();
        for (SyncRow r : user.tables.getOrDefault(table, new ArrayList<>())) {
            if (r.binlogId > after && out.size() < limit) out.add(r);
        }
        return out;
    }

    public synchronized JsonArray rowsOf(User user, String table) {
        JsonArray out = new JsonArray();
        for (SyncRow r : user.tables.getOrDefault(table, new ArrayList<>())) out.add(r.data);
        return out;
    }

    synchronized String newToken() {
        return token();
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
