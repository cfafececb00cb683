// Stands in for Qiniu's cloud storage (not reachable here): the form upload the Qiniu SDK posts
// (multipart fields token, key, file) and the download of what was stored. The SDK reaches this
// server through the host's HTTP proxy setting (http.proxyHost/http.proxyPort, see pom.xml), so it
// posts to its own upload host (Host: upload-z1.qiniup.com, path "/"); the app reads the files back
// under its qiniu_base_url setting, /files/{key} here.
package com.jalriza.backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static com.jalriza.backend.Req.obj;

final class QiniuUpload {

    private QiniuUpload() {
    }

    /** A form upload: checks the token this server signed, stores the file under the key. */
    static Object upload(Store s, String contentType, byte[] body) {
        Map<String, byte[]> form = multipart(contentType, body);
        String token = text(form.get("token"));
        String key = text(form.get("key"));
        byte[] file = form.get("file");
        if (token == null || !validToken(s, token)) {
            throw new Req.Fail(401, "bad token");
        }
        if (file == null) {
            throw new Req.Fail(400, "file is missing");
        }
        if (key == null) {
            key = MemberApi.sha256(Base64.getEncoder().encodeToString(file));
        }
        if (s.files.containsKey(key)) {
            throw new Req.Fail(614, "file exists");
        }
        s.files.put(key, file);
        return obj("key", key, "hash", MemberApi.sha256(Base64.getEncoder().encodeToString(file)).substring(0, 28));
    }

    /** accessKey:sign:policy, the sign being HMAC-SHA1 over the policy with the store's key. */
    private static boolean validToken(Store s, String token) {
        String[] parts = token.split(":");
        if (parts.length != 3) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(s.signingKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String sign = Base64.getUrlEncoder().encodeToString(mac.doFinal(parts[2].getBytes(StandardCharsets.UTF_8)));
            String policy = new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8);
            long deadline = Req.GSON.fromJson(policy, com.google.gson.JsonObject.class).get("deadline").getAsLong();
            return sign.equals(parts[1]) && deadline * 1000 >= s.now();
        } catch (Exception e) {
            return false;
        }
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by field name. */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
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
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int n = headers.indexOf("name=\"");
                if (n >= 0) {
                    String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                    int from = headerEnd + 4;
                    int to = next - 2; // the CRLF before the delimiter
                    byte[] value = new byte[Math.max(0, to - from)];
                    System.arraycopy(body, from, value, 0, value.length);
                    parts.put(name, value);
                }
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
