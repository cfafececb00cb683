// Stands in for the service-order platform's backend (not served): an HTTP server on 127.0.0.1 that
// answers the app's Retrofit calls (ApiStores, paths under /app/v1/) from in-memory state, in the
// BaseResult envelope {status, msg, data}. Errors are HTTP 200 with the error in `status`, since
// ProgressObserver sends any non-2xx HTTP answer to onError (a "network error") and reacts to
// status 401 in the envelope only (onUnauthorized: the login is dropped and LoginActivity opens).
// The static methods at the end play the parts the app does not: the SMS channel, the orderer, the
// payment channel and the back office. They act on the server started last.
package com.jalriza.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    public static final int DEFAULT_PORT = 8089;
    static final String PREFIX = "/app/v1/";

    /** One endpoint: a body computing `data` (status 200) or throwing Req.Fail. */
    interface Handler {
        Object handle(Req r);
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final boolean auth;
        final Handler handler;
        final int literals;

        Route(String method, String pattern, boolean auth, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.auth = auth;
            this.handler = handler;
            int n = 0;
            for (String p : parts) {
                if (!p.startsWith("{")) {
                    n++;
                }
            }
            this.literals = n;
        }

        Map<String, String> match(String method, String[] segments) {
            if (!this.method.equals(method) || segments.length != parts.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    params.put(parts[i].substring(1, parts[i].length() - 1), segments[i]);
                } else if (!parts[i].equals(segments[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    /** The endpoint table; each group registers its routes here. */
    static final class Routes {
        private final List<Route> routes = new ArrayList<>();

        /** A route for members only: without a known token the answer is status 401. */
        void auth(String method, String pattern, Handler h) {
            routes.add(new Route(method, pattern, true, h));
        }

        /** A route guests may call too; a known token still identifies the member. */
        void open(String method, String pattern, Handler h) {
            routes.add(new Route(method, pattern, false, h));
        }
    }

    private static volatile BackendServer current;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store = new Store();
    private final Routes routes = new Routes();

    private BackendServer(int port) throws IOException {
        MemberApi.register(routes, store);
        OrderApi.register(routes, store);
        WalletApi.register(routes, store);
        ContentApi.register(routes, store);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port (see port()). */
    public static BackendServer start(int port) throws IOException {
        BackendServer b = new BackendServer(port);
        b.server.start();
        current = b;
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app's string resource should hold: http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        if (current == this) {
            current = null;
        }
    }

    /** Port from the first argument, else the system property backend.port, else 8089. */
    public static void main(String[] args) throws IOException {
        String p = args.length > 0 ? args[0] : System.getProperty("backend.port", String.valueOf(DEFAULT_PORT));
        BackendServer b = start(Integer.parseInt(p.trim()));
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
        // the server's dispatcher thread is not a daemon: the process runs until it is stopped
        System.out.println("Backend stand-in listening on " + b.baseUrl());
    }

    // ------------------------------------------------------------------------- dispatch

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            if (FileApi.isProxied(ex)) {
                FileApi.proxied(store, ex);
                return;
            }
            if (rawPath.startsWith("/files/")) {
                FileApi.serve(store, ex, rawPath);
                return;
            }
            byte[] apk = ContentApi.apk(store, rawPath);
            if (apk != null) {
                send(ex, 200, "application/vnd.android.package-archive", apk);
                return;
            }
            if (rawPath.startsWith("/static/") && rawPath.endsWith(".png")) {
                send(ex, 200, "image/png", ContentApi.png(rawPath));
                return;
            }
            byte[] page = ContentApi.page(store, rawPath, query(ex.getRequestURI().getRawQuery()));
            if (page != null) {
                send(ex, page.length > 0 ? 200 : 404, "text/html;charset=UTF-8", page);
                return;
            }
            JsonObject envelope = dispatch(ex, rawPath);
            send(ex, 200, "application/json;charset=UTF-8", Req.GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            JsonObject env = Req.obj("status", 500, "msg", "服务器内部错误: " + e);
            send(ex, 200, "application/json;charset=UTF-8", Req.GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject dispatch(HttpExchange ex, String rawPath) throws IOException {
        if (!rawPath.startsWith(PREFIX)) {
            return envelope(404, "接口不存在", null);
        }
        String[] segments = rawPath.substring(PREFIX.length()).split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            segments[i] = decode(segments[i]);
        }
        String method = ex.getRequestMethod().toUpperCase();
        Route best = null;
        Map<String, String> params = null;
        for (Route r : routes.routes) {
            Map<String, String> m = r.match(method, segments);
            if (m != null && (best == null || r.literals > best.literals)) {
                best = r;
                params = m;
            }
        }
        if (best == null) {
            return envelope(404, "接口不存在", null);
        }
        String body = read(ex.getRequestBody());
        Req req = new Req(method, params, query(ex.getRequestURI().getRawQuery()), ex.getRequestHeaders(),
                ex.getRequestHeaders().getFirst("Host"), body);
        synchronized (store) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) {
                Store.Member m = store.tokens.get(auth.substring(7).trim());
                if (m != null && !m.banned) {
                    req.me = m;
                }
            }
            if (best.auth && req.me == null) {
                // an unknown, revoked or missing token
                return envelope(401, "未认证, 请重新登录", null);
            }
            try {
                return envelope(200, "success", Req.tree(best.handler.handle(req)));
            } catch (Req.Fail f) {
                return envelope(f.status, f.getMessage(), f.data);
            }
        }
    }

    private static JsonObject envelope(int status, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        if (data != null && !data.isJsonNull()) {
            o.add("data", data);
        }
        return o;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            q.putIfAbsent(k, v);
        }
        return q;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8.name());
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }

    // ------------------------------------------------------------------------- test hooks
    // They play the SMS channel, the orderer, WeChat, the payment channel and the back office,
    // on the server started last. All take the store's lock like a request does.

    private static Store store() {
        BackendServer b = current;
        if (b == null) {
            throw new IllegalStateException("no backend stand-in is running");
        }
        return b.store;
    }

    /** The last SMS verification code sent to this phone (the SMS channel), or null. */
    public static String lastCode(String phone) {
        Store s = store();
        synchronized (s) {
            Store.Code c = s.smsCodes.get(phone);
            return c == null ? null : c.code;
        }
    }

    /** The acceptance code last sent to the orderer of this task order, or null. */
    public static String lastAcceptanceCode(int orderId) {
        Store s = store();
        synchronized (s) {
            return s.order(orderId).acceptanceCode;
        }
    }

    /** The payment channel reports the WeChat Pay order paid; credits the deposit or balance once. */
    public static boolean markPaid(String flowNumber) {
        Store s = store();
        synchronized (s) {
            return WalletApi.markPaid(s, flowNumber);
        }
    }

    /** Flow numbers of this member's recharge orders, oldest first. */
    public static List<String> rechargeOrders(String phone) {
        Store s = store();
        synchronized (s) {
            List<String> out = new ArrayList<>();
            Store.Member m = s.requireMember(phone);
            for (Store.Recharge r : s.recharges.values()) {
                if (r.memberId == m.id) {
                    out.add(r.flowNumber);
                }
            }
            return out;
        }
    }

    /** The member's current token (as a login issued it), or null. */
    public static String tokenOf(String phone) {
        Store s = store();
        synchronized (s) {
            return s.tokenOf(s.requireMember(phone));
        }
    }

    /** Back office: the member's profile as GET member/info answers it. */
    public static JsonObject memberInfo(String phone) {
        Store s = store();
        synchronized (s) {
            return s.personalInfo(s.requireMember(phone)).deepCopy();
        }
    }

    /** Back office: a member registered without the app; certified members can grab and quote. */
    public static int createMember(String phone, boolean certified) {
        Store s = store();
        synchronized (s) {
            return MemberApi.createMember(s, phone, certified);
        }
    }

    /** A member who has not yet filled in the entry year and region of the profile. */
    public static void clearProfile(String phone) {
        Store s = store();
        synchronized (s) {
            Store.Member m = s.requireMember(phone);
            m.entryYear = null;
            m.address = null;
        }
    }

    /** Back office: bans the member (login answers Banned, tokens stop working). */
    public static void ban(String phone, String reason, String endTime) {
        Store s = store();
        synchronized (s) {
            Store.Member m = s.requireMember(phone);
            m.banned = true;
            m.banReason = reason;
            m.banEndTime = endTime;
            s.dropTokens(m);
        }
    }

    /** Back office: lifts a ban or a lock after too many wrong codes. */
    public static void unlock(String phone) {
        Store s = store();
        synchronized (s) {
            Store.Member m = s.requireMember(phone);
            m.banned = false;
            m.locked = false;
            m.loginFailures = 0;
            m.passwordFailures = 0;
        }
    }

    /** Back office: a punishment - credit score down and a punish message. */
    public static void punish(String phone, int points, String reason) {
        Store s = store();
        synchronized (s) {
            Store.Member m = s.requireMember(phone);
            s.credit(m, -Math.abs(points), reason);
            s.message(m.id, "punish", "违规处罚", reason + "，扣除信用分" + Math.abs(points) + "分", null, null);
        }
    }

    /** Back office: the member's real name verified (an individual application approved). */
    public static void approveRealName(String phone) {
        Store s = store();
        synchronized (s) {
            MemberApi.approveRealName(s, s.requireMember(phone));
        }
    }

    /** Back office: decides the latest pending real-name application. */
    public static void reviewRealName(String phone, boolean pass, String reason) {
        Store s = store();
        synchronized (s) {
            MemberApi.reviewRealName(s, s.requireMember(phone), pass, reason);
        }
    }

    /** The service types (bigClass+smallClass) of the member's last passed professional certification. */
    public static List<String> serviceTypes(String phone) {
        Store s = store();
        synchronized (s) {
            List<String> out = new ArrayList<>();
            for (JsonElement c : s.lastPassed(s.requireMember(phone).id).categories) {
                out.add(c.getAsJsonObject().get("bigClass").getAsString() + c.getAsJsonObject().get("smallClass").getAsString());
            }
            return out;
        }
    }

    /** The member's technical-support price for a sewage category, or null. */
    public static Double technicalSupportAmount(String phone, String sewageCategory) {
        Store s = store();
        synchronized (s) {
            for (JsonElement t : s.lastPassed(s.requireMember(phone).id).technicalSupports) {
                if (sewageCategory.equals(t.getAsJsonObject().get("sewageCategory").getAsString())) {
                    return t.getAsJsonObject().get("amount").getAsDouble();
                }
            }
            return null;
        }
    }

    /** The member's wallet balance. */
    public static double balance(String phone) {
        Store s = store();
        synchronized (s) {
            return s.requireMember(phone).balance;
        }
    }

    /** Files stored in the file storage (FileApi), by key. */
    public static Map<String, byte[]> files() {
        Store s = store();
        synchronized (s) {
            Map<String, byte[]> out = new HashMap<>();
            s.files.forEach((k, f) -> out.put(k, f.data));
            return out;
        }
    }

    /** The push service: the extras JSON of the member's latest message that carries one, or null. */
    public static String lastPushExtras(String phone) {
        Store s = store();
        synchronized (s) {
            Store.Member m = s.requireMember(phone);
            String extras = null;
            for (Store.Message msg : s.messages) {
                if (Integer.valueOf(m.id).equals(msg.memberId) && msg.extras != null) {
                    extras = msg.extras;
                }
            }
            return extras;
        }
    }

    /** Back office: decides the latest pending exam-exemption application. */
    public static void reviewExemption(String phone, boolean pass) {
        Store s = store();
        synchronized (s) {
            MemberApi.reviewExemption(s, s.requireMember(phone), pass);
        }
    }

    /** The orderer publishes a new order in the hall; returns its id. */
    public static int addOrder(String title, String quoteMode, String bigClass, String smallClass,
                               String provinceKey, double amount) {
        Store s = store();
        synchronized (s) {
            return OrderApi.addOrder(s, title, quoteMode, bigClass, smallClass, provinceKey, amount);
        }
    }

    /** The platform publishes a news item; user_agreement items are the platform rules. */
    public static void addNews(String type, String title, String summary, String content) {
        Store s = store();
        synchronized (s) {
            Seed.news(s, type, title, summary, content);
        }
    }

    /** The orderer attaches a file to the order (stored in the file storage); returns its address. */
    public static String addOrderAttachment(int orderId, String fileName, byte[] data) {
        BackendServer b = current;
        Store s = store();
        synchronized (s) {
            Store.Order o = s.order(orderId);
            Store.StoredFile f = new Store.StoredFile();
            f.bucket = "engineer-attachments";
            f.name = fileName;
            f.data = data;
            f.time = s.now();
            String key = "orders/" + o.orderNumber + "/" + fileName;
            s.files.put(key, f);
            String url = b.baseUrl() + "files/" + key;
            o.attachments.add(Req.obj("category", "orderAttachment", "attachment", url, "creationTime", s.nowTs()));
            return url;
        }
    }

    /** The content of a file in the file storage, by its address or key, or null. */
    public static byte[] storedFile(String urlOrKey) {
        Store s = store();
        synchronized (s) {
            int at = urlOrKey.indexOf("/files/");
            Store.StoredFile f = s.files.get(at < 0 ? urlOrKey : decode(urlOrKey.substring(at + "/files/".length())));
            return f == null ? null : f.data;
        }
    }

    /** The order's status, as the back office sees it. */
    public static String orderStatus(int orderId) {
        Store s = store();
        synchronized (s) {
            return s.order(orderId).status;
        }
    }

    /** The attachment mails sent for the order ("category -> address"). */
    public static List<String> mails(int orderId) {
        Store s = store();
        synchronized (s) {
            return new ArrayList<>(s.order(orderId).mails);
        }
    }

    /** The orderer chooses this member's quote on an engineerQuote order (others lose). */
    public static void selectQuote(int orderId, String phone) {
        Store s = store();
        synchronized (s) {
            OrderApi.selectQuote(s, s.order(orderId), s.requireMember(phone));
        }
    }

    /** The orderer pays a selected engineerQuote order (status paid). */
    public static void payOrder(int orderId) {
        Store s = store();
        synchronized (s) {
            OrderApi.payOrder(s, s.order(orderId));
        }
    }

    /** The orderer pays (true) or refuses (false) the pending extra fee of the order. */
    public static void decideIncreaseCost(int orderId, boolean pay) {
        Store s = store();
        synchronized (s) {
            OrderApi.decideIncreaseCost(s, s.order(orderId), pay);
        }
    }

    /** Back office: approves (order cancelled) or rejects the pending cancel application. */
    public static void reviewCancel(int orderId, boolean approve) {
        Store s = store();
        synchronized (s) {
            OrderApi.reviewCancel(s, s.order(orderId), approve);
        }
    }

    /** Back office: approves or rejects the pending lost-income application. */
    public static void reviewLostIncome(int orderId, boolean approve) {
        Store s = store();
        synchronized (s) {
            OrderApi.reviewLostIncome(s, s.order(orderId), approve);
        }
    }

    /** Back office: pauses or resumes an order. */
    public static void setPaused(int orderId, boolean paused) {
        Store s = store();
        synchronized (s) {
            s.order(orderId).paused = paused;
        }
    }

    /** The orderer appraises the engineer's order (1..5 each). */
    public static void appraise(int orderId, int attitude, int quality, int level, String comment) {
        Store s = store();
        synchronized (s) {
            OrderApi.appraise(s, s.order(orderId), attitude, quality, level, comment);
        }
    }

    /** The orderer files a complaint/after-sale (type complaint|afterSale) on the order. */
    public static int addAfterSale(int orderId, String type, String status) {
        Store s = store();
        synchronized (s) {
            return OrderApi.addCase(s, s.order(orderId), type, status);
        }
    }

    /** A refund record on the order (refunding|refundSuccess|refundFail). */
    public static int addRefund(int orderId, String refundStatus) {
        Store s = store();
        synchronized (s) {
            return OrderApi.addCase(s, s.order(orderId), "refund", refundStatus);
        }
    }

    /** Back office: moves a withdrawal to audited, auditFail (money back) or transferred. */
    public static void processWithdrawal(int id, String status) {
        Store s = store();
        synchronized (s) {
            WalletApi.processWithdrawal(s, id, status);
        }
    }

    /** Back office: answers a feedback. */
    public static void replyFeedback(int id, String reply) {
        Store s = store();
        synchronized (s) {
            ContentApi.replyFeedback(s, id, reply);
        }
    }

    /** Back office: a message to one member (phone) or to everyone (phone null). */
    public static void sendMessage(String phone, String type, String title, String content) {
        Store s = store();
        synchronized (s) {
            s.message(phone == null ? null : s.requireMember(phone).id, type, title, content, null, null);
        }
    }

    /**
     * Back office: a message whose tap opens a web page this server serves (pages/{n}.html) with
     * the given HTML body.
     */
    public static void sendMessage(String phone, String type, String title, String content, String pageHtml) {
        Store s = store();
        synchronized (s) {
            Store.Message m = s.message(phone == null ? null : s.requireMember(phone).id, type, title, content, null, null);
            m.linkUrl = s.page(title, pageHtml);
        }
    }

    /**
     * The JPush EXTRA JSON the back office pushes with the member's latest message: its extras,
     * or {id, type} for a message without a sub type.
     */
    public static String lastPush(String phone) {
        Store s = store();
        synchronized (s) {
            int me = s.requireMember(phone).id;
            for (int i = s.messages.size() - 1; i >= 0; i--) {
                Store.Message m = s.messages.get(i);
                if (m.memberId == null || m.memberId == me) {
                    return m.extras != null ? m.extras : Req.obj("id", m.id, "type", m.type).toString();
                }
            }
            return null;
        }
    }

    /**
     * Back office: publishes an app version with its installation file (checkAppUpdateInfo compares
     * against it; the answer links the file, which this server serves).
     */
    public static void publishVersion(long versionCode, boolean must, String content, byte[] apk) {
        Store s = store();
        synchronized (s) {
            s.latestVersion = versionCode;
            s.latestMust = must;
            s.latestContent = content;
            s.latestFile = apk;
        }
    }

    /** WeChat: what the authorisation code stands for (otherwise a code maps to a derived user). */
    public static void registerWeChatCode(String code, String openId, String nick) {
        Store s = store();
        synchronized (s) {
            s.weChatCodes.put(code, Req.obj("openId", openId, "nick", nick));
        }
    }

    /** Moves the server's clock forward (code resend limits, deposit lock, virtual numbers). */
    public static void advanceTime(long millis) {
        Store s = store();
        synchronized (s) {
            s.advance(millis);
        }
    }
}
