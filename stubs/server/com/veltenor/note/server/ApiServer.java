/*
 * Stand-in for the app's API server (which can't be had here), for the start class and the tests: an HTTP server on
 * 127.0.0.1 (okhttp's MockWebServer with a dispatcher) that answers the endpoints of network/ApiService in the
 * envelope HttpResult parses {success, message, err_code, data, server_time, encrypt 0}. It keeps in memory what the
 * app sends (Store) and answers later reads from that; lists start empty but for the server's own catalogue
 * (catalogue.json, read by ConfigRoutes), whose pictures are keys under "catalogue/" that each answer hands out as
 * URLs of the storage stand-in (StorageServer serves them as a plain placeholder). Each area's endpoints live in their own
 * Routes class, registered in start(); a screen's endpoints go into a new Routes class added there.
 */
package com.veltenor.note.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

public class ApiServer {

    /** Answers one request: returns the envelope's data (any object Gson writes), or throws {@link Failure}. */
    public interface Handler {
        Object handle(Call call);
    }

    /** An answer written as it is, without the envelope (the few endpoints whose type is not HttpResult). */
    public static class Raw {
        final Object body;

        public Raw(Object body) {
            this.body = body;
        }
    }

    /** An error envelope: success false with err_code and message. */
    public static class Failure extends RuntimeException {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request as a handler sees it: its form or query parameters, JSON body and signed-in user. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String body;
        public final Store store;
        /** The user of the request's access_token; null on routes that need none and got none. */
        public final Store.User user;

        Call(String method, String path, Map<String, String> params, String body, Store store, Store.User user) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
            this.store = store;
            this.user = user;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** A required parameter: a missing or empty one answers err_code 422. */
        public String require(String name) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) throw new Failure(422, "缺少参数 " + name);
            return value;
        }

        public int intParam(String name, int fallback) {
            String value = params.get(name);
            try {
                return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new Failure(422, "参数有误 " + name);
            }
        }

        /** A parameter holding JSON, parsed; null when absent. */
        public JsonElement json(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? null : JsonParser.parseString(value);
        }

        /** The parameters the app sent for itself, without the common ones ParamsInterceptor adds to every call. */
        public Map<String, String> fields() {
            Map<String, String> out = new LinkedHashMap<>(params);
            out.keySet().removeAll(COMMON_PARAMS);
            return out;
        }
    }

    /** Added by ParamsInterceptor to every request. */
    static final List<String> COMMON_PARAMS = Arrays.asList("app_name", "app_real_name", "version", "format", "platform",
            "is_new_user", "app_client_version", "os_version", "hardware", "width", "height", "timezone", "device_key",
            "device_key_new", "access_token", "latitude", "longitude", "app_channel", "timestamp", "nonce", "sign");

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final MockWebServer web = new MockWebServer();
    private final Store store = new Store();
    /** The file storage stand-in, started with this server; the upload token routes issue its tokens. */
    private StorageServer storage;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> needsUser = new HashMap<>();
    private volatile boolean dropConnections;

    /** Starts the stand-in on 127.0.0.1 with every area's routes. */
    public static ApiServer start() throws IOException {
        ApiServer server = new ApiServer();
        for (Routes routes : new Routes[]{new AuthRoutes(), new UserRoutes(), new SyncRoutes(), new StarRoutes(),
                new LetterRoutes(), new TrainRoutes(), new StickerRoutes(), new PayRoutes(), new ConfigRoutes(), new ChatRoutes(),
                new ShopRoutes(), new LoginRoutes(), new RoleRoutes(), new TrainScreenRoutes(), new ReviewRoutes(),
                new TrainSignatureRoutes(), new RecordGiftRoutes()}) {
            routes.register(server);
        }
        server.storage = StorageServer.start();
        server.web.setDispatcher(server.new Router());
        server.web.start(InetAddress.getByName("127.0.0.1"), 0);
        return server;
    }

    /** The base URL to point the app's setting (ApiConfig) at: http://127.0.0.1:port/ */
    public String baseUrl() {
        return web.url("/").toString();
    }

    public Store store() {
        return store;
    }

    public StorageServer storage() {
        return storage;
    }

    /** While on, every connection is dropped before an answer is written (a test's network failure). */
    public void dropConnections(boolean drop) {
        dropConnections = drop;
    }

    public void shutdown() throws IOException {
        web.shutdown();
        storage.shutdown();
    }

    /** Registers a route that needs a signed-in user (a valid access_token), else answers err_code 401. */
    public void route(String method, String path, Handler handler) {
        add(method, path, true, handler);
    }

    /** Registers a route that works without a signed-in user. */
    public void open(String method, String path, Handler handler) {
        add(method, path, false, handler);
    }

    private void add(String method, String path, boolean auth, Handler handler) {
        String key = method + " " + trim(path);
        routes.put(key, handler);
        needsUser.put(key, auth);
    }

    private static String trim(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    /** A JSON object of name/value pairs: obj("code", 200, "message", "ok"). */
    public static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        return o;
    }

    /** The entries of a list's page (from 1) of the given size. */
    static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.size(), page * size); i++) out.add(all.get(i));
        return out;
    }

    static MockResponse envelope(boolean success, int errCode, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message == null ? "" : message);
        o.addProperty("err_code", success ? "" : String.valueOf(errCode));
        o.add("data", GSON.toJsonTree(data));
        o.addProperty("server_time", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("encrypt", 0);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(o));
    }

    /** A copy of an answer in which the catalogue's pictures (keys "catalogue/...") are URLs of the storage stand-in. */
    JsonElement onStorage(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("catalogue/")) {
            return new JsonPrimitive(storage.domain() + e.getAsString());
        }
        JsonElement copy = e.deepCopy();
        if (e.isJsonArray()) for (int i = 0; i < e.getAsJsonArray().size(); i++) copy.getAsJsonArray().set(i, onStorage(e.getAsJsonArray().get(i)));
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) copy.getAsJsonObject().add(f.getKey(), onStorage(f.getValue()));
        return copy;
    }

    private class Router extends Dispatcher {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            if (dropConnections) return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
            HttpUrl url = request.getRequestUrl();
            String path = trim(url.encodedPath());
            String key = request.getMethod() + " " + path;
            Handler handler = routes.get(key);
            if (handler == null) {
                return envelope(false, 404, "stand-in server has no route " + key, null).setResponseCode(404);
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (String name : url.queryParameterNames()) params.put(name, url.queryParameter(name));
            String body = request.getBody().readUtf8();
            String type = request.getHeader("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded") && !body.isEmpty()) {
                HttpUrl form = HttpUrl.get("http://form/?" + body);
                for (String name : form.queryParameterNames()) params.put(name, form.queryParameter(name));
            }
            Store.User user = store.userByAccessToken(params.get("access_token"));
            if (user != null && params.get("device_key_new") != null) user.devices.add(params.get("device_key_new"));
            if (needsUser.get(key) && user == null) {
                return envelope(false, 401, "登录已过期", null);
            }
            try {
                Object data;
                synchronized (store) {
                    data = handler.handle(new Call(request.getMethod(), path, params, body, store, user));
                }
                if (data instanceof Raw) {
                    return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                            .setBody(GSON.toJson(((Raw) data).body));
                }
                return envelope(true, 0, "", onStorage(GSON.toJsonTree(data)));
            } catch (Failure f) {
                return envelope(false, f.code, f.getMessage(), null);
            }
        }
    }
}
