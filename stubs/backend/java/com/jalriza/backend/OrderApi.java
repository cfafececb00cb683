// Stands in for the service-order platform's backend (not served): the order hall, grabbing and
// quoting, the engineer's own orders and their course (start/end of service, acceptance by code,
// fee settlement, cancel/extra-fee/lost-income applications, virtual number, attachment mail),
// quotation records, complaints/after-sales and refunds, leaderboards and statistics.
package com.jalriza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static com.jalriza.backend.Req.errors;
import static com.jalriza.backend.Req.obj;

final class OrderApi {

    /** The engineer's orders that are taken but not yet begun. */
    static final List<String> PENDING = Arrays.asList("selected", "paid", "grabbed");
    static final List<String> WORKING = Arrays.asList("selected", "paid", "grabbed", "serviceStarted", "serviceEnded");
    /** A quote within this interval of the member's previous one is refused with 1001. */
    static final long QUOTE_INTERVAL = 3000;

    private OrderApi() {
    }

    static void register(BackendServer.Routes r, Store s) {
        // ---- hall
        r.open("GET", "task-order", q -> list(s, q, o -> true));
        // the orders the hall count counts
        r.auth("GET", "task-order/enable-quote-or-grab", q -> list(s, q, o -> enableQuote(s, o, q.me) || enableGrab(o)));
        r.open("GET", "task-order/status/count", q -> hallCount(s, q.me));
        r.open("GET", "task-order/{id}", q -> s.orderDetail(s.order(q.pid("id")), q.me));
        r.auth("PUT", "task-order/{id}/grab", q -> grab(s, q.me(), s.order(q.pid("id"))));
        r.auth("PUT", "task-order/{id}/engineer-quote", q -> quote(s, q));
        r.auth("GET", "task-order/{id}/engineer-quote", q -> {
            List<JsonElement> out = new ArrayList<>();
            for (Store.Quote x : s.quotes) {
                if (x.orderId == q.pid("id")) {
                    Store.Member e = s.members.get(x.memberId);
                    out.add(obj("id", x.id, "engineer", obj("id", e.id, "name", e.nick,
                            "mobilePhone", e == q.me() ? e.phone : null), "amount", x.amount, "reason", x.reason,
                            "win", x.win != null && x.win));
                }
            }
            return out;
        });
        r.auth("PUT", "task-order/{orderId}/engineer-quote/{quoteId}/select", q -> {
            Store.Order o = s.order(q.pid("orderId"));
            for (Store.Quote x : s.quotes) {
                if (x.id == q.pid("quoteId") && x.orderId == o.id) {
                    selectQuote(s, o, s.members.get(x.memberId));
                    return null;
                }
            }
            throw new Req.Fail(404, "报价不存在");
        });

        // ---- the engineer's orders
        r.auth("GET", "my/task-order/{id}", q -> s.myOrderDetail(mine(s, q), q.me()));
        r.auth("GET", "my/task-order", q -> list(s, q, o -> s.isMine(o, q.me())));
        r.auth("GET", "my/grabbed/task-order", q -> list(s, q, o -> s.isMine(o, q.me()) && statusGroup(o, q.q("status"))
                && keyword(o, q.q("keyword"))));
        r.auth("GET", "my/timeout/task-order", q -> list(s, q, o -> s.isMine(o, q.me()) && PENDING.contains(o.status)
                && s.parseTs(o.appointmentTime) > 0 && s.parseTs(o.appointmentTime) < s.now()));
        r.auth("GET", "my/task-order/status/count", q -> {
            JsonObject c = obj("pending", 0, "serviceStarted", 0, "serviceEnded", 0, "completed", 0, "settled", 0,
                    "cancelled", 0);
            for (Store.Order o : s.orders.values()) {
                if (s.isMine(o, q.me())) {
                    String key = PENDING.contains(o.status) ? "pending" : o.status;
                    if (c.has(key)) {
                        c.addProperty(key, c.get(key).getAsInt() + 1);
                    }
                }
            }
            return c;
        });
        r.auth("GET", "my/task-order/quote", q -> {
            List<JsonElement> rows = new ArrayList<>();
            for (Store.Quote x : s.quotes) {
                if (x.memberId == q.me().id) {
                    Store.Order o = s.order(x.orderId);
                    rows.add(0, obj("id", o.id, "quoteId", x.id, "orderNumber", o.orderNumber, "title", o.title,
                            "status", o.status, "win", x.win != null && x.win, "amount", (double) x.amount,
                            "reason", x.reason, "bigClass", o.bigClass, "smallClass", o.smallClass,
                            "appointmentTime", o.appointmentTime, "description", o.description,
                            "creationTime", x.creationTime));
                }
            }
            return Req.page(rows, q.page(), q.pageSize());
        });

        // ---- the course of an order
        r.auth("PUT", "task-order/{id}/start-service", q -> {
            Store.Order o = mine(s, q);
            notPaused(o);
            if (!Arrays.asList("grabbed", "paid").contains(o.status)) {
                throw new Req.Fail(409, "当前状态不能开始服务");
            }
            if (s.pendingCancel(o)) {
                throw new Req.Fail(409, "取消申请处理中");
            }
            s.setStatus(o, "serviceStarted");
            return null;
        });
        r.auth("PUT", "task-order/{id}/end-service", q -> {
            Store.Order o = mine(s, q);
            notPaused(o);
            if (!"serviceStarted".equals(o.status)) {
                throw new Req.Fail(409, "当前状态不能结束服务");
            }
            addAttachments(s, o, q, false);
            s.setStatus(o, "serviceEnded");
            return null;
        });
        r.auth("POST", "task-order/{id}/end-service-attachment", q -> {
            Store.Order o = mine(s, q);
            if (!Arrays.asList("serviceStarted", "serviceEnded", "completed").contains(o.status)) {
                throw new Req.Fail(409, "当前状态不能上传附件");
            }
            addAttachments(s, o, q, true);
            return null;
        });
        r.auth("GET", "task-order/{id}/acceptance/verification-code/send", q -> {
            Store.Order o = mine(s, q);
            if (!"serviceEnded".equals(o.status)) {
                throw new Req.Fail(409, "服务完成后才能验收");
            }
            if (o.acceptanceSentAt > 0 && s.now() - o.acceptanceSentAt < Store.RESEND_INTERVAL) {
                throw new Req.Fail(1001, "请求过于频繁");
            }
            // the code goes to the orderer's phone; the engineer asks them for it
            o.acceptanceCode = s.digits(6);
            o.acceptanceSentAt = s.now();
            return o.acceptanceCode;
        });
        r.auth("PUT", "task-order/{id}/acceptance", q -> {
            Store.Order o = mine(s, q);
            if (!"serviceEnded".equals(o.status)) {
                throw new Req.Fail(409, "当前状态不能验收");
            }
            String code = q.str("verificationCode", "code");
            if (o.acceptanceCode == null || o.acceptanceSentAt <= 0 || !o.acceptanceCode.equals(code)
                    || s.now() - o.acceptanceSentAt > 3 * Store.CODE_VALIDITY) {
                throw new Req.Fail(1002, "验证码错误");
            }
            o.acceptanceSentAt = -1;
            s.setStatus(o, "completed");
            return null;
        });
        r.auth("GET", "task-order/{id}/fee-settlement/preview", q -> {
            Store.Order o = mine(s, q);
            if (!"completed".equals(o.status) && !"settled".equals(o.status)) {
                throw new Req.Fail(409, "验收后才能结算");
            }
            return obj("orderAmount", s.orderAmount(o), "increaseCostAmount", s.paidIncrease(o),
                    "totalAmount", s.totalAmount(o));
        });
        r.auth("PUT", "task-order/{id}/fee-settlement", q -> settle(s, mine(s, q)));
        BackendServer.Handler cancel = q -> applyCancel(s, q, mine(s, q));
        r.auth("POST", "task-order/{id}/application/cancel", cancel);
        r.auth("PUT", "task-order/{id}/cancel", cancel);
        r.auth("PUT", "task-order/{id}/appraisal", q -> {
            Store.Order o = mine(s, q);
            if (!"completed".equals(o.status) && !"settled".equals(o.status)) {
                throw new Req.Fail(409, "验收后才能评价");
            }
            o.engineerAppraisal = appraisal(s, stars(q, "serviceAttitude"), stars(q, "serviceQuality"),
                    stars(q, "technologicalLevel"), q.str("comment"));
            return null;
        });
        r.auth("POST", "task-order/{taskOrderId}/increase-cost", q -> increaseCost(s, q, mine(s, q, "taskOrderId")));
        r.auth("POST", "task-order/{taskOrderId}/lost-income-application", q -> {
            Store.Order o = mine(s, q, "taskOrderId");
            if (!WORKING.contains(o.status)) {
                throw new Req.Fail(409, "当前状态不能申请");
            }
            if (pending(o.lostIncomes)) {
                throw new Req.Fail(409, "已有申请在处理中");
            }
            String reason = q.str("reason", "content", "remark") != null ? q.str("reason", "content", "remark") : q.firstString();
            if (reason == null) {
                throw new Req.Fail(422, "请填写原因", errors("reason", "请填写原因"));
            }
            o.lostIncomes.add(obj("id", s.next("lostIncome"), "status", "pending", "reason", reason,
                    "creationTime", s.nowTs()));
            return null;
        });
        r.auth("GET", "task-order/{id}/phone", q -> {
            Store.Order o = mine(s, q);
            if ("settled".equals(o.status) || "cancelled".equals(o.status)) {
                throw new Req.Fail(409, "订单已结束");
            }
            if (o.virtualPhone == null || o.virtualExpiresAt <= s.now()) {
                o.virtualPhone = "170" + s.digits(8);
                o.virtualExpiresAt = s.now() + Store.VIRTUAL_PHONE_TTL;
            }
            return obj("virtualPhone", o.virtualPhone, "expiration", (int) ((o.virtualExpiresAt - s.now()) / 1000));
        });
        r.auth("PUT", "task-order/{id}/attachment/{attachmentCategory}/main-to/{mailAddress}", q -> {
            // the plan can be read before the order is taken (evaluation-plan orders in the hall)
            Store.Order o = s.order(q.pid("id"));
            if (!s.isMine(o, q.me())) {
                certified(q.me());
            }
            String mail = q.p("mailAddress");
            if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) {
                throw new Req.Fail(422, "邮箱格式不正确", errors("mailAddress", "邮箱格式不正确"));
            }
            if (s.orderAttachments(o, q.p("attachmentCategory"), false).size() == 0) {
                throw new Req.Fail(409, "没有可发送的附件");
            }
            o.mails.add(q.p("attachmentCategory") + " -> " + mail);
            return null;
        });
        r.auth("POST", "task-order/{id}/pay", q -> {
            throw new Req.Fail(409, "任务单由下单方支付");
        });
        r.auth("GET", "task-order/{id}/pay/status", q -> {
            Store.Order o = s.order(q.pid("id"));
            return !"created".equals(o.status) && !"selected".equals(o.status);
        });

        // ---- complaints, after-sales, refunds
        r.auth("GET", "complaint-aftersale", q -> {
            if (q.q("platform") != null) {
                // getAppVersionInfo shares this path; it is told apart by its parameters
                return ContentApi.versionInfo(s, q.ql("version", 0), q.host);
            }
            return cases(s, q, c -> !"refund".equals(c.type) && (q.q("type") == null || q.q("type").equals(c.type))
                    && (q.q("status") == null || q.q("status").equals(c.status)), "status");
        });
        r.auth("GET", "refund-record", q -> cases(s, q, c -> "refund".equals(c.type), "refundStatus"));

        // ---- leaderboards, statistics
        r.auth("GET", "{type}/leaderboard", q -> {
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject e : ranking(s, q.p("type"), null)) {
                Store.Member m = s.members.get(e.get("id").getAsInt());
                rows.add(obj("ranking", e.get("ranking"), "score", e.get("score"),
                        "member", obj("id", m.id, "nick", m.nick, "portrait", m.portrait)));
            }
            return Req.page(rows, q.page(), q.pageSize());
        });
        r.auth("GET", "my/{type}/leaderboard/ranking", q -> {
            for (JsonObject e : ranking(s, q.p("type"), q.me())) {
                if (e.get("id").getAsInt() == q.me().id) {
                    return obj("ranking", e.get("ranking"), "score", e.get("score"));
                }
            }
            throw new Req.Fail(404, "没有排名");
        });
        r.auth("GET", "engineer-statistic", q -> statistic(s, q.me()));
    }

    // ------------------------------------------------------------------ lists

    private static Object list(Store s, Req q, Predicate<Store.Order> which) {
        List<JsonElement> rows = new ArrayList<>();
        for (Store.Order o : s.orders.values()) {
            if (which.test(o) && filters(o, q)) {
                rows.add(0, s.orderItem(o, q.me));
            }
        }
        return Req.page(rows, q.page(), q.pageSize());
    }

    /** quoteMode (userAndPlatformQuote = the orderer's or the platform's price), province key, bigClass, smallClass. */
    private static boolean filters(Store.Order o, Req q) {
        String mode = q.q("quoteMode");
        if (mode != null && !mode.equals(o.quoteMode)
                && !("userAndPlatformQuote".equals(mode) && !"engineerQuote".equals(o.quoteMode))) {
            return false;
        }
        String province = q.q("province");
        if (province != null && (o.address == null || !province.equals(o.address.get("province").getAsString()))) {
            return false;
        }
        return (q.q("bigClass") == null || q.q("bigClass").equals(o.bigClass))
                && (q.q("smallClass") == null || q.q("smallClass").equals(o.smallClass));
    }

    /** inProgress, working, pending, or one order status; null = all. */
    private static boolean statusGroup(Store.Order o, String group) {
        if (group == null) {
            return true;
        }
        switch (group) {
            case "inProgress": return !"settled".equals(o.status) && !"cancelled".equals(o.status);
            case "working": return WORKING.contains(o.status);
            case "pending": return PENDING.contains(o.status);
            default: return group.equals(o.status);
        }
    }

    private static boolean keyword(Store.Order o, String k) {
        if (k == null) {
            return true;
        }
        return o.orderNumber.contains(k) || o.title.contains(k) || o.description.contains(k)
                || o.contact.get("name").getAsString().contains(k) || o.contact.get("phone").getAsString().contains(k);
    }

    /** An engineer-quote order still open for quotes that this engineer has not quoted. */
    private static boolean enableQuote(Store s, Store.Order o, Store.Member me) {
        return o.engineerId == null && "engineerQuote".equals(o.quoteMode) && "created".equals(o.status)
                && s.quoteOf(o, me) == null;
    }

    private static boolean enableGrab(Store.Order o) {
        return o.engineerId == null && Store.grabMode(o) && ("created".equals(o.status) || "paid".equals(o.status));
    }

    private static JsonObject hallCount(Store s, Store.Member me) {
        int quote = 0, grab = 0, progress = 0;
        for (Store.Order o : s.orders.values()) {
            if (enableQuote(s, o, me)) {
                quote++;
            }
            if (enableGrab(o)) {
                grab++;
            }
            if (s.isMine(o, me) && !"settled".equals(o.status) && !"cancelled".equals(o.status)) {
                progress++;
            }
        }
        return obj("enableQuote", quote, "enableGrab", grab, "inProgress", progress, "all", s.orders.size());
    }

    // ------------------------------------------------------------------ taking an order

    private static void certified(Store.Member m) {
        if (!"certifiedEngineer".equals(m.type)) {
            throw new Req.Fail(403, "请先通过专业认证");
        }
    }

    private static void notPaused(Store.Order o) {
        if (o.paused) {
            throw new Req.Fail(409, "订单已挂起");
        }
    }

    private static Object grab(Store s, Store.Member m, Store.Order o) {
        certified(m);
        if (!Store.grabMode(o)) {
            throw new Req.Fail(409, "该订单需要报价");
        }
        notPaused(o);
        if (o.engineerId != null || !("created".equals(o.status) || "paid".equals(o.status))) {
            throw new Req.Fail(409, "订单已被抢");
        }
        o.engineerId = m.id;
        o.assignedAt = s.now();
        s.setStatus(o, "grabbed");
        notifyOrder(s, o, "抢单成功", "您已成功抢到订单 " + o.orderNumber);
        return null;
    }

    private static Object quote(Store s, Req q) {
        Store.Member m = q.me();
        Store.Order o = s.order(q.pid("id"));
        certified(m);
        if (!"engineerQuote".equals(o.quoteMode)) {
            throw new Req.Fail(409, "该订单不需要报价");
        }
        notPaused(o);
        if (!"created".equals(o.status)) {
            throw new Req.Fail(409, "报价已结束");
        }
        if (s.quoteOf(o, m) != null) {
            throw new Req.Fail(409, "您已报价");
        }
        Double amount = q.num("amount");
        if (amount == null || amount < 1 || amount != Math.floor(amount)) {
            throw new Req.Fail(422, "报价金额不正确", errors("amount", "报价金额必须为正整数"));
        }
        for (Store.Quote x : s.quotes) {
            if (x.memberId == m.id && s.now() - s.parseTs(x.creationTime) < QUOTE_INTERVAL) {
                throw new Req.Fail(1001, "请求过于频繁");
            }
        }
        Store.Quote x = new Store.Quote();
        x.id = s.next("quote");
        x.orderId = o.id;
        x.memberId = m.id;
        x.amount = amount.intValue();
        x.reason = q.str("reason");
        x.capability = q.str("capability");
        x.creationTime = s.nowTs();
        s.quotes.add(x);
        return null;
    }

    static void selectQuote(Store s, Store.Order o, Store.Member winner) {
        if (!"engineerQuote".equals(o.quoteMode) || !"created".equals(o.status)) {
            throw new Req.Fail(409, "该订单不能选择报价");
        }
        Store.Quote chosen = s.quoteOf(o, winner);
        if (chosen == null) {
            throw new Req.Fail(404, "该工程师没有报价");
        }
        for (Store.Quote x : s.quotes) {
            if (x.orderId == o.id) {
                x.win = x == chosen;
                s.message(x.memberId, "system", x.win ? "报价中标" : "报价未中标",
                        (x.win ? "下单方选择了您对订单 " : "下单方未选择您对订单 ") + o.orderNumber + " 的报价",
                        "engineerQuote", obj("id", o.id, "win", x.win));
            }
        }
        o.engineerId = winner.id;
        o.amount = (double) chosen.amount;
        o.assignedAt = s.now();
        s.setStatus(o, "selected");
    }

    static void payOrder(Store s, Store.Order o) {
        if (!"selected".equals(o.status)) {
            throw new Req.Fail(409, "订单未选定报价");
        }
        s.setStatus(o, "paid");
        notifyOrder(s, o, "下单方已支付", "订单 " + o.orderNumber + " 已支付，请开始服务");
    }

    private static void notifyOrder(Store s, Store.Order o, String title, String content) {
        if (o.engineerId != null) {
            s.message(o.engineerId, "system", title, content, "taskOrder", obj("id", o.id, "quoteMode", o.quoteMode,
                    "status", o.status, "bigClass", o.bigClass, "smallClass", o.smallClass));
        }
    }

    // ------------------------------------------------------------------ the engineer's own order

    private static Store.Order mine(Store s, Req q) {
        return mine(s, q, "id");
    }

    private static Store.Order mine(Store s, Req q, String param) {
        Store.Order o = s.order(q.pid(param));
        if (!s.isMine(o, q.me())) {
            throw new Req.Fail(404, "不是您的任务单");
        }
        return o;
    }

    private static void addAttachments(Store s, Store.Order o, Req q, boolean required) {
        List<String> urls = Req.strings(q.arr("attachments"));
        if (required && urls.isEmpty()) {
            throw new Req.Fail(422, "请上传附件", errors("attachments", "请上传附件"));
        }
        for (String u : urls) {
            o.attachments.add(obj("category", "serviceEndAttachment", "attachment", u, "creationTime", s.nowTs()));
        }
    }

    private static Object settle(Store s, Store.Order o) {
        if ("settled".equals(o.status)) {
            throw new Req.Fail(409, "订单已结算");
        }
        if (!"completed".equals(o.status)) {
            throw new Req.Fail(409, "验收后才能结算");
        }
        double total = s.totalAmount(o);
        Store.Member m = s.members.get(o.engineerId);
        m.balance += total;
        s.entry(m, "balance", "enter", "settlement", total, "订单" + o.orderNumber + "结算");
        o.feeArrived = true;
        o.settledAt = s.now();
        s.setStatus(o, "settled");
        notifyOrder(s, o, "钱款到账", "订单 " + o.orderNumber + " 结算 " + total + " 元已到账");
        return null;
    }

    static boolean pending(List<JsonObject> records) {
        for (JsonObject r : records) {
            if ("pending".equals(r.get("status").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static Object applyCancel(Store s, Req q, Store.Order o) {
        if (!WORKING.contains(o.status) || "serviceEnded".equals(o.status)) {
            throw new Req.Fail(409, "当前状态不能取消");
        }
        if (pending(o.cancelApplications)) {
            throw new Req.Fail(409, "取消申请处理中");
        }
        String reason = q.str("reason", "orderCancelReason", "content", "cancelReason");
        if (reason == null) {
            reason = q.firstString();
        }
        if (reason == null) {
            throw new Req.Fail(422, "请填写取消原因", errors("reason", "请填写取消原因"));
        }
        o.cancelApplications.add(obj("id", s.next("cancel"), "applicationType", "engineer", "status", "pending",
                "orderCancelReason", reason, "remark", q.str("remark"), "creationTime", s.nowTs()));
        return null;
    }

    private static Object increaseCost(Store s, Req q, Store.Order o) {
        // the orderer is asked before the service starts (the app offers it on a grabbed order)
        if (!"grabbed".equals(o.status) && !"paid".equals(o.status)) {
            throw new Req.Fail(409, "开始服务前才能申请增加费用");
        }
        if (pending(o.increaseCosts)) {
            throw new Req.Fail(409, "已有待支付的增加费用");
        }
        Double amount = q.num("amount");
        if (amount == null || amount < 1 || amount > 100000) {
            throw new Req.Fail(422, "金额不正确", errors("amount", "金额须在1-100000之间"));
        }
        String reason = q.str("reason");
        if (reason == null) {
            throw new Req.Fail(422, "请填写原因", errors("reason", "请填写原因"));
        }
        o.increaseCosts.add(obj("id", s.next("increaseCost"), "status", "pending", "amount", amount, "reason", reason,
                "creationTime", s.nowTs()));
        return null;
    }

    private static int stars(Req q, String field) {
        Double v = q.num(field);
        if (v == null || v < 1 || v > 5) {
            throw new Req.Fail(422, "评分须为1-5", errors(field, "评分须为1-5"));
        }
        return v.intValue();
    }

    private static JsonObject appraisal(Store s, int attitude, int quality, int level, String comment) {
        return obj("serviceAttitude", attitude, "serviceQuality", quality, "technologicalLevel", level,
                "comment", comment, "attachments", new JsonArray(), "creationTime", s.nowTs());
    }

    // ------------------------------------------------------------------ the orderer and back office

    static int addOrder(Store s, String title, String quoteMode, String bigClass, String smallClass,
                        String provinceKey, double amount) {
        if (Store.findNode(s.dictionaries.get("region"), provinceKey) == null) {
            throw new IllegalArgumentException("unknown region key " + provinceKey);
        }
        Store.Order o = new Store.Order();
        o.id = s.next("order");
        o.orderNumber = "T" + s.nowTs().substring(0, 10).replace("-", "") + String.format("%04d", o.id);
        o.title = title;
        o.quoteMode = quoteMode;
        o.bigClass = bigClass;
        o.smallClass = smallClass;
        o.sewageCategory = "domestic";
        o.waterVolume = 100.0;
        o.emissionStandard = "一级A";
        o.description = title;
        o.customer = s.customers.values().iterator().next();
        o.contact = obj("name", o.customer.name, "phone", o.customer.phone);
        o.address = obj("province", provinceKey, "detail", "项目现场");
        o.creationTime = s.nowTs();
        o.appointmentTime = s.ts(s.now() + 3 * Store.DAY);
        o.entryTime = o.appointmentTime.substring(0, 10);
        if ("engineerQuote".equals(quoteMode)) {
            o.budgetAmount = amount;
        } else {
            o.amount = amount;
        }
        s.orders.put(o.id, o);
        s.setStatus(o, "created");
        if (!"engineerQuote".equals(quoteMode)) {
            s.setStatus(o, "paid");
        }
        return o.id;
    }

    private static JsonObject latestPending(List<JsonObject> records, String what) {
        JsonObject found = null;
        for (JsonObject r : records) {
            if ("pending".equals(r.get("status").getAsString())) {
                found = r;
            }
        }
        if (found == null) {
            throw new IllegalStateException("no pending " + what);
        }
        return found;
    }

    static void decideIncreaseCost(Store s, Store.Order o, boolean pay) {
        JsonObject c = latestPending(o.increaseCosts, "extra fee");
        c.addProperty("status", pay ? "paid" : "cancelled");
        if (!pay) {
            c.addProperty("cancelReason", "下单方拒绝支付");
        }
        if (o.engineerId != null) {
            s.message(o.engineerId, "system", pay ? "增加费用已支付" : "增加费用被拒绝",
                    "订单 " + o.orderNumber + " 的增加费用" + (pay ? "已支付" : "被拒绝"),
                    "increaseCost", obj("id", o.id, "paid", pay));
        }
    }

    static void reviewCancel(Store s, Store.Order o, boolean approve) {
        JsonObject c = latestPending(o.cancelApplications, "cancel application");
        c.addProperty("status", approve ? "approved" : "rejected");
        if (approve) {
            s.setStatus(o, "cancelled");
        }
        notifyOrder(s, o, approve ? "取消申请已通过" : "取消申请被驳回", "订单 " + o.orderNumber + " 的取消申请"
                + (approve ? "已通过" : "被驳回"));
    }

    static void reviewLostIncome(Store s, Store.Order o, boolean approve) {
        latestPending(o.lostIncomes, "lost-income application").addProperty("status", approve ? "approved" : "rejected");
    }

    static void appraise(Store s, Store.Order o, int attitude, int quality, int level, String comment) {
        if (!"completed".equals(o.status) && !"settled".equals(o.status)) {
            throw new IllegalStateException("order " + o.id + " is not accepted yet");
        }
        o.appraisal = appraisal(s, attitude, quality, level, comment);
    }

    static int addCase(Store s, Store.Order o, String type, String status) {
        if (o.engineerId == null) {
            throw new IllegalStateException("order " + o.id + " has no engineer");
        }
        Store.Case c = new Store.Case();
        c.id = s.next("case");
        c.orderId = o.id;
        c.memberId = o.engineerId;
        c.type = type;
        c.status = status;
        c.time = s.now();
        s.cases.add(c);
        return c.id;
    }

    private static Object cases(Store s, Req q, Predicate<Store.Case> which, String statusField) {
        List<JsonElement> rows = new ArrayList<>();
        for (Store.Case c : s.cases) {
            if (c.memberId == q.me().id && which.test(c)) {
                Store.Order o = s.order(c.orderId);
                rows.add(0, obj("id", c.id, "type", c.type, statusField, c.status, "creationTime", s.ts(c.time),
                        "taskOrder", obj("id", o.id, "title", o.title, "orderNumber", o.orderNumber,
                                "totalAmount", s.totalAmount(o), "bigClass", o.bigClass, "smallClass", o.smallClass,
                                "description", o.description, "waterVolume", o.waterVolume,
                                "emissionStandard", o.emissionStandard, "appointmentTime", o.appointmentTime)));
            }
        }
        return Req.page(rows, q.page(), q.pageSize());
    }

    // ------------------------------------------------------------------ rankings, statistics

    /** Certified engineers (and `also`) by score: orders taken (taskOrder) or quotes made (quote). */
    private static List<JsonObject> ranking(Store s, String type, Store.Member also) {
        if (!"taskOrder".equals(type) && !"quote".equals(type)) {
            throw new Req.Fail(404, "排行榜类型不存在");
        }
        List<JsonObject> out = new ArrayList<>();
        for (Store.Member m : s.members.values()) {
            if (!"certifiedEngineer".equals(m.type) && m != also) {
                continue;
            }
            int score = 0;
            if ("taskOrder".equals(type)) {
                for (Store.Order o : s.orders.values()) {
                    score += s.isMine(o, m) && !"cancelled".equals(o.status) ? 1 : 0;
                }
            } else {
                for (Store.Quote x : s.quotes) {
                    score += x.memberId == m.id ? 1 : 0;
                }
            }
            out.add(obj("id", m.id, "score", score));
        }
        out.sort(Comparator.comparingInt((JsonObject e) -> -e.get("score").getAsInt())
                .thenComparingInt(e -> e.get("id").getAsInt()));
        for (int i = 0; i < out.size(); i++) {
            out.get(i).addProperty("ranking", i + 1);
        }
        return out;
    }

    private static JsonObject statistic(Store s, Store.Member m) {
        double total = 0, thisMonth = 0, lastMonth = 0;
        for (Store.Entry e : s.entries) {
            if (e.memberId == m.id && "settlement".equals(e.subType)) {
                total += e.amount;
                thisMonth += s.inMonth(e.time, 0) ? e.amount : 0;
                lastMonth += s.inMonth(e.time, 1) ? e.amount : 0;
            }
        }
        long ordersThis = 0, ordersLast = 0;
        for (Store.Order o : s.orders.values()) {
            if (s.isMine(o, m)) {
                ordersThis += s.inMonth(o.assignedAt, 0) ? 1 : 0;
                ordersLast += s.inMonth(o.assignedAt, 1) ? 1 : 0;
            }
        }
        long[] complaint = new long[2], afterSale = new long[2];
        for (Store.Case c : s.cases) {
            long[] into = "complaint".equals(c.type) ? complaint : "afterSale".equals(c.type) ? afterSale : null;
            if (c.memberId == m.id && into != null) {
                into[0] += s.inMonth(c.time, 0) ? 1 : 0;
                into[1] += s.inMonth(c.time, 1) ? 1 : 0;
            }
        }
        return obj("income", obj("total", total, "thisMonth", thisMonth, "lastMonth", lastMonth),
                "taskOrder", obj("thisMonth", ordersThis, "lastMonth", ordersLast),
                "complaint", obj("thisMonth", complaint[0], "lastMonth", complaint[1]),
                "afterSale", obj("thisMonth", afterSale[0], "lastMonth", afterSale[1]));
    }
}
