// Stand-in for the app's API server, used by tests and the start command (not part of the app).
// ApiServer: the HTTP plumbing (http on 127.0.0.1:80, https on 127.0.0.1:443), routing, start and reset.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {
    static final String SEED = System.getProperty("stubserver.seed", "stubs/seed.json");
    static final String KEYSTORE = System.getProperty("stubserver.keystore", "stubs/stub-keystore.p12");
    static final char[] KEYSTORE_PASSWORD = "nothistub".toCharArray();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static ApiServer running;

    /** The state; every handler runs under its lock. Tokens survive a reset (they map to seed user ids). */
    Store store;
    /** Raw replies that tests set for the next request to a path (see answerNext); cleared by reset. */
    private final Map<String, Reply> nextReplies = new ConcurrentHashMap<>();
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Handlers handlers = new Handlers(this);
    private final Pages pages = new Pages(this);

    private ApiServer() throws IOException {
        store = Store.load(Paths.get(SEED));
    }

    /**
     * Starts both listeners once per JVM. Idempotent across class loaders: when port 80 is already
     * bound (by this server started from another loader), it waits until that server answers.
     */
    public static synchronized void start() {
        if (running != null) return;
        AtomicReference<Throwable> failure = new AtomicReference<>();
        AtomicReference<Boolean> alreadyBound = new AtomicReference<>(false);
        // Started from a daemon thread so the servers' dispatcher threads are daemons too.
        Thread t = new Thread(() -> {
            try {
                ApiServer s = new ApiServer();
                ExecutorService exec = Executors.newCachedThreadPool(r -> {
                    Thread w = new Thread(r, "stubserver-worker");
                    w.setDaemon(true);
                    return w;
                });
                HttpServer http;
                try {
                    http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 64);
                } catch (BindException e) {
                    alreadyBound.set(true);
                    return;
                }
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 64);
                https.setHttpsConfigurator(new HttpsConfigurator(s.sslContext()));
                http.createContext("/", s::handle);
                https.createContext("/", s::handle);
                http.setExecutor(exec);
                https.setExecutor(exec);
                http.start();
                https.start();
                running = s;
            } catch (Throwable e) {
                failure.set(e);
            }
        }, "stubserver-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure.get() != null) throw new IllegalStateException("stub server failed to start", failure.get());
        if (alreadyBound.get()) waitForPing();
    }

    private static void waitForPing() {
        for (int i = 0; i < 100; i++) {
            try {
                if (call("GET", "/__stub/ping") == 200) return;
            } catch (IOException ignored) {
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new IllegalStateException("port 80 is taken by something that is not the stub server");
    }

    /** Reloads the seed state in the running server (from any class loader: it is an HTTP call). */
    public static void reset() {
        try {
            int code = call("POST", "/__stub/reset");
            if (code != 200) throw new IllegalStateException("reset answered " + code);
        } catch (IOException e) {
            throw new IllegalStateException("stub server not reachable", e);
        }
    }

    /**
     * Makes the next request to the given path (as the app sends it, any case, no query) answer with
     * this status and raw text body instead of its handler's reply, as a failing server would.
     */
    public static void answerNext(String path, int code, String body) {
        try {
            int c = call("POST", "/__stub/next?path=" + URLEncoder.encode(path, "UTF-8") + "&code=" + code
                    + "&body=" + URLEncoder.encode(body, "UTF-8"));
            if (c != 200) throw new IllegalStateException("answerNext answered " + c);
        } catch (IOException e) {
            throw new IllegalStateException("stub server not reachable", e);
        }
    }

    private static int call(String method, String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
        c.setRequestMethod(method);
        c.setConnectTimeout(2000);
        c.setReadTimeout(10000);
        if (method.equals("POST")) {
            c.setDoOutput(true);
            c.getOutputStream().close();
        }
        int code = c.getResponseCode();
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            if (in != null) in.readAllBytes();
        }
        return code;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub API server on http://127.0.0.1:80 and https://127.0.0.1:443 (seed " + SEED + ")");
        new CountDownLatch(1).await();
    }

    private SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, KEYSTORE_PASSWORD);
        }
        // The JDK's own JSSE, whatever providers a test run has put in front of it.
        KeyManagerFactory kmf;
        SSLContext ctx;
        try {
            kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            ctx = SSLContext.getInstance("TLS", "SunJSSE");
        } catch (Exception e) {
            kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            ctx = SSLContext.getInstance("TLS");
        }
        kmf.init(ks, KEYSTORE_PASSWORD);
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    String newToken() {
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 40; i++) b.append(abc.charAt(random.nextInt(abc.length())));
        return b.toString();
    }

    // ------------------------------------------------------------------ request plumbing

    /** One request: lower-cased path, its original segments, and the merged parameters. */
    static final class Req {
        HttpExchange ex;
        String method, path;
        List<String> seg = new ArrayList<>();
        Map<String, String> params = new LinkedHashMap<>();
        String p(String k) { String v = params.get(k); return v == null ? "" : v.trim(); }
        boolean has(String k) { return params.containsKey(k); }
        /** Path segment i (0-based), "" when absent. */
        String seg(int i) { return i < seg.size() ? seg.get(i) : ""; }
    }

    static final class Reply {
        int code = 200;
        String type;
        byte[] body;
        Map<String, String> headers = new LinkedHashMap<>();

        static Reply json(JsonElement e) {
            Reply r = new Reply();
            r.type = "application/json; charset=utf-8";
            r.body = GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
            return r;
        }
        static Reply html(String s) {
            Reply r = new Reply();
            r.type = "text/html; charset=utf-8";
            r.body = s.getBytes(StandardCharsets.UTF_8);
            return r;
        }
        static Reply bytes(String type, byte[] b) {
            Reply r = new Reply();
            r.type = type;
            r.body = b;
            return r;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = parse(ex);
            synchronized (this) {
                reply = route(r);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            reply = Reply.json(Handlers.error("সার্ভারে ত্রুটি: " + e));
        }
        try (OutputStream out = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            for (Map.Entry<String, String> h : reply.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
            boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
            ex.sendResponseHeaders(reply.code, head || reply.body.length == 0 ? -1 : reply.body.length);
            if (!head) out.write(reply.body);
        } finally {
            ex.close();
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod().toUpperCase();
        String rawPath = ex.getRequestURI().getRawPath();
        if (rawPath == null || rawPath.isEmpty()) rawPath = "/";
        for (String s : rawPath.split("/")) if (!s.isEmpty()) r.seg.add(decode(s));
        r.path = ("/" + String.join("/", r.seg)).toLowerCase();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) form(q, r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length > 0) {
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct == null || ct.toLowerCase().contains("x-www-form-urlencoded"))
                form(new String(body, StandardCharsets.ISO_8859_1), r.params);
        }
        return r;
    }

    /** Bytes that arrived un-encoded (read as ISO-8859-1 by the server) are taken back as UTF-8. */
    private static String utf8(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) > 0xFF) return s;
        }
        return new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static void form(String s, Map<String, String> into) {
        // raw bytes (ISO-8859-1 view) may carry un-encoded UTF-8; decode escapes as UTF-8 either way
        s = utf8(s);
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private Reply route(Req r) throws IOException {
        String p = r.path;
        Reply next = nextReplies.remove(p);
        if (next != null) return next;
        switch (p) {
            case "/__stub/ping": return Reply.html("ok");
            case "/__stub/next":
                next = Reply.bytes("text/html; charset=utf-8", r.p("body").getBytes(StandardCharsets.UTF_8));
                next.code = Integer.parseInt(r.p("code"));
                nextReplies.put(r.p("path").toLowerCase(), next);
                return Reply.json(Handlers.ok("next"));
            case "/__stub/reset":
                nextReplies.clear();
                store = Store.load(Paths.get(SEED));
                return Reply.json(Handlers.ok("reset"));
            // A. login
            case "/users/apilogin": return handlers.login(r);
            case "/users/apigetdesignantions": return handlers.designations(r);
            case "/postapisetfcm": return handlers.setFcm(r);
            // B. dashboard
            case "/dashboard/apiusersummary": return handlers.userSummary(r);
            case "/dakmovements/apigetseal": return handlers.seal(r);
            case "/apigetemployee": return handlers.employees(r);
            case "/postapigetemployeeinfo": return handlers.employeeInfo(r);
            // C. dak
            case "/dakmovements/apidaklist": return handlers.dakList(r);
            case "/dakactions/apidecisions": return handlers.decisions(r);
            case "/dakmovements/apiviewdak": return pages.dakView(r);
            case "/postapidakforward": return handlers.forward(r);
            case "/postapisealsave": return handlers.sealSave(r);
            case "/postapisealdelete": return handlers.sealDelete(r);
            case "/dakmovements/apiarchivedak": return handlers.archive(r);
            case "/postapipermittednothimasterlist": return handlers.permittedNothi(r);
            case "/postapinothivuktokoron": return handlers.nothijat(r);
            // D/E. nothi and summary
            case "/nothimasters/apinothimasterslist": return handlers.nothiList(r);
            case "/nothimasters/apigetsummarypartlist/1": return handlers.summaryList(r);
            // G. pages
            case "/faq": return pages.faq(r);
            case "/monitoring": return pages.officeDashboard(r, true);
            case "/officedashboard": return pages.officeDashboard(r, false);
            case "/postapiusersignaturetype": return pages.signatureForm(r);
            case "/postapiusersignaturetypesave": return pages.signatureSave(r);
            case "/privacypolicyforapp": return pages.privacy(r);
            // H. notifications
            case "/postapinotificationdata": return handlers.notificationData(r);
            // I. connectivity probe (any host)
            case "/": return pages.home(r);
            default: break;
        }
        if (p.startsWith("/getphoto/")) return pages.photo(r);
        if (p.startsWith("/nothimasters/apinothiparts/")) return handlers.nothiParts(r);
        if (p.startsWith("/summarynothi/apisummarypotroshow/")) return pages.summaryPotro(r);
        if (p.startsWith("/nothimasters/apishowforwaredusers/")) return handlers.forwardUsers(r);
        if (p.startsWith("/nothimastermovements/apiforwardnothimaster/")) return handlers.forwardNothi(r);
        if (p.startsWith("/nothimasters/apinothipotrolists/")) return handlers.potroList(r);
        if (p.startsWith("/nothimasters/apinothipotros/")) return handlers.potroPages(r);
        if (p.startsWith("/files/potro/")) return pages.potroFile(r);
        if (p.startsWith("/files/dak/")) return pages.dakFile(r);
        Reply nf = Reply.json(Handlers.error("পাওয়া যায়নি: " + r.path));
        nf.code = 404;
        return nf;
    }

    static Path seedPath() { return Paths.get(SEED); }
}
