/*
 * Stand-in for the app's back end (the "outside" endpoint), which cannot be had: a small HTTP
 * server on 127.0.0.1 that answers the app's events from its own in-memory state and data.json.
 */
package com.solrotec.sml.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class StandInServer {

    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    /** A refusal that the dispatch answers with {"err":1,"errMsg":message}. */
    public static class Refused extends RuntimeException {
        public Refused(String message) {
            super(message);
        }
    }

    public static class Request {
        public JsonObject entity = new JsonObject();
        public String eventType;
        public String host;
        public byte[] upload;
        public String uploadName;

        public String userNo() {
            JsonElement e = entity.get("userNo");
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Function<JsonObject, String>> pages = new HashMap<>();
    /** Images by name: uploads and whatever other events put here. */
    final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private HttpServer server;
    private JsonObject data;
    Store store;

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer();
        Path file = Paths.get("stubs", "server", "data.json");
        s.data = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        s.store = new Store(s);
        s.store.register();
        ReferenceEvents.register(s);
        SquareEvents.register(s);
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/outside", s::outside);
        s.server.createContext("/images/", s::image);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server at " + s.url());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/outside";
    }

    public void stop() {
        server.stop(0);
    }

    public String smsCode(String mobile) {
        return store.lastCode.get(mobile);
    }

    public void on(String eventType, Handler h) {
        handlers.put(eventType, h);
    }

    public void addGetPage(String eventType, Function<JsonObject, String> htmlOfEntity) {
        pages.put(eventType, htmlOfEntity);
    }

    public JsonObject data() {
        return data;
    }

    /** "http://<Host header>", or this server's own address when the request names no host. */
    String base(Request r) {
        return "http://" + (r.host != null ? r.host : "127.0.0.1:" + port());
    }

    public String imageUrl(Request r, String name) {
        return base(r) + "/images/" + name;
    }

    public String lawyerName(String userNo) {
        return store.profileField(userNo, "lawyerName");
    }

    public String lawyerMobile(String userNo) {
        return store.profileField(userNo, "mobile");
    }

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("err", 0);
        return o;
    }

    public static JsonObject ok(String key, Object value) {
        JsonObject o = ok();
        o.add(key, GSON.toJsonTree(value));
        return o;
    }

    public static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("err", 1);
        o.addProperty("errMsg", msg);
        return o;
    }

    /** {"err":0,"data":{"list":[...]}}, one page of items when the entity names start and limit. */
    public static JsonObject page(List<?> items, JsonObject entity) {
        int from = 0, to = items.size();
        if (entity != null && entity.has("start") && entity.has("limit")) {
            from = Math.min(Math.max(entity.get("start").getAsInt(), 0), to);
            to = Math.min(from + entity.get("limit").getAsInt(), to);
        }
        JsonObject d = new JsonObject();
        d.add("list", GSON.toJsonTree(items.subList(from, to)));
        return ok("data", d);
    }

    // ---- helpers shared by Store, ReferenceEvents and SquareEvents ----

    /** The value as text ("" when absent or null; an object or array as its JSON). */
    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String k) {
        String v = str(o, k).trim();
        return v.matches("-?\\d+") ? Integer.parseInt(v) : 0;
    }

    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonArray array(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A {key,text} that arrives as an object or as the JSON text of one ({} when absent). */
    static JsonObject map(JsonElement e) {
        if (e != null && e.isJsonPrimitive()) {
            e = JsonParser.parseString(e.getAsString());
        }
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonObject commMap(int key, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("key", key);
        m.addProperty("text", text);
        return m;
    }

    /** {key,text} with the text from data.json's code list baseLists "<className>/<fieldName>" ("" if none). */
    static JsonObject code(StandInServer s, String list, int key) {
        for (JsonElement e : array(obj(s.data(), "baseLists"), list)) {
            if (num(e.getAsJsonObject(), "key") == key) {
                return commMap(key, str(e.getAsJsonObject(), "text"));
            }
        }
        return commMap(key, "");
    }

    static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (from.has(k)) {
                o.add(k, from.get(k));
            }
        }
        return o;
    }

    /** The record whose number field is no, else a refusal with the message missing. */
    static JsonObject find(List<JsonObject> list, String noField, int no, String missing) {
        for (JsonObject rec : list) {
            if (num(rec, noField) == no) {
                return rec;
            }
        }
        throw new Refused(missing);
    }

    /** A field's value as text; a {key,text} pair gives its key. */
    static String fieldText(JsonObject rec, String field) {
        JsonElement e = rec.get(field);
        if (e != null && e.isJsonObject()) {
            e = e.getAsJsonObject().get("key");
        }
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    /**
     * True when the record meets every condition of the entity ("conds" as a list, or
     * {"oneConds":[…]}; op 2 = contains, else equals). With zeroIsAll a value of 0 is the pickers'
     * "all" entry and is skipped, except for rank, where 0 is the supreme court.
     */
    static boolean matches(JsonObject entity, JsonObject rec, boolean zeroIsAll) {
        JsonElement c = entity.get("conds");
        JsonArray conds = c != null && c.isJsonObject() ? array(c.getAsJsonObject(), "oneConds") : array(entity, "conds");
        for (JsonElement e : conds) {
            JsonObject cond = e.getAsJsonObject();
            String field = str(cond, "field"), value = str(cond, "value");
            if (zeroIsAll && value.equals("0") && !field.equals("rank")) {
                continue;
            }
            String have = fieldText(rec, field);
            if (have == null || !(num(cond, "op") == 2 ? have.contains(value) : have.equals(value))) {
                return false;
            }
        }
        return true;
    }

    /** True when the entity has no keyWord or one of the texts contains it. */
    static boolean hasWord(JsonObject entity, String... texts) {
        String word = str(entity, "keyWord").trim();
        return word.isEmpty() || Arrays.stream(texts).anyMatch(t -> t.contains(word));
    }

    static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- HTTP ----

    private void outside(HttpExchange ex) throws IOException {
        try {
            Map<String, String> form = new HashMap<>();
            Request r = new Request();
            r.host = ex.getRequestHeaders().getFirst("Host");
            if ("GET".equals(ex.getRequestMethod())) {
                parseUrlEncoded(ex.getRequestURI().getRawQuery(), form);
                Function<JsonObject, String> page = pages.get(form.get("eventType"));
                String html = page == null ? null : page.apply(parseEntity(form.get("entity")));
                send(ex, html == null ? 404 : 200, "text/html; charset=UTF-8",
                        html == null ? "<html><body>Not found</body></html>" : html);
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""), form, r);
            } else {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
            }
            r.eventType = form.get("eventType");
            r.entity = parseEntity(form.get("entity"));
            send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(dispatch(r)));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 400, "application/json; charset=UTF-8", GSON.toJson(fail("请求格式错误")));
        }
    }

    private synchronized Object dispatch(Request r) {
        Handler h = handlers.get(r.eventType);
        if (h == null) {
            return fail("未知的请求: " + r.eventType);
        }
        try {
            return h.handle(r);
        } catch (Refused e) {
            return fail(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return fail("服务器内部错误");
        }
    }

    private void image(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/images/".length());
        byte[] bytes = images.get(name);
        if (bytes == null) {
            send(ex, 404, "text/plain", "Not found");
            return;
        }
        String lower = name.toLowerCase();
        ex.getResponseHeaders().set("Content-Type", lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".gif") ? "image/gif" : "image/jpeg");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(bytes);
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private static JsonObject parseEntity(String s) {
        if (s == null || s.isEmpty()) {
            return new JsonObject();
        }
        JsonElement e = JsonParser.parseString(s);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static void parseUrlEncoded(String s, Map<String, String> form) {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Splits a multipart body on its boundary: text parts go to form, the part "upload" to r. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Request r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // past the boundary and its CRLF
            int next = indexOf(body, delim, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            content.write(body, headEnd + 4, next - 2 - (headEnd + 4)); // minus the CRLF before delim
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if ("upload".equals(name)) {
                r.upload = content.toByteArray();
                r.uploadName = fileName;
            } else if (name != null) {
                form.put(name, content.toString(StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
