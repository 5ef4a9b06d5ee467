// Stand-in server: a small working replacement of the servers the app and its SDK call (account server under
// /robsso, robot manager under /robmanager, the SDK's API under /lannezo and /api/account). It keeps real state in
// memory and computes each answer from the request; it is not the product's server and sends no SMS.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class StandInServer {

    /** One request as the routes see it: form or multipart fields, files, the SDK's JSON body, headers. */
    public static class Call {
        public String path;
        /** The raw query, for a name given more than once (params keeps the last). */
        public String query;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public JsonObject json;
        public final Map<String, String> headers = new HashMap<>();

        public String p(String name) {
            return params.get(name);
        }

        /** The SDK's actiondata object (empty when absent). */
        public JsonObject data() {
            return json != null && json.has("actiondata") ? json.getAsJsonObject("actiondata") : new JsonObject();
        }
    }

    /** An answer: a JSON document or raw bytes with their type. */
    public static class Reply {
        final byte[] body;
        final String type;
        final Map<String, String> headers = new HashMap<>();

        Reply(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public interface Route {
        Reply handle(Call call) throws Exception;
    }

    public static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    public final State state = new State();
    /** The paths (and SDK actions) served so far, in order. */
    public final java.util.List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        AppRoutes.register(server);
        SdkChatRoutes.register(server);
        SettingsRoutes.register(server);
        PushRoutes.register(server);
        MineRoutes.register(server);
        MainRoutes.register(server);
        FamilyRoutes.register(server);
        PairingRoutes.register(server);
        AccountRoutes.register(server);
        SdkRoutes.register(server);
        SdkContentRoutes.register(server);
        return server;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stand-in server on " + server.base() + " (start the app with -Dandrobot.server=" + server.base() + ")");
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Routes an app path such as "/robsso/app/user/tokenLogin", or an SDK action as "sdk:&lt;action&gt;". */
    public void route(String key, Route route) {
        routes.put(key, route);
    }

    // ---- answers -------------------------------------------------------------------------------------------

    /** The app's reply {code, desc, content}. */
    public static Reply ok(Object content) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("desc", "成功");
        o.add("content", GSON.toJsonTree(content));
        return json(o);
    }

    public static Reply fail(int code, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("desc", desc);
        return json(o);
    }

    /** The SDK's reply {code:"0000", desc, result}. */
    public static Reply sdkOk(Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0000");
        o.addProperty("desc", "ok");
        o.add("result", GSON.toJsonTree(result));
        return json(o);
    }

    public static Reply sdkFail(String code, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("desc", desc);
        return json(o);
    }

    public static Reply json(JsonElement element) {
        return new Reply(element.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    public static Reply bytes(byte[] body, String type) {
        return new Reply(body, type);
    }

    /** A random numeric code (SMS or picture code), printed on the console as the server's only way to send it. */
    public static String newCode(String what, String to) {
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        System.out.println("[stand-in] " + what + " for " + to + ": " + code);
        return code;
    }

    /** Reads a value the app sent through OtherUtils.stringEncryption: Base64 of IV + AES-128/CBC, the shared key. */
    public static String decrypt(String value) throws Exception {
        byte[] raw = java.util.Base64.getDecoder().decode(value);
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec("RobotAppAesKey16".getBytes(StandardCharsets.UTF_8), "AES"),
                new javax.crypto.spec.IvParameterSpec(raw, 0, 16));
        return new String(cipher.doFinal(raw, 16, raw.length - 16), StandardCharsets.UTF_8);
    }

    public static String newToken() {
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }

    // ---- HTTP ----------------------------------------------------------------------------------------------

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = read(exchange);
            Route route = routes.get(call.path);
            if (route == null && call.json != null && call.json.has("action")) {
                route = routes.get("sdk:" + call.json.get("action").getAsString());
            }
            System.out.println("[stand-in] " + exchange.getRequestMethod() + " " + call.path + (route == null ? " (no route)" : ""));
            reply = route == null ? null : route.handle(call);
            calls.add(call.json != null && call.json.has("action") ? "sdk:" + call.json.get("action").getAsString() : call.path);
        } catch (Exception e) {
            e.printStackTrace();
            reply = fail(-1, "服务器错误");
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        exchange.sendResponseHeaders(200, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Call read(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
        for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
            call.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        parseForm(call.query = exchange.getRequestURI().getRawQuery(), call.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = call.headers.getOrDefault("content-type", "");
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replaceAll(";.*", "").replace("\"", ""), call);
        } else if (text.trim().startsWith("{")) {
            call.json = JsonParser.parseString(text).getAsJsonObject();
        } else {
            parseForm(text, call.params);
        }
        return call;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Call call) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] raw = value.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                call.files.put(name.group(1), raw);
            } else {
                call.params.put(name.group(1), new String(raw, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
