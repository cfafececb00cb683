// Stands in for the service-order platform's backend (not served): messages, feedback, news,
// single pages, the web pages messages link to and the 吐槽大会 page, dictionaries, ad banners
// (with their images), the app version check, Qiniu upload tokens and the platform price table.
package com.jalriza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static com.jalriza.backend.Req.errors;
import static com.jalriza.backend.Req.obj;

final class ContentApi {

    private ContentApi() {
    }

    static void register(BackendServer.Routes r, Store s) {
        r.open("GET", "version/check", q -> versionInfo(s, q.ql("version", 0), q.host));
        r.open("GET", "adSlot/{adSlotCode}/advert", q -> {
            JsonArray out = new JsonArray();
            for (JsonObject b : s.banners.getOrDefault(q.p("adSlotCode"), new ArrayList<>())) {
                JsonObject copy = b.deepCopy();
                copy.addProperty("imageUrl", "http://" + q.host + "/" + b.get("imageUrl").getAsString());
                out.add(copy);
            }
            return out;
        });
        r.open("GET", "news/{type}", q -> news(s, q));
        r.open("GET", "single-page/{identify}", q -> {
            JsonObject p = s.singlePages.get(q.p("identify"));
            if (p == null) {
                throw new Req.Fail(404, "页面不存在");
            }
            p.addProperty("readCount", p.get("readCount").getAsInt() + 1);
            return p.deepCopy();
        });
        r.open("GET", "dictionary/{parentKey}/subtree", q -> {
            JsonArray tree = s.dictionaries.get(q.p("parentKey"));
            if (tree != null) {
                return tree.deepCopy();
            }
            JsonObject node = findAnywhere(s, q.p("parentKey"));
            return node != null && node.has("children") ? node.getAsJsonArray("children").deepCopy() : new JsonArray();
        });
        r.open("GET", "dictionary/{parentKey}", q -> {
            JsonArray level = s.dictionaries.get(q.p("parentKey"));
            if (level == null) {
                JsonObject node = findAnywhere(s, q.p("parentKey"));
                level = node != null && node.has("children") ? node.getAsJsonArray("children") : new JsonArray();
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : level) {
                JsonObject copy = e.getAsJsonObject().deepCopy();
                copy.remove("children");
                out.add(copy);
            }
            return out;
        });
        r.auth("GET", "message", q -> {
            long from = q.q("startDate") == null ? Long.MIN_VALUE : s.parseTs(q.q("startDate"));
            long to = q.q("endDate") == null ? Long.MAX_VALUE
                    : s.parseTs(q.q("endDate")) + (q.q("endDate").length() == 10 ? Store.DAY : 1000);
            List<JsonElement> rows = new ArrayList<>();
            for (Store.Message m : s.messages) {
                if (visible(m, q.me()) && (q.q("type") == null || q.q("type").equals(m.type))
                        && m.time >= from && m.time < to) {
                    rows.add(0, messageJson(s, m, q.host));
                }
            }
            return Req.page(rows, q.page(), q.pageSize());
        });
        r.auth("GET", "message/type/top1", q -> {
            Map<String, Store.Message> latest = new LinkedHashMap<>();
            for (String type : new String[]{"activity", "system", "punish"}) {
                latest.put(type, null);
            }
            for (Store.Message m : s.messages) {
                if (visible(m, q.me())) {
                    latest.put(m.type, m);
                }
            }
            JsonArray out = new JsonArray();
            for (Store.Message m : latest.values()) {
                if (m != null) {
                    out.add(messageJson(s, m, q.host));
                }
            }
            return out;
        });
        r.auth("POST", "feedback", q -> {
            String content = q.str("content", "description", "text", "suggestion");
            if (content == null) {
                content = q.lastString();
            }
            if (content == null || content.trim().isEmpty()) {
                throw new Req.Fail(422, "请填写反馈内容", errors("content", "请填写反馈内容"));
            }
            Store.Feedback f = new Store.Feedback();
            f.id = s.next("feedback");
            f.memberId = q.me().id;
            f.type = q.str("type", "category") != null ? q.str("type", "category") : "建议";
            f.name = q.str("nick", "name") != null ? q.str("nick", "name") : q.me().nick;
            f.phone = q.str("mobilePhone", "phone") != null ? q.str("mobilePhone", "phone") : q.me().phone;
            f.portrait = q.me().portrait;
            f.content = content;
            f.status = "pending";
            f.time = s.now();
            s.feedbacks.add(f);
            return null;
        });
        // the public list shows answered feedback unless another status is asked for
        r.auth("GET", "feedback", q -> feedbacks(s, q, null, q.q("status") == null ? "replied" : q.q("status")));
        r.auth("GET", "my/feedback", q -> feedbacks(s, q, q.me(), q.q("status")));
        r.auth("GET", "qiniu/image/upload/token", q -> uploadToken(s, "images"));
        r.auth("GET", "qiniu/attachment/upload/token", q -> uploadToken(s, "attachments"));
        r.open("GET", "platform-quote", q -> Store.list(s.platformQuotes));
    }

    static JsonObject versionInfo(Store s, long version, String host) {
        return obj("newVersion", s.latestVersion > version, "description", obj("version", s.latestVersion,
                "must", s.latestMust, "content", s.latestContent,
                "url", "http://" + host + "/download/app-" + s.latestVersion + ".apk"));
    }

    /** The latest version's installation file at download/app-{version}.apk; null for other paths. */
    static byte[] apk(Store s, String rawPath) {
        synchronized (s) {
            return rawPath.equals("/download/app-" + s.latestVersion + ".apk") ? s.latestFile : null;
        }
    }

    /** news/{x}: a number is one item's detail, anything else a page of that type. */
    private static Object news(Store s, Req q) {
        String x = q.p("type");
        if (x.matches("\\d+")) {
            for (Store.News n : s.news) {
                if (n.id == Integer.parseInt(x)) {
                    return obj("id", n.id, "type", n.type, "title", n.title, "summary", n.summary,
                            "content", n.content, "creationTime", s.ts(n.time));
                }
            }
            throw new Req.Fail(404, "新闻不存在");
        }
        List<JsonElement> rows = new ArrayList<>();
        for (Store.News n : s.news) {
            if (n.type.equals(x)) {
                rows.add(obj("id", n.id, "title", n.title, "summary", n.summary, "creationTime", s.ts(n.time)));
            }
        }
        return Req.page(rows, q.page(), q.pageSize());
    }

    private static JsonObject findAnywhere(Store s, String key) {
        for (JsonArray tree : s.dictionaries.values()) {
            JsonObject n = Store.findNode(tree, key);
            if (n != null) {
                return n;
            }
        }
        return null;
    }

    private static boolean visible(Store.Message m, Store.Member me) {
        return m.memberId == null || m.memberId == me.id;
    }

    private static JsonObject messageJson(Store s, Store.Message m, String host) {
        return obj("id", m.id, "type", m.type, "title", m.title, "content", m.content, "cover", m.cover,
                "linkUrl", m.linkUrl == null ? null : "http://" + host + "/" + m.linkUrl, "extras", m.extras,
                "creationTime", s.ts(m.time));
    }

    /**
     * The web pages this server serves outside the API: pages/{n}.html (message links) and
     * app/debunk?token= (吐槽大会, for the member of the token). null for any other path; an empty
     * array for a page that does not exist.
     */
    static byte[] page(Store s, String rawPath, Map<String, String> query) {
        String title;
        String body;
        synchronized (s) {
            if (rawPath.equals("/app/debunk")) {
                Store.Member m = query.get("token") == null ? null : s.tokens.get(query.get("token"));
                if (m == null) {
                    return new byte[0];
                }
                title = "吐槽大会";
                body = "<p>" + esc(m.nick) + "，说说您用APP时遇到的不爽，吐槽就有机会获得现金红包。</p>";
            } else if (rawPath.startsWith("/pages/")) {
                String[] p = s.pages.get(rawPath.substring(1));
                if (p == null) {
                    return new byte[0];
                }
                title = esc(p[0]);
                body = p[1];
            } else {
                return null;
            }
        }
        return ("<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body>" + body
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Object feedbacks(Store s, Req q, Store.Member only, String status) {
        List<JsonElement> rows = new ArrayList<>();
        for (Store.Feedback f : s.feedbacks) {
            if ((only == null || f.memberId == only.id) && (status == null || status.equals(f.status))) {
                rows.add(0, obj("id", f.id, "type", f.type, "name", f.name, "portrait", f.portrait,
                        "content", f.content, "replyContent", f.reply, "status", f.status,
                        "creationTime", s.ts(f.time)));
            }
        }
        return Req.page(rows, q.page(), q.pageSize());
    }

    static void replyFeedback(Store s, int id, String reply) {
        for (Store.Feedback f : s.feedbacks) {
            if (f.id == id) {
                f.reply = reply;
                f.status = "replied";
                s.message(f.memberId, "system", "意见反馈回复", reply, null, null);
                return;
            }
        }
        throw new IllegalArgumentException("no feedback " + id);
    }

    /** A token in Qiniu's form accessKey:sign:policy (URL-safe Base64, HMAC-SHA1 over the policy). */
    private static String uploadToken(Store s, String bucket) {
        try {
            String policy = obj("scope", "engineer-" + bucket, "deadline", s.now() / 1000 + 3600).toString();
            Base64.Encoder b64 = Base64.getUrlEncoder();
            String encoded = b64.encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(s.signingKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String sign = b64.encodeToString(mac.doFinal(encoded.getBytes(StandardCharsets.UTF_8)));
            // The first field is this fixed string, whereas a token issued by Qiniu carries the
            // account's access key there; the signature and the encoded policy after it follow
            // Qiniu's layout.
            return "backend-stand-in:" + sign + ":" + encoded;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain PNG (banner images) in a colour derived from the path. */
    static byte[] png(String path) {
        int w = 375, h = 150;
        int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                    .put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
