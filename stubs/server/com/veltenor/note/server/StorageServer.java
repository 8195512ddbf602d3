/*
 * Stand-in for the file storage provider (Qiniu), which can't be had here, started with the API server stand-in
 * (ApiServer): an HTTP server on 127.0.0.1 (okhttp's MockWebServer with a dispatcher). It takes the Qiniu SDK's form
 * upload (a multipart POST with the fields token, key and file), checks the token against those the API stand-in
 * issued (upload/token), stores the bytes under the key and answers {hash, key}; any other token gets 401 with
 * {"error": "bad token"}, as the provider answers. A GET of /<key> serves the stored bytes: the server is both the
 * upload host and the file domain. The server's own pictures (catalogue.json's keys under catalogue/) are served as a
 * plain placeholder PNG; ApiServer hands them out as URLs of this server.
 */
package com.veltenor.note.server;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StorageServer {

    private final MockWebServer web = new MockWebServer();
    private final Set<String> issued = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** A plain 1x1 PNG: every picture of the catalogue. */
    private static final byte[] PLACEHOLDER = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    public static StorageServer start() throws IOException {
        StorageServer server = new StorageServer();
        server.web.setDispatcher(server.new Router());
        server.web.start(InetAddress.getByName("127.0.0.1"), 0);
        return server;
    }

    /** The upload host the app's setting (FileUploader.setUpHost) points at: 127.0.0.1:port */
    public String upHost() {
        return web.getHostName() + ":" + web.getPort();
    }

    /** The file domain the stored keys are read from: http://127.0.0.1:port/ */
    public String domain() {
        return web.url("/").toString();
    }

    /** A new upload token in the provider's form (access key, signature, policy with scope and deadline). */
    public synchronized String issueToken() {
        String policy = "{\"scope\":\"note\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String token = "standin:" + UUID.randomUUID().toString().replace("-", "") + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        issued.add(token);
        return token;
    }

    /** The bytes stored under the key, or null. */
    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    public void shutdown() throws IOException {
        web.shutdown();
    }

    private static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
                .setHeader("X-Reqid", UUID.randomUUID().toString()).setBody(body);
    }

    /** The multipart form's parts by field name, each part's bytes as ISO-8859-1 text (byte for byte). */
    private static Map<String, String> parts(RecordedRequest request) {
        String type = request.getHeader("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = request.getBody().readString(StandardCharsets.ISO_8859_1);
        Map<String, String> out = new HashMap<>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) continue;
            String content = part.substring(split + 4);
            out.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                    content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content);
        }
        return out;
    }

    private class Router extends Dispatcher {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            synchronized (StorageServer.this) {
                if ("GET".equals(request.getMethod())) {
                    String key = request.getRequestUrl().encodedPath().substring(1);
                    byte[] bytes = key.startsWith("catalogue/") ? PLACEHOLDER : files.get(key);
                    if (bytes == null) return json(404, "{\"error\":\"no such file or directory\"}");
                    return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                            .setBody(new Buffer().write(bytes));
                }
                Map<String, String> form = parts(request);
                if (!issued.contains(form.get("token"))) return json(401, "{\"error\":\"bad token\"}");
                String key = form.get("key");
                byte[] bytes = form.get("file").getBytes(StandardCharsets.ISO_8859_1);
                files.put(key, bytes);
                return json(200, "{\"hash\":\"" + Integer.toHexString(java.util.Arrays.hashCode(bytes))
                        + "\",\"key\":\"" + key + "\"}");
            }
        }
    }
}
