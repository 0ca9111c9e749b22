/*
 * Stand-in for the app's backend, https://sdk.example, for the tests and the start command.
 * An HttpsServer on 127.0.0.1:443 (stubs/hosts maps sdk.example there) whose key store is the
 * JVM's trust store (target/stub-tls/sdk-stub.p12). State lives in memory, seeded from one data
 * file (system property stub.data, else stubs/server-data.json); every answer is computed from
 * that state and the request. Routes are "METHOD /path" keys, registered per domain by the *Api
 * classes listed in registerAll(). Uploaded files are kept in memory and served where the answers
 * say they are.
 */
package com.tc.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** Answers one request with an envelope built by ok / answer / error. */
    public interface Handler {
        JsonObject handle(Req r) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** The app sorts dates that start with "dd MMM yyyy" (e.g. "05 Mar 2021, 10:20 AM"). */
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd MMM yyyy, hh:mm a", Locale.ENGLISH);

    private static StubServer instance;

    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> openRoutes = new HashSet<>();
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, Req> received = new HashMap<>();
    private final Map<String, Req.Part> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private JsonObject data;

    private StubServer() {
        registerAll();
        reset();
    }

    // One line per domain; each class adds its routes in register(StubServer).
    private void registerAll() {
        AuthApi.register(this);
        UserApi.register(this);
        KycApi.register(this);
        LabelApi.register(this);
        NotificationApi.register(this);
        RewardApi.register(this);
        ContestApi.register(this);
        ProductApi.register(this);
        ReportApi.register(this);
    }

    /** Starts the server once per JVM (class loader) and returns it; later calls return the same one. */
    public static synchronized StubServer start() {
        if (instance == null) {
            StubServer s = new StubServer();
            try {
                s.listen();
            } catch (Exception e) {
                throw new IllegalStateException("stub server: cannot listen on sdk.example:443", e);
            }
            instance = s;
        }
        return instance;
    }

    public static void main(String[] args) {
        start();
        System.out.println("[stub] https://sdk.example listening on " + bindAddress() + ":443, data "
                + dataFile().toAbsolutePath().normalize());
    }

    // Where the JVM's hosts file (stubs/hosts, -Djdk.net.hosts.file) puts sdk.example: 127.0.0.1.
    private static InetAddress bindAddress() {
        try {
            return InetAddress.getByName("sdk.example");
        } catch (UnknownHostException e) {
            throw new IllegalStateException("sdk.example is not in the hosts file", e);
        }
    }

    private void listen() throws Exception {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer http = HttpsServer.create(new InetSocketAddress(bindAddress(), 443), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.createContext("/img/", this::image);
        http.createContext("/kyc-docs/", this::upload);
        http.createContext("/uploads/", this::upload);
        http.start();
    }

    // ---- routing -------------------------------------------------------------------------------

    /** A route that needs a valid Bearer token, e.g. route("GET /end-user/profile", ...). */
    public synchronized void route(String methodAndPath, Handler h) {
        routes.put(methodAndPath, h);
    }

    /** A route that answers with any token or none (POST /auth). */
    public synchronized void openRoute(String methodAndPath, Handler h) {
        routes.put(methodAndPath, h);
        openRoutes.add(methodAndPath);
    }

    // The pictures the data names (https://sdk.example/img/...): a plain placeholder, one solid
    // colour per file name, so that each picture shows and differs from the others.
    private void image(HttpExchange ex) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = ex.getRequestURI().getPath().hashCode() & 0x7f7f7f;
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream os = ex.getResponseBody()) {
            png.writeTo(os);
        }
    }

    /** Keeps an uploaded file in memory and returns the address (path under sdk.example) it is served at. */
    public synchronized String keep(String path, Req.Part part) {
        uploads.put(path, part);
        return "https://sdk.example" + path;
    }

    // A file the app uploaded (a KYC document, a warranty photo), at the address keep() handed out.
    private void upload(HttpExchange ex) throws IOException {
        Req.Part part;
        synchronized (this) {
            part = uploads.get(ex.getRequestURI().getPath());
        }
        if (part == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", part.contentType == null ? "application/octet-stream" : part.contentType);
        ex.sendResponseHeaders(200, part.data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(part.data);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject answer;
        // The server reads "//products/x" as authority "products" and path "/x": put it back.
        URI u = ex.getRequestURI();
        String path = u.getScheme() == null && u.getRawAuthority() != null ? "/" + u.getRawAuthority() + u.getRawPath() : u.getRawPath();
        String key = ex.getRequestMethod() + " " + path;
        try {
            Req r = new Req(ex.getRequestMethod(), path, u.getRawQuery(), ex.getRequestHeaders(), ex.getRequestBody().readAllBytes());
            key = r.method + " " + r.path;
            synchronized (this) {
                Handler h = routes.get(key);
                received.put(key, r);
                String auth = r.header("Authorization");
                String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
                if (h == null) {
                    code = 404;
                    answer = error("NO_ROUTE", "The stand-in has no route " + key);
                } else if (!openRoutes.contains(key) && !tokens.contains(token)) {
                    // 403 makes the app authenticate again and repeat the call; a multipart call
                    // cannot read an error status, so it gets 200 with an error code.
                    code = r.multipart ? 200 : 403;
                    answer = error("INVALID_TOKEN", "Missing, unknown or expired token");
                } else {
                    answer = h.handle(r);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            answer = error("SERVER_ERROR", String.valueOf(e));
        }
        System.out.println("[stub] " + key + " -> " + code + " " + answer.get("status_code").getAsString());
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- envelope and JSON helpers -------------------------------------------------------------

    /** {status, status_code, message, body}; body is left out when null. */
    public static JsonObject answer(String statusCode, String message, JsonElement body) {
        JsonObject o = new JsonObject();
        o.addProperty("status", statusCode);
        o.addProperty("status_code", statusCode);
        o.addProperty("message", message);
        if (body != null) o.add("body", body);
        return o;
    }

    public static JsonObject ok(JsonElement body) {
        return answer("OK", "Success", body);
    }

    public static JsonObject error(String statusCode, String message) {
        return answer(statusCode, message, null);
    }

    /** obj("key", value, ...): values may be JsonElement, String, Number, Boolean, Collection, null. */
    public static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], json(keysAndValues[i + 1]));
        }
        return o;
    }

    public static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object item : items) a.add(json(item));
        return a;
    }

    public static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return ((JsonElement) v).deepCopy();
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) return arr(((Collection<?>) v).toArray());
        return GSON.toJsonTree(v);
    }

    /** A deep copy of the named members of src (members src lacks are left out). */
    public static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (src.has(k)) o.add(k, src.get(k).deepCopy());
        }
        return o;
    }

    /** A member as a string, or null when it is absent or JSON null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---- state ---------------------------------------------------------------------------------

    static Path dataFile() {
        return Paths.get(System.getProperty("stub.data", "stubs/server-data.json"));
    }

    /** Re-seeds every entity from the data file and forgets sent OTPs and received requests; issued tokens stay valid. */
    public synchronized void reset() {
        try (Reader in = Files.newBufferedReader(dataFile(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stub server: cannot read " + dataFile().toAbsolutePath(), e);
        }
        otps.clear();
        received.clear();
        uploads.clear();
    }

    /** The last request that came for "METHOD /path" (its params and headers), or null. */
    public synchronized Req lastRequest(String methodAndPath) {
        return received.get(methodAndPath);
    }

    /** The live state (the data file's layout); handlers and tests may change it. */
    public synchronized JsonObject data() {
        return data;
    }

    /** A top-level array of the state, created empty when the data file has none. */
    public synchronized JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The first object of list(listName) whose member key equals value, or null. */
    public synchronized JsonObject find(String listName, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : list(listName)) {
            if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    /** Makes GET /app-update-check offer (build < latestBuild) or require (build < minBuild) an update. */
    public synchronized void setAppBuilds(int latestBuild, int minBuild) {
        JsonObject app = data.getAsJsonObject("app");
        app.addProperty("latest_build", latestBuild);
        app.addProperty("min_build", minBuild);
    }

    // ---- end users (no per-user token: the params say who it is) ------------------------------

    /** The request's login id: a non-empty phone, else a non-empty email, else null (anonymous). */
    public static String userKey(Req r) {
        return r.nonEmpty("phone") != null ? r.nonEmpty("phone") : r.nonEmpty("email");
    }

    /** The users entry the request names (by phone, else email), or null. */
    public synchronized JsonObject user(Req r) {
        return r.nonEmpty("phone") != null ? find("users", "phone", r.nonEmpty("phone"))
                : find("users", "email", r.nonEmpty("email"));
    }

    // ---- tokens --------------------------------------------------------------------------------

    public synchronized String issueToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        String token = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        tokens.add(token);
        return token;
    }

    /** Forgets every issued token: the app's next GET/POST gets 403 and authenticates again. */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    // ---- OTPs, ids, times ----------------------------------------------------------------------

    /** A fresh 4-digit code for a phone or email, "sent" by printing it; read back with lastOtp. */
    public synchronized String sendOtp(String target) {
        String code = String.format("%04d", random.nextInt(10000));
        otps.put(target, code);
        System.out.println((target.contains("@") ? "[stub-mail] " : "[stub-sms] ") + target + " code " + code);
        return code;
    }

    public synchronized String lastOtp(String target) {
        return otps.get(target);
    }

    /** A new unique id such as "VER-3f9a1c2e". */
    public synchronized String newId(String prefix) {
        return prefix + "-" + String.format("%08x", random.nextInt());
    }

    public static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** Milliseconds of a "dd MMM yyyy, hh:mm a" time in this machine's zone. */
    public static long millis(String time) {
        return LocalDateTime.parse(time, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public static String time(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(TIME);
    }
}
