// Stands in for the service-order platform's backend (not served): the in-memory state (members,
// codes, task orders, quotes, wallet, messages, certification, content) and its JSON views.
// Every list and count the endpoints return is computed from this state.
package com.jalriza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static com.jalriza.backend.Req.obj;

final class Store {

    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final long MINUTE = 60_000L;
    static final long DAY = 24 * 60 * MINUTE;
    /** An SMS or acceptance code may be sent again this long after the last unused one. */
    static final long RESEND_INTERVAL = MINUTE;
    static final long CODE_VALIDITY = 10 * MINUTE;
    /** Wrong login codes in a row before the account is locked. */
    static final int MAX_LOGIN_FAILURES = 5;
    static final int MAX_PASSWORD_FAILURES = 5;
    static final int PASS_SCORE = 70;
    /** The security deposit can be withdrawn this long after it was last paid. */
    static final long DEPOSIT_LOCK = 90 * DAY;
    static final long VIRTUAL_PHONE_TTL = 30 * MINUTE;

    // ---------------------------------------------------------------- records

    static final class Member {
        int id;
        String phone, nick, portrait, name, gender = "none", birthday, about, joinTime, invoiceCategory;
        Integer entryYear;
        JsonObject address, emergencyContact, projectCase, weChat;
        List<String> certificates = new ArrayList<>();
        String type = "ordinary", grade, realNameType, realName;
        int creditScore;
        boolean banned, locked;
        String banReason, banEndTime;
        int loginFailures, passwordFailures;
        double balance, freezeBalance, securityDeposit;
        long depositPaidAt;
        String walletPassword;
        String redPackIdentity;
        boolean redPackClaimed;
        JsonArray attention = new JsonArray();
    }

    static final class Customer {
        int id;
        String nick, name, phone;
    }

    static final class Order {
        int id;
        String orderNumber, title, status, quoteMode, bigClass, smallClass, sewageCategory, description,
                emissionStandard, appointmentTime, remark, creationTime, entryTime, drawingCategory;
        Double waterVolume, amount, budgetAmount;
        boolean freeStay, freeEat, freeToll, paused, feeArrived;
        JsonObject address, contact, appraisal, engineerAppraisal;
        Customer customer;
        Integer engineerId;
        long assignedAt, settledAt;
        String acceptanceCode, virtualPhone;
        long acceptanceSentAt, virtualExpiresAt;
        final List<JsonObject> attachments = new ArrayList<>();
        final List<JsonObject> traces = new ArrayList<>();
        final List<JsonObject> increaseCosts = new ArrayList<>();
        final List<JsonObject> lostIncomes = new ArrayList<>();
        final List<JsonObject> cancelApplications = new ArrayList<>();
        final List<String> mails = new ArrayList<>();
    }

    static final class Quote {
        int id, orderId, memberId, amount;
        String reason, capability, creationTime;
        Boolean win;
    }

    static final class Code {
        String code;
        long sentAt;
        boolean used;
    }

    static final class Entry {
        int id, memberId;
        String category, type, subType, remark;
        double amount;
        long time;
    }

    static final class Withdrawal {
        int id, memberId;
        double amount;
        String category, accountType, reason, status;
        long time;
    }

    static final class Recharge {
        String flowNumber, type;
        int memberId;
        double amount;
        boolean paid;
        long time;
    }

    static final class Message {
        int id;
        Integer memberId;
        String type, title, content, cover, linkUrl, extras;
        long time;
    }

    static final class Feedback {
        int id, memberId;
        String type, name, portrait, phone, content, reply, status;
        long time;
    }

    static final class RealName {
        int id, memberId;
        JsonObject data;
        String status, failReason;
        long time;
    }

    static final class Verification {
        int id, memberId, score;
        JsonArray categories, technicalSupports;
        boolean pass;
        String source;
        long time;
    }

    static final class Exemption {
        int id, memberId;
        JsonObject data;
        String status;
        long time;
    }

    static final class Credit {
        int memberId, score;
        String reason;
        long time;
    }

    /** A complaint/after-sale (type complaint|afterSale) or a refund (type refund) on an order. */
    static final class Case {
        int id, orderId, memberId;
        String type, status;
        long time;
    }

    /** A file uploaded to the file storage (FileApi), served under /files/{key}. */
    static final class StoredFile {
        String bucket, name;
        byte[] data;
        long time;
    }

    static final class News {
        int id;
        String type, title, summary, content;
        long time;
    }

    // ---------------------------------------------------------------- state

    final Random random = new SecureRandom();
    final String signingKey = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    private long clockOffset;
    private final Map<String, Integer> sequences = new HashMap<>();

    final Map<Integer, Member> members = new LinkedHashMap<>();
    final Map<String, Member> tokens = new HashMap<>();
    final Map<String, Code> smsCodes = new HashMap<>();
    final Map<Integer, Customer> customers = new LinkedHashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final List<Quote> quotes = new ArrayList<>();
    final List<Entry> entries = new ArrayList<>();
    final List<Withdrawal> withdrawals = new ArrayList<>();
    final Map<String, Recharge> recharges = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    final List<Feedback> feedbacks = new ArrayList<>();
    final List<RealName> realNames = new ArrayList<>();
    final List<Verification> verifications = new ArrayList<>();
    final List<Exemption> exemptions = new ArrayList<>();
    final List<Credit> credits = new ArrayList<>();
    final List<Case> cases = new ArrayList<>();
    final List<News> news = new ArrayList<>();
    final Map<String, JsonObject> singlePages = new LinkedHashMap<>();
    /** Web pages messages link to: path pages/{n}.html -> {title, html}. */
    final Map<String, String[]> pages = new LinkedHashMap<>();
    final Map<String, JsonArray> dictionaries = new LinkedHashMap<>();
    final Map<String, List<JsonObject>> banners = new LinkedHashMap<>();
    final List<JsonObject> platformQuotes = new ArrayList<>();
    /** WeChat authorisation codes a test declared: code -> {openId, nick}. */
    final Map<String, JsonObject> weChatCodes = new HashMap<>();
    final Set<String> usedWeChatCodes = new HashSet<>();
    final Map<String, JsonObject> weChatUsers = new HashMap<>();
    final Map<String, StoredFile> files = new LinkedHashMap<>();
    long latestVersion = 1;
    boolean latestMust;
    String latestContent = "首个版本";
    /** The installation file of the latest version, served at download/app-{version}.apk. */
    byte[] latestFile = new byte[0];

    Store() {
        Seed.fill(this);
    }

    // ---------------------------------------------------------------- clock, ids

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    void advance(long millis) {
        clockOffset += millis;
    }

    String ts(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(TS);
    }

    String nowTs() {
        return ts(now());
    }

    long parseTs(String s) {
        try {
            String t = s.length() == 10 ? s + " 00:00:00" : s;
            return LocalDateTime.parse(t, TS).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    int next(String kind) {
        return sequences.merge(kind, 1, Integer::sum);
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- members and codes

    Member memberByPhone(String phone) {
        for (Member m : members.values()) {
            if (m.phone.equals(phone)) {
                return m;
            }
        }
        return null;
    }

    Member requireMember(String phone) {
        Member m = memberByPhone(phone);
        if (m == null) {
            throw new IllegalArgumentException("no member with phone " + phone);
        }
        return m;
    }

    Member newMember(String phone) {
        Member m = new Member();
        m.id = next("member");
        m.phone = phone;
        m.nick = "工程师" + phone.substring(phone.length() - 4);
        m.joinTime = nowTs();
        members.put(m.id, m);
        credit(m, 100, "注册初始信用分");
        return m;
    }

    String issueToken(Member m) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()) + Integer.toHexString(m.id);
        tokens.put(token, m);
        return token;
    }

    void dropTokens(Member m) {
        tokens.values().removeIf(x -> x == m);
    }

    String tokenOf(Member m) {
        for (Map.Entry<String, Member> e : tokens.entrySet()) {
            if (e.getValue() == m) {
                return e.getKey();
            }
        }
        return null;
    }

    /** A new 6-digit code for the phone; 1001 while an unused one is younger than a minute. */
    String sendSmsCode(String phone) {
        Code old = smsCodes.get(phone);
        if (old != null && !old.used && now() - old.sentAt < RESEND_INTERVAL) {
            throw new Req.Fail(1001, "请求过于频繁");
        }
        Code c = new Code();
        c.code = digits(6);
        c.sentAt = now();
        smsCodes.put(phone, c);
        return c.code;
    }

    /** Uses up the phone's code when it matches and is still valid. */
    boolean useSmsCode(String phone, String code) {
        Code c = smsCodes.get(phone);
        if (c == null || c.used || code == null || !c.code.equals(code) || now() - c.sentAt > CODE_VALIDITY) {
            return false;
        }
        c.used = true;
        return true;
    }

    void credit(Member m, int delta, String reason) {
        Credit c = new Credit();
        c.memberId = m.id;
        c.score = delta;
        c.reason = reason;
        c.time = now();
        credits.add(c);
        m.creditScore += delta;
    }

    Entry entry(Member m, String category, String type, String subType, double amount, String remark) {
        Entry e = new Entry();
        e.id = next("entry");
        e.memberId = m.id;
        e.category = category;
        e.type = type;
        e.subType = subType;
        e.amount = amount;
        e.remark = remark;
        e.time = now();
        entries.add(e);
        return e;
    }

    /** A message; extras is the push JSON {id, type, subType, sub} the app parses again. */
    Message message(Integer memberId, String type, String title, String content, String subType, JsonElement sub) {
        Message msg = new Message();
        msg.id = next("message");
        msg.memberId = memberId;
        msg.type = type;
        msg.title = title;
        msg.content = content;
        msg.time = now();
        if (subType != null) {
            msg.extras = obj("id", msg.id, "type", type, "subType", subType, "sub", sub).toString();
        }
        messages.add(msg);
        return msg;
    }

    /** A new web page; returns its path on this server (messages keep it as their linkUrl). */
    String page(String title, String html) {
        String path = "pages/" + next("page") + ".html";
        pages.put(path, new String[]{title, html});
        return path;
    }

    Verification lastPassed(int memberId) {
        Verification last = null;
        for (Verification v : verifications) {
            if (v.memberId == memberId && v.pass) {
                last = v;
            }
        }
        return last;
    }

    RealName lastRealName(int memberId) {
        RealName last = null;
        for (RealName r : realNames) {
            if (r.memberId == memberId) {
                last = r;
            }
        }
        return last;
    }

    Double overallScore(Member m) {
        double sum = 0;
        int n = 0;
        for (Order o : orders.values()) {
            if (o.appraisal != null && Integer.valueOf(m.id).equals(o.engineerId)) {
                sum += (o.appraisal.get("serviceAttitude").getAsInt() + o.appraisal.get("serviceQuality").getAsInt()
                        + o.appraisal.get("technologicalLevel").getAsInt()) / 3.0;
                n++;
            }
        }
        return n == 0 ? null : Math.round(sum / n * 10) / 10.0;
    }

    // ---------------------------------------------------------------- dictionaries

    /** The label of a dictionary key anywhere in the tree, or null. */
    String dictValue(String dict, String key) {
        JsonObject node = findNode(dictionaries.get(dict), key);
        return node == null ? null : node.get("value").getAsString();
    }

    static JsonObject findNode(JsonArray nodes, String key) {
        if (nodes == null || key == null) {
            return null;
        }
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            if (key.equals(n.get("key").getAsString())) {
                return n;
            }
            JsonObject found = n.has("children") ? findNode(n.getAsJsonArray("children"), key) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Fills provinceValue/cityValue/districtValue from the region keys. */
    JsonObject withRegionValues(JsonObject address) {
        if (address == null) {
            return null;
        }
        JsonObject a = address.deepCopy();
        for (String part : new String[]{"province", "city", "district"}) {
            if (a.has(part) && a.get(part).isJsonPrimitive()) {
                String v = dictValue("region", a.get(part).getAsString());
                if (v != null) {
                    a.addProperty(part + "Value", v);
                }
            }
        }
        return a;
    }

    // ---------------------------------------------------------------- orders

    Order order(int id) {
        Order o = orders.get(id);
        if (o == null) {
            throw new Req.Fail(404, "任务单不存在");
        }
        return o;
    }

    static String statusLabel(String status) {
        switch (status) {
            case "created": return "已下单";
            case "selected": return "已选定报价";
            case "paid": return "已支付";
            case "grabbed": return "已抢单";
            case "serviceStarted": return "开始服务";
            case "serviceEnded": return "服务完成";
            case "completed": return "服务验收";
            case "settled": return "钱款到账";
            case "cancelled": return "已取消";
            default: return status;
        }
    }

    void setStatus(Order o, String status) {
        o.status = status;
        o.traces.add(obj("orderStatus", status, "orderStatusDesc", statusLabel(status), "creationTime", nowTs()));
    }

    static boolean grabMode(Order o) {
        return !"engineerQuote".equals(o.quoteMode);
    }

    boolean isMine(Order o, Member m) {
        return m != null && Integer.valueOf(m.id).equals(o.engineerId);
    }

    Quote quoteOf(Order o, Member m) {
        for (Quote q : quotes) {
            if (q.orderId == o.id && m != null && q.memberId == m.id) {
                return q;
            }
        }
        return null;
    }

    /**
     * Per viewer: 0 = open to you / not yours to quote, 1 = you quoted (created) or your quote lost
     * (selected), 2 = you were chosen or have the order; none (null) = someone else has the order.
     */
    Integer subStatus(Order o, Member viewer) {
        if (o.engineerId == null) {
            return "engineerQuote".equals(o.quoteMode) && quoteOf(o, viewer) != null ? 1 : 0;
        }
        if (isMine(o, viewer)) {
            return 2;
        }
        return "selected".equals(o.status) ? (quoteOf(o, viewer) != null ? 1 : 0) : null;
    }

    double paidIncrease(Order o) {
        double sum = 0;
        for (JsonObject c : o.increaseCosts) {
            if ("paid".equals(c.get("status").getAsString())) {
                sum += c.get("amount").getAsDouble();
            }
        }
        return sum;
    }

    double orderAmount(Order o) {
        return o.amount != null ? o.amount : (o.budgetAmount != null ? o.budgetAmount : 0);
    }

    double totalAmount(Order o) {
        return orderAmount(o) + paidIncrease(o);
    }

    boolean pendingCancel(Order o) {
        for (JsonObject c : o.cancelApplications) {
            if ("pending".equals(c.get("status").getAsString())) {
                return true;
            }
        }
        return false;
    }

    JsonObject drawingCategory(Order o) {
        if (o.drawingCategory == null) {
            return null;
        }
        String label = dictValue("drawingCategory", o.drawingCategory);
        return obj("key", o.drawingCategory, "value", label, "displayValue", label);
    }

    /** A row of every task-order list (TaskOrderItem). */
    JsonObject orderItem(Order o, Member viewer) {
        return obj("id", o.id, "orderNumber", o.orderNumber, "title", o.title, "status", o.status,
                "subStatus", subStatus(o, viewer), "quoteMode", o.quoteMode, "bigClass", o.bigClass,
                "smallClass", o.smallClass, "description", o.description, "emissionStandard", o.emissionStandard,
                "appointmentTime", o.appointmentTime, "waterVolume", o.waterVolume, "totalAmount", totalAmount(o),
                "paused", o.paused, "cancelApplication", pendingCancel(o), "creationTime", o.creationTime,
                "sewageCategory", o.sewageCategory);
    }

    JsonArray orderAttachments(Order o, String category, boolean withCategory) {
        JsonArray a = new JsonArray();
        for (JsonObject at : o.attachments) {
            if (category == null || category.equals(at.get("category").getAsString())) {
                JsonObject copy = at.deepCopy();
                if (!withCategory) {
                    copy.remove("category");
                }
                a.add(copy);
            }
        }
        return a;
    }

    private JsonObject orderCommon(Order o, Member viewer) {
        boolean mine = isMine(o, viewer);
        return obj("id", o.id, "orderNumber", o.orderNumber, "status", o.status, "subStatus", subStatus(o, viewer),
                "bigClass", o.bigClass, "smallClass", o.smallClass, "quoteMode", o.quoteMode, "title", o.title,
                "sewageCategory", o.sewageCategory, "description", o.description,
                "emissionStandard", o.emissionStandard, "appointmentTime", o.appointmentTime, "remark", o.remark,
                "creationTime", o.creationTime, "waterVolume", o.waterVolume, "totalAmount", totalAmount(o),
                "freeStay", o.freeStay, "freeEat", o.freeEat, "freeToll", o.freeToll, "paused", o.paused,
                "budgetAmount", o.budgetAmount, "entryTime", o.entryTime, "address", withRegionValues(o.address),
                // the orderer's contact in full only to the engineer who has the order; others see it masked
                "contact", mine ? o.contact : maskedContact(o.contact), "drawingCategory", drawingCategory(o));
    }

    private static JsonObject maskedContact(JsonObject c) {
        String name = c.get("name").getAsString(), phone = c.get("phone").getAsString();
        return obj("name", name.substring(0, 1) + "**", "phone", phone.substring(0, 3) + "****" + phone.substring(7));
    }

    /** TaskOrder: the order as the hall shows it. */
    JsonObject orderDetail(Order o, Member viewer) {
        JsonObject d = orderCommon(o, viewer);
        d.add("attachments", orderAttachments(o, "orderAttachment", false));
        return d;
    }

    /** MyTaskOrder: the order as its engineer sees it. */
    JsonObject myOrderDetail(Order o, Member viewer) {
        JsonObject d = orderCommon(o, viewer);
        d.addProperty("orderAmount", orderAmount(o));
        d.add("taskOrderAttachments", orderAttachments(o, null, true));
        d.add("member", obj("id", o.customer.id, "nick", o.customer.nick, "mobilePhone", o.customer.phone));
        if ("completed".equals(o.status) || "settled".equals(o.status)) {
            d.add("feeSettlement", obj("arrived", o.feeArrived, "orderAmount", orderAmount(o),
                    "increaseCostAmount", paidIncrease(o), "totalAmount", totalAmount(o)));
        }
        d.add("appraisal", o.appraisal);
        d.add("taskOrderStatusTraces", list(o.traces));
        d.add("increaseCosts", list(o.increaseCosts));
        d.add("lostIncomeApplications", list(o.lostIncomes));
        d.add("cancelApplications", list(o.cancelApplications));
        return d;
    }

    static JsonArray list(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject i : items) {
            a.add(i.deepCopy());
        }
        return a;
    }

    // ---------------------------------------------------------------- member views

    JsonObject verificationJson(Verification v) {
        if (v == null) {
            return null;
        }
        return obj("id", v.id, "score", v.score, "categories", v.categories.deepCopy(), "verificationTime", ts(v.time),
                "pass", v.pass, "technicalSupports", v.technicalSupports.deepCopy(), "source", v.source);
    }

    /** PersonalInfo (GET member/info). */
    JsonObject personalInfo(Member m) {
        return obj("mobilePhone", m.phone, "nick", m.nick, "portrait", m.portrait, "gender", m.gender,
                "type", m.type, "realNameType", m.realNameType, "grade", m.grade,
                "address", withRegionValues(m.address), "emergencyContact", m.emergencyContact,
                "creditScore", m.creditScore, "about", m.about,
                "weChat", m.weChat == null ? null : obj("nick", m.weChat.get("nick")),
                "invoiceCategory", m.invoiceCategory, "projectCase", m.projectCase, "name", m.name,
                "birthday", m.birthday, "professionalCertificates", Req.array(m.certificates),
                "entryYear", m.entryYear, "overallScore", overallScore(m));
    }

    /** LoginResult.user: the personal info plus the id, token and what the app keeps locally. */
    JsonObject userJson(Member m, String token) {
        JsonObject u = personalInfo(m);
        u.addProperty("id", m.id);
        u.addProperty("token", token);
        u.addProperty("realName", m.realName);
        u.addProperty("joinTime", m.joinTime);
        u.addProperty("emptyPassword", m.walletPassword == null);
        JsonObject cert = verificationJson(lastPassed(m.id));
        if (cert != null) {
            u.add("professionalCertification", cert);
        }
        return u;
    }

    // ---------------------------------------------------------------- time windows

    YearMonth month(long millis) {
        return YearMonth.from(LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()));
    }

    boolean inMonth(long millis, int monthsAgo) {
        return month(millis).equals(month(now()).minusMonths(monthsAgo));
    }
}
