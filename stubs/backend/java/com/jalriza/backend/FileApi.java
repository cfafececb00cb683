// Stands in for the service-order platform's backend (not served): the file storage the app uploads
// to with the Qiniu SDK. Qiniu's upload host is the cloud's; the test host routes plain-HTTP requests
// for other hosts through this server as its HTTP proxy (http.proxyHost/http.proxyPort), so a form
// upload for a Qiniu upload host arrives here and is answered with Qiniu's form-upload protocol
// (multipart fields token, key, file, crc32; JSON {hash, key} or {error}). The stored files are
// served back under /files/{key}, the address the app builds from its qiniu_base_url setting.
package com.jalriza.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class FileApi {

    private FileApi() {
    }

    /** Qiniu's upload hosts (upload-z1.qiniup.com, up-z1.qbox.me, ...). */
    static boolean isUploadHost(String host) {
        if (host == null) {
            return false;
        }
        String h = host.replaceAll(":\\d+$", "").toLowerCase();
        return h.matches("(upload|up)(-[a-z0-9]+)?\\.(qiniup\\.com|qbox\\.me)");
    }

    /** A request the host sent through this server as its proxy: the request line names another host. */
    static boolean isProxied(HttpExchange ex) {
        return ex.getRequestURI().getHost() != null;
    }

    /** Answers a request meant for another host: a form upload for Qiniu's upload host, else 502. */
    static void proxied(Store s, HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (!isUploadHost(host) || !"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            send(ex, 502, "text/plain", ("no route to " + host).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = readAll(ex.getRequestBody());
        Map<String, Part> form = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
        int status;
        JsonObject answer;
        synchronized (s) {
            try {
                answer = upload(s, form);
                status = 200;
            } catch (Req.Fail f) {
                answer = Req.obj("error", f.getMessage());
                status = f.status;
            }
        }
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        send(ex, status, "application/json", Req.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject upload(Store s, Map<String, Part> form) {
        Part token = form.get("token");
        Part file = form.get("file");
        if (token == null) {
            throw new Req.Fail(401, "token not specified");
        }
        if (file == null) {
            throw new Req.Fail(400, "file not specified");
        }
        String bucket = bucketOf(s, new String(token.data, StandardCharsets.UTF_8));
        Part crc = form.get("crc32");
        if (crc != null) {
            CRC32 c = new CRC32();
            c.update(file.data);
            if (!String.valueOf(c.getValue()).equals(new String(crc.data, StandardCharsets.UTF_8).trim())) {
                throw new Req.Fail(406, "crc32 not match");
            }
        }
        Part keyPart = form.get("key");
        String key = keyPart != null ? new String(keyPart.data, StandardCharsets.UTF_8) : hash(file.data);
        if (s.files.containsKey(key)) {
            throw new Req.Fail(614, "file exists");
        }
        Store.StoredFile f = new Store.StoredFile();
        f.bucket = bucket;
        f.name = file.fileName;
        f.data = file.data;
        f.time = s.now();
        s.files.put(key, f);
        return Req.obj("hash", hash(file.data), "key", key);
    }

    /** Checks a token of ContentApi.uploadToken (signature and deadline) and gives its bucket. */
    private static String bucketOf(Store s, String token) {
        String[] parts = token.split(":");
        if (parts.length != 3) {
            throw new Req.Fail(401, "bad token");
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(s.signingKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String sign = Base64.getUrlEncoder().encodeToString(mac.doFinal(parts[2].getBytes(StandardCharsets.UTF_8)));
            if (!sign.equals(parts[1])) {
                throw new Req.Fail(401, "bad token");
            }
            JsonObject policy = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(parts[2]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            if (policy.get("deadline").getAsLong() < s.now() / 1000) {
                throw new Req.Fail(401, "token out of date");
            }
            return policy.get("scope").getAsString();
        } catch (Req.Fail f) {
            throw f;
        } catch (Exception e) {
            throw new Req.Fail(401, "bad token");
        }
    }

    /** GET/HEAD /files/{key}: a stored file. */
    static void serve(Store s, HttpExchange ex, String rawPath) throws IOException {
        String key = BackendServer.decode(rawPath.substring("/files/".length()));
        Store.StoredFile f;
        synchronized (s) {
            f = s.files.get(key);
        }
        if (f == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/octet-stream", f.data);
    }

    /**
     * This gives the URL-safe Base64 of the plain SHA-1 digest, unlike Qiniu's etag, which puts a
     * 0x16 byte before the SHA-1 of a file of up to 4 MB and, for larger files, hashes the digests
     * of its blocks instead; the same value becomes the key when the form has none.
     */
    private static String hash(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(data);
            return Base64.getUrlEncoder().encodeToString(d);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ multipart/form-data

    static final class Part {
        String fileName;
        byte[] data;
    }

    private static Map<String, Part> multipart(String contentType, byte[] body) {
        Map<String, Part> parts = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "").trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            String name = attribute(headers, "name");
            if (name != null) {
                Part p = new Part();
                p.fileName = attribute(headers, "filename");
                // the content ends with the CRLF before the next delimiter
                p.data = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
                parts.put(name, p);
            }
            pos = next;
        }
        return parts;
    }

    private static String attribute(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
        }
        ex.sendResponseHeaders(code, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }
}
