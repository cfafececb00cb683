// Stands in for the service-order platform's backend (not served): sign-up and login by SMS code,
// WeChat binding, the member's profile, real-name and professional certification, exam exemption,
// technical-support prices, credit score, red packs, appraisals and attention categories.
package com.jalriza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Year;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.jalriza.backend.Req.errors;
import static com.jalriza.backend.Req.obj;

final class MemberApi {

    /** bigClass+smallClass of every service type the app knows (status/ServiceType). */
    static final List<String> SERVICE_TYPES = Arrays.asList("9901", "9902", "9801", "9700", "9601", "9602",
            "9603", "9500", "0100");

    private MemberApi() {
    }

    static void register(BackendServer.Routes r, Store s) {
        r.open("GET", "verificationcode/send", q -> s.sendSmsCode(phone(q.q("phone"), "phone")));
        r.open("POST", "register", q -> register(s, q));
        r.open("POST", "login", q -> login(s, q));
        r.auth("GET", "logout", q -> {
            s.tokens.remove(q.header("Authorization").substring(7).trim());
            return null;
        });
        r.auth("GET", "wechat/oauth/user-info", q -> weChatUser(s, q.q("code")));
        r.auth("PUT", "member/bind/we-chat", q -> bindWeChat(s, q));
        r.auth("GET", "member/info", q -> s.personalInfo(q.me()));
        r.auth("PUT", "member/info", q -> updateInfo(s, q));
        r.auth("PUT", "member/password", q -> updatePhone(s, q));
        r.auth("PUT", "member/certificate", q -> {
            q.me().certificates = q.firstStringList();
            return null;
        });
        r.auth("GET", "member/certificate", q -> obj("certificates", Req.array(q.me().certificates)));
        r.auth("PUT", "member/project-case", q -> {
            q.me().projectCase = obj("description", q.str("description"), "attachments", q.arr("attachments"));
            return null;
        });
        r.auth("POST", "member/real-name-verification", q -> createRealName(s, q));
        r.auth("GET", "member/real-name-verification", q -> realNameJson(s.lastRealName(q.me().id)));
        r.auth("POST", "professional-verification", q -> createVerification(s, q));
        r.auth("GET", "professional-verification", q -> {
            List<JsonElement> rows = new ArrayList<>();
            for (Store.Verification v : s.verifications) {
                if (v.memberId == q.me().id) {
                    rows.add(0, s.verificationJson(v));
                }
            }
            return Req.page(rows, q.page(), q.pageSize());
        });
        r.auth("GET", "professional-verification/last/pass", q -> s.verificationJson(s.lastPassed(q.me().id)));
        r.auth("POST", "professional-verification/exemption-application", q -> createExemption(s, q));
        r.auth("PUT", "professional-verification/technical-support-amount", q -> {
            Store.Verification v = s.lastPassed(q.me().id);
            if (v == null) {
                throw new Req.Fail(409, "尚未通过专业认证");
            }
            v.technicalSupports = technicalSupports(s, q.arr("technicalSupports"), true);
            return s.verificationJson(v);
        });
        r.auth("GET", "credit-score", q -> {
            List<JsonElement> rows = new ArrayList<>();
            for (Store.Credit c : s.credits) {
                if (c.memberId == q.me().id) {
                    rows.add(0, obj("score", c.score, "reason", c.reason, "creationTime", s.ts(c.time)));
                }
            }
            return Req.page(rows, q.page(), q.pageSize());
        });
        r.auth("GET", "redpack/{identity}/can", q -> canClaim(q.me(), q.p("identity")));
        r.auth("POST", "redpack/{identity}", q -> claimRedPack(s, q.me(), q.p("identity")));
        r.auth("GET", "my/received/appraisal", q -> appraisals(s, q, q.me().id, false));
        r.auth("GET", "my/submitted/appraisal", q -> appraisals(s, q, q.me().id, true));
        r.auth("GET", "member/{id}/appraisal", q -> {
            if (!s.members.containsKey(q.pid("id"))) {
                throw new Req.Fail(404, "会员不存在");
            }
            return appraisals(s, q, q.pid("id"), false);
        });
        r.auth("GET", "attention-category", q -> obj("categories", q.me().attention.deepCopy()));
        BackendServer.Handler saveAttention = q -> {
            q.me().attention = categories(q.arr("categories"), false);
            return null;
        };
        r.auth("POST", "attention-category", saveAttention);
        r.auth("PUT", "attention-category", saveAttention);
    }

    // ------------------------------------------------------------------ sign-up and login

    static String phone(String phone, String field) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Req.Fail(422, "手机号格式不正确", errors(field, "手机号格式不正确"));
        }
        return phone;
    }

    // LoginBody/RegisterBody carry (phone, code); their JSON names are taken leniently.
    private static String bodyPhone(Req q) {
        return q.str("phone", "mobilePhone", "name", "account", "mobile", "username");
    }

    private static String bodyCode(Req q) {
        return q.str("smsCode", "code", "verificationCode", "password");
    }

    private static Object register(Store s, Req q) {
        String phone = phone(bodyPhone(q), "phone");
        if (s.memberByPhone(phone) != null) {
            throw new Req.Fail(409, "该手机号已注册");
        }
        if (!s.useSmsCode(phone, bodyCode(q))) {
            throw new Req.Fail(1002, "验证码错误");
        }
        s.newMember(phone);
        return null;
    }

    private static Object login(Store s, Req q) {
        String phone = bodyPhone(q);
        Store.Member m = phone == null ? null : s.memberByPhone(phone);
        if (m == null) {
            return obj("success", false, "status", "Unknown");
        }
        if (m.banned && m.banEndTime != null && s.parseTs(m.banEndTime) > 0 && s.parseTs(m.banEndTime) < s.now()) {
            m.banned = false;
        }
        if (m.banned) {
            return obj("success", false, "status", "Banned", "banReason", m.banReason, "banEndTime", m.banEndTime);
        }
        if (m.locked) {
            return obj("success", false, "status", "Locked");
        }
        if (!s.useSmsCode(phone, bodyCode(q))) {
            if (++m.loginFailures >= Store.MAX_LOGIN_FAILURES) {
                m.locked = true;
                return obj("success", false, "status", "Locked");
            }
            throw new Req.Fail(1002, "验证码错误");
        }
        m.loginFailures = 0;
        String token = s.issueToken(m);
        return obj("success", true, "status", "Normal", "user", s.userJson(m, token));
    }

    /** Back office: a member made without the app; a certified one has a complete profile. */
    static int createMember(Store s, String phone, boolean certified) {
        Store.Member m = s.memberByPhone(phone(phone, "phone"));
        if (m == null) {
            m = s.newMember(phone);
        }
        if (certified && s.lastPassed(m.id) == null) {
            approveRealName(s, m);
            m.entryYear = 2015;
            m.address = obj("province", "320000", "city", "320500", "district", "320506", "detail", "工业园区1号");
            Store.Verification v = new Store.Verification();
            v.id = s.next("verification");
            v.memberId = m.id;
            v.score = 100;
            JsonArray cats = new JsonArray();
            // 6 service types, as many as the app lets a member hold (其他 among them)
            for (String t : Arrays.asList("9901", "9902", "9801", "9601", "9500", "0100")) {
                cats.add(obj("bigClass", t.substring(0, 2), "smallClass", t.substring(2)));
            }
            v.categories = cats;
            v.technicalSupports = new JsonArray();
            v.technicalSupports.add(obj("sewageCategory", "domestic", "sewageCategoryValue", "生活污水",
                    "amount", 500.0, "summary", "生活污水工艺指导"));
            v.pass = true;
            v.source = "backOffice";
            v.time = s.now();
            s.verifications.add(v);
            certify(m);
        }
        return m.id;
    }

    /** Back office: an individual real-name application of the member, made and approved without the app. */
    static void approveRealName(Store s, Store.Member m) {
        String id = "32050619900101" + String.format("%03d", (m.id * 2 + 1) % 1000);
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        Store.RealName r = new Store.RealName();
        r.id = s.next("realName");
        r.memberId = m.id;
        r.data = obj("realNameType", "individual", "name", "工程师" + m.phone.substring(7),
                "idNumber", id + "10X98765432".charAt(sum % 11));
        r.status = "pending";
        r.time = s.now();
        s.realNames.add(r);
        reviewRealName(s, m, true, null);
    }

    private static void certify(Store.Member m) {
        m.type = "certifiedEngineer";
        if (m.grade == null) {
            m.grade = "v1";
        }
    }

    // ------------------------------------------------------------------ WeChat

    /** Turns an authorisation code (once) into a WeChat user {openId, nick}. */
    private static Object weChatUser(Store s, String code) {
        if (code == null) {
            throw new Req.Fail(422, "缺少code", errors("code", "不能为空"));
        }
        if (!s.usedWeChatCodes.add(code)) {
            throw new Req.Fail(400, "code已使用");
        }
        JsonObject user = s.weChatCodes.get(code);
        if (user == null) {
            String hash = sha256(code);
            user = obj("openId", "o" + hash.substring(0, 27), "nick", "微信用户" + hash.substring(0, 4));
        }
        s.weChatUsers.put(user.get("openId").getAsString(), user);
        return user.deepCopy();
    }

    private static Object bindWeChat(Store s, Req q) {
        String openId = q.str("openId", "openid");
        if (openId == null || !s.weChatUsers.containsKey(openId)) {
            throw new Req.Fail(422, "微信未授权", errors("openId", "微信未授权"));
        }
        for (Store.Member other : s.members.values()) {
            if (other != q.me() && other.weChat != null && openId.equals(other.weChat.get("openId").getAsString())) {
                throw new Req.Fail(409, "该微信已绑定其他账号");
            }
        }
        String nick = q.str("nick", "nickname");
        q.me().weChat = obj("openId", openId,
                "nick", nick != null ? nick : s.weChatUsers.get(openId).get("nick").getAsString(), "name", q.str("name"));
        return null;
    }

    static String sha256(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ profile

    private static Object updateInfo(Store s, Req q) {
        Store.Member m = q.me();
        JsonObject errs = new JsonObject();
        Double entryYear = q.num("entryYear");
        if (entryYear != null && (entryYear < 1950 || entryYear > Year.now().getValue())) {
            errs.add("entryYear", errors("entryYear", "入行年份不正确").get("entryYear"));
        }
        String invoice = q.str("invoiceCategory");
        if (invoice != null && Store.findNode(s.dictionaries.get("invoiceCategory"), invoice) == null) {
            errs.add("invoiceCategory", errors("invoiceCategory", "发票类型不正确").get("invoiceCategory"));
        }
        String nick = q.str("nick");
        if (q.body().has("nick") && (nick == null || nick.length() > 20)) {
            errs.add("nick", errors("nick", "昵称为1-20个字").get("nick"));
        }
        JsonObject address = q.obj("address");
        if (address != null && (!address.has("province")
                || Store.findNode(s.dictionaries.get("region"), address.get("province").getAsString()) == null)) {
            errs.add("address", errors("address", "地区不正确").get("address"));
        }
        if (errs.size() > 0) {
            throw new Req.Fail(422, "参数验证失败", errs);
        }
        if (entryYear != null) {
            m.entryYear = entryYear.intValue();
        }
        if (invoice != null) {
            m.invoiceCategory = invoice;
        }
        if (nick != null) {
            m.nick = nick;
        }
        if (q.str("portrait") != null) {
            m.portrait = q.str("portrait");
        }
        if (address != null) {
            m.address = address.deepCopy();
        }
        if (q.obj("emergencyContact") != null) {
            m.emergencyContact = q.obj("emergencyContact").deepCopy();
        }
        if (q.body().has("about")) {
            m.about = q.str("about");
        }
        return null;
    }

    /** PUT member/password changes the phone (UpdateMobilePhone: new phone + SMS code sent to it). */
    private static Object updatePhone(Store s, Req q) {
        String phone = phone(q.str("mobilePhone", "phone", "newPhone", "mobile"), "mobilePhone");
        Store.Member other = s.memberByPhone(phone);
        if (other != null) {
            throw new Req.Fail(409, other == q.me() ? "新手机号与原手机号相同" : "该手机号已注册");
        }
        if (!s.useSmsCode(phone, q.str("code", "verificationCode", "smsCode", "password"))) {
            throw new Req.Fail(1002, "验证码错误");
        }
        q.me().phone = phone;
        return null;
    }

    // ------------------------------------------------------------------ real-name certification

    private static Object createRealName(Store s, Req q) {
        Store.Member m = q.me();
        RealNameCheck c = new RealNameCheck(q);
        String type = q.str("realNameType");
        if (!"individual".equals(type) && !"enterprise".equals(type)) {
            c.error("realNameType", "认证类型不正确");
        }
        if ("individual".equals(type)) {
            c.required("name", "姓名不能为空");
            c.idNumber(true);
            c.required("idCardFront", "请上传身份证正面照");
            c.required("idCardBack", "请上传身份证反面照");
        } else if ("enterprise".equals(type)) {
            c.required("companyName", "企业名称不能为空");
            c.required("businessLicense", "请上传营业执照");
            String no = q.str("businessLicenseNumber");
            if (no == null || !no.matches("[0-9A-Za-z]{15}|[0-9A-Za-z]{18}")) {
                c.error("businessLicenseNumber", "统一社会信用代码不正确");
            }
            c.idNumber(false);
        }
        if (c.errors.size() > 0) {
            throw new Req.Fail(422, "参数验证失败", c.errors);
        }
        for (Store.RealName r : s.realNames) {
            if (r.memberId == m.id && "pending".equals(r.status)) {
                throw new Req.Fail(409, "实名认证正在审核中");
            }
        }
        Store.RealName r = new Store.RealName();
        r.id = s.next("realName");
        r.memberId = m.id;
        r.data = q.body().deepCopy();
        r.status = "pending";
        r.time = s.now();
        s.realNames.add(r);
        int pending = 0;
        for (Store.RealName x : s.realNames) {
            if ("pending".equals(x.status)) {
                pending++;
            }
        }
        return obj("pendingCount", pending, "estimatedTime", s.ts(s.now() + pending * 2 * 60 * Store.MINUTE));
    }

    private static final class RealNameCheck {
        final Req q;
        final JsonObject errors = new JsonObject();

        RealNameCheck(Req q) {
            this.q = q;
        }

        void error(String field, String msg) {
            errors.add(field, Req.errors(field, msg).get(field));
        }

        void required(String field, String msg) {
            if (q.str(field) == null) {
                error(field, msg);
            }
        }

        void idNumber(boolean required) {
            String id = q.str("idNumber");
            if (id == null ? required : !validId(id)) {
                error("idNumber", "身份证号不正确");
            }
        }
    }

    /** 18-character resident ID with the GB 11643 check character. */
    static boolean validId(String id) {
        if (!id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    static JsonObject realNameJson(Store.RealName r) {
        if (r == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        for (String f : new String[]{"realNameType", "companyName", "businessLicenseNumber", "businessLicense", "name",
                "idNumber", "idCardFront", "idCardBack"}) {
            if (r.data.has(f)) {
                o.add(f, r.data.get(f));
            }
        }
        o.addProperty("showCompanyName", r.data.has("showCompanyName") && r.data.get("showCompanyName").getAsBoolean());
        o.addProperty("status", r.status);
        o.addProperty("verificationFailReason", r.failReason);
        return o;
    }

    static void reviewRealName(Store s, Store.Member m, boolean pass, String reason) {
        Store.RealName r = s.lastRealName(m.id);
        if (r == null || !"pending".equals(r.status)) {
            throw new IllegalStateException("no pending real-name application for " + m.phone);
        }
        r.status = pass ? "success" : "failure";
        r.failReason = pass ? null : reason;
        if (pass) {
            String type = r.data.get("realNameType").getAsString();
            m.realNameType = type;
            String name = r.data.has("name") ? r.data.get("name").getAsString() : null;
            m.realName = name != null ? name : r.data.get("companyName").getAsString();
            String id = r.data.has("idNumber") ? r.data.get("idNumber").getAsString() : null;
            if (name != null && id != null && validId(id)) {
                m.name = name;
                m.gender = (id.charAt(16) - '0') % 2 == 1 ? "male" : "female";
                m.birthday = id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14);
            }
        }
        s.message(m.id, "system", "实名认证结果", pass ? "您的实名认证已通过" : "您的实名认证未通过：" + reason,
                "realNameVerification", Req.tree(pass));
    }

    // ------------------------------------------------------------------ professional certification

    /** Known service categories [{bigClass, smallClass}]; 422 otherwise. */
    static JsonArray categories(JsonArray in, boolean required) {
        if (required && in.size() == 0) {
            throw new Req.Fail(422, "请选择服务类型", errors("categories", "请选择服务类型"));
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : in) {
            JsonObject c = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            String big = c.has("bigClass") ? c.get("bigClass").getAsString() : "";
            String small = c.has("smallClass") ? c.get("smallClass").getAsString() : "";
            if (!SERVICE_TYPES.contains(big + small)) {
                throw new Req.Fail(422, "服务类型不正确", errors("categories", "未知的服务类型 " + big + small));
            }
            out.add(obj("bigClass", big, "smallClass", small));
        }
        return out;
    }

    static boolean hasTechnicalSupport(JsonArray categories) {
        for (JsonElement e : categories) {
            if ("97".equals(e.getAsJsonObject().get("bigClass").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** Technical-support prices per sewage category; errors are keyed "technicalSupports". */
    static JsonArray technicalSupports(Store s, JsonArray in, boolean required) {
        if (required && in.size() == 0) {
            throw new Req.Fail(422, "请选择污水类型", errors("technicalSupports", "请选择污水类型"));
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : in) {
            JsonObject t = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            String key = t.has("sewageCategory") && !t.get("sewageCategory").isJsonNull()
                    ? t.get("sewageCategory").getAsString() : null;
            String label = s.dictValue("sewage", key);
            double amount = t.has("amount") && !t.get("amount").isJsonNull() ? t.get("amount").getAsDouble() : 0;
            if (label == null) {
                throw new Req.Fail(422, "污水类型不正确", errors("technicalSupports", "未知的污水类型 " + key));
            }
            if (amount <= 0) {
                throw new Req.Fail(422, "技术指导价格不正确", errors("technicalSupports", label + " 的价格必须大于0"));
            }
            out.add(obj("sewageCategory", key, "sewageCategoryValue", label, "amount", amount,
                    "summary", t.has("summary") && !t.get("summary").isJsonNull() ? t.get("summary").getAsString() : null));
        }
        return out;
    }

    private static Object createVerification(Store s, Req q) {
        Store.Member m = q.me();
        JsonArray cats = categories(q.arr("categories"), true);
        JsonArray supports = technicalSupports(s, q.arr("technicalSupports"), hasTechnicalSupport(cats));
        Double score = q.num("score");
        Store.Verification v = new Store.Verification();
        v.id = s.next("verification");
        v.memberId = m.id;
        v.score = score == null ? 0 : score.intValue();
        v.categories = cats;
        v.technicalSupports = supports;
        v.pass = v.score >= Store.PASS_SCORE;
        v.source = "exam";
        v.time = s.now();
        s.verifications.add(v);
        if (v.pass) {
            certify(m);
            String identity = q.header("redPackIdentity");
            if (identity != null && !m.redPackClaimed) {
                m.redPackIdentity = identity;
            }
        }
        // the app reads the professionalVerification sub type as an exemption result: the exam's has none
        s.message(m.id, "system", "专业认证结果", v.pass ? "恭喜您通过专业认证，得分" + v.score : "专业认证未通过，得分" + v.score,
                null, null);
        return s.verificationJson(v);
    }

    private static Object createExemption(Store s, Req q) {
        Store.Member m = q.me();
        if (q.str("experience") == null) {
            throw new Req.Fail(422, "请输入相关从业经历", errors("experience", "请输入相关从业经历"));
        }
        JsonArray cats = categories(q.arr("categories"), true);
        JsonArray supports = technicalSupports(s, q.arr("technicalSupports"), hasTechnicalSupport(cats));
        for (Store.Exemption e : s.exemptions) {
            if (e.memberId == m.id && "pending".equals(e.status)) {
                throw new Req.Fail(409, "免考申请正在审核中");
            }
        }
        Store.Exemption e = new Store.Exemption();
        e.id = s.next("exemption");
        e.memberId = m.id;
        e.data = obj("attachments", q.arr("attachments"), "experience", q.str("experience"),
                "categories", cats, "technicalSupports", supports);
        e.status = "pending";
        e.time = s.now();
        s.exemptions.add(e);
        return null;
    }

    static void reviewExemption(Store s, Store.Member m, boolean pass) {
        Store.Exemption e = null;
        for (Store.Exemption x : s.exemptions) {
            if (x.memberId == m.id && "pending".equals(x.status)) {
                e = x;
            }
        }
        if (e == null) {
            throw new IllegalStateException("no pending exemption application for " + m.phone);
        }
        e.status = pass ? "approved" : "rejected";
        Store.Verification v = new Store.Verification();
        v.id = s.next("verification");
        v.memberId = m.id;
        v.score = pass ? 100 : 0;
        v.categories = e.data.getAsJsonArray("categories");
        v.technicalSupports = e.data.getAsJsonArray("technicalSupports");
        v.pass = pass;
        v.source = "exemption";
        v.time = s.now();
        s.verifications.add(v);
        if (pass) {
            certify(m);
        }
        s.message(m.id, "system", "免考申请结果", pass ? "您的免考申请已通过" : "您的免考申请未通过",
                "professionalVerification", obj("id", v.id, "pass", pass));
    }

    // ------------------------------------------------------------------ red pack, appraisals

    private static boolean canClaim(Store.Member m, String identity) {
        return identity.equals(m.redPackIdentity) && !m.redPackClaimed;
    }

    private static Object claimRedPack(Store s, Store.Member m, String identity) {
        if (!canClaim(m, identity)) {
            throw new Req.Fail(409, "没有可领取的红包");
        }
        int cents = 100 + s.random.nextInt(1901);
        m.redPackClaimed = true;
        m.balance += cents / 100.0;
        s.entry(m, "balance", "enter", "redPack", cents / 100.0, "认证红包");
        return cents;
    }

    private static String level(double avg) {
        return avg >= 4 ? "good" : avg >= 3 ? "median" : "bad";
    }

    /** Appraisals the orderers gave the member (received) or the member gave them (submitted). */
    private static Object appraisals(Store s, Req q, int memberId, boolean submitted) {
        String want = q.q("appraisalLevel");
        List<JsonElement> rows = new ArrayList<>();
        for (Store.Order o : s.orders.values()) {
            JsonObject a = submitted ? o.engineerAppraisal : o.appraisal;
            if (a == null || !Integer.valueOf(memberId).equals(o.engineerId)) {
                continue;
            }
            double avg = (a.get("serviceAttitude").getAsInt() + a.get("serviceQuality").getAsInt()
                    + a.get("technologicalLevel").getAsInt()) / 3.0;
            String lv = level(avg);
            boolean filter = "good".equals(want) || "median".equals(want) || "bad".equals(want);
            if (filter && !lv.equals(want)) {
                continue;
            }
            JsonObject row = a.deepCopy();
            row.addProperty("id", o.id);
            row.addProperty("orderNumber", o.orderNumber);
            row.addProperty("title", o.title);
            row.addProperty("appraisalLevel", lv);
            rows.add(0, row);
        }
        return Req.page(rows, q.page(), q.pageSize());
    }
}
