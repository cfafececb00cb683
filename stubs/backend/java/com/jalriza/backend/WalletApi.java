// Stands in for the service-order platform's backend (not served): the wallet - balance, frozen
// amount, security deposit, ledger, trade password, withdrawals (to the bound WeChat) and
// recharges through WeChat Pay orders, which stay unpaid until the payment channel reports them
// paid (BackendServer.markPaid); only then is the money credited.
package com.jalriza.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.jalriza.backend.Req.errors;
import static com.jalriza.backend.Req.obj;

final class WalletApi {

    static final double V2_DEPOSIT = 1000;

    private WalletApi() {
    }

    static void register(BackendServer.Routes r, Store s) {
        r.auth("GET", "wallet/info", q -> {
            Store.Member m = q.me();
            return obj("balance", m.balance, "freezeBalance", m.freezeBalance, "securityDeposit", m.securityDeposit,
                    "emptyPassword", m.walletPassword == null);
        });
        r.auth("PUT", "wallet/password", q -> {
            Store.Member m = q.me();
            String pwd = q.str("newPassword", "password");
            if (pwd == null || !pwd.matches("\\d{6}")) {
                throw new Req.Fail(422, "交易密码须为6位数字", errors("newPassword", "交易密码须为6位数字"));
            }
            if (!s.useSmsCode(m.phone, q.str("verificationCode", "code", "smsCode"))) {
                throw new Req.Fail(1002, "验证码错误");
            }
            m.walletPassword = hash(m, pwd);
            m.passwordFailures = 0;
            return null;
        });
        r.auth("PUT", "wallet/password/verify", q -> {
            String pwd = q.str("password", "walletPassword", "passwd", "pwd");
            return obj("status", checkPassword(q.me(), pwd != null ? pwd : q.firstString()));
        });
        r.auth("GET", "wallet/details", q -> {
            List<JsonElement> rows = new ArrayList<>();
            for (Store.Entry e : s.entries) {
                if (e.memberId == q.me().id && eq(q.q("category"), e.category) && eq(q.q("type"), e.type)
                        && eq(q.q("subType"), e.subType)) {
                    rows.add(0, obj("id", e.id, "category", e.category, "type", e.type, "subType", e.subType,
                            "amount", e.amount, "remark", e.remark, "creationTime", s.ts(e.time)));
                }
            }
            return Req.page(rows, q.page(), q.pageSize());
        });
        r.auth("POST", "withdraw-application", q -> withdraw(s, q));
        r.auth("GET", "withdraw-application", q -> {
            List<JsonElement> rows = new ArrayList<>();
            for (Store.Withdrawal w : s.withdrawals) {
                if (w.memberId == q.me().id && eq(q.q("category"), w.category) && eq(q.q("accountType"), w.accountType)
                        && eq(q.q("status"), w.status)) {
                    rows.add(0, withdrawalJson(s, w));
                }
            }
            return Req.page(rows, q.page(), q.pageSize());
        });
        r.auth("GET", "withdraw-application/{id}", q -> {
            for (Store.Withdrawal w : s.withdrawals) {
                if (w.id == q.pid("id") && w.memberId == q.me().id) {
                    return withdrawalJson(s, w);
                }
            }
            throw new Req.Fail(404, "提现申请不存在");
        });
        r.auth("POST", "wallet/{type}/recharge", q -> recharge(s, q));
        r.auth("GET", "wallet/{type}/recharge/status", q -> {
            Store.Recharge rc = s.recharges.get(q.q("no"));
            if (rc == null || rc.memberId != q.me().id || !rc.type.equals(q.p("type"))) {
                throw new Req.Fail(404, "支付订单不存在");
            }
            return rc.paid;
        });
    }

    private static boolean eq(String filter, String value) {
        return filter == null || filter.equals(value);
    }

    private static String hash(Store.Member m, String pwd) {
        return MemberApi.sha256(m.id + ":" + pwd);
    }

    /** PasswordCheckResult.status: success | failure | emptyPassword | locked. */
    static String checkPassword(Store.Member m, String pwd) {
        if (m.walletPassword == null) {
            return "emptyPassword";
        }
        if (m.passwordFailures >= Store.MAX_PASSWORD_FAILURES) {
            return "locked";
        }
        if (pwd != null && hash(m, pwd).equals(m.walletPassword)) {
            m.passwordFailures = 0;
            return "success";
        }
        m.passwordFailures++;
        return "failure";
    }

    private static JsonObject withdrawalJson(Store s, Store.Withdrawal w) {
        return obj("id", w.id, "amount", w.amount, "category", w.category, "accountType", w.accountType,
                "status", w.status, "withdrawReason", w.reason, "creationTime", s.ts(w.time));
    }

    private static Object withdraw(Store s, Req q) {
        Store.Member m = q.me();
        Double amount = q.num("amount");
        String category = q.str("category");
        String account = q.str("accountType") != null ? q.str("accountType") : "tenPay";
        if (!"balance".equals(category) && !"securityDeposit".equals(category)) {
            throw new Req.Fail(422, "提现类别不正确", errors("category", "提现类别不正确"));
        }
        if (amount == null || amount <= 0) {
            throw new Req.Fail(422, "请输入提现金额", errors("amount", "请输入提现金额"));
        }
        if ("tenPay".equals(account) && m.weChat == null) {
            throw new Req.Fail(422, "请先绑定微信", errors("accountType", "请先绑定微信"));
        }
        String reason = q.str("withdrawReason");
        if ("securityDeposit".equals(category) && reason == null) {
            throw new Req.Fail(422, "请选择退还原因", errors("withdrawReason", "请选择退还原因"));
        }
        String check = checkPassword(m, q.str("password"));
        if (!"success".equals(check)) {
            return obj("status", check);
        }
        if ("balance".equals(category)) {
            if (amount > m.balance) {
                throw new Req.Fail(409, "余额不足");
            }
            m.balance -= amount;
            m.freezeBalance += amount;
            s.entry(m, "balance", "chargeOff", "withdraw", amount, "提现申请");
        } else {
            if (amount > m.securityDeposit) {
                throw new Req.Fail(409, "保证金不足");
            }
            if (s.now() - m.depositPaidAt < Store.DEPOSIT_LOCK) {
                throw new Req.Fail(409, "保证金未满3个月不得退还");
            }
            m.securityDeposit -= amount;
            gradeByDeposit(m);
            s.entry(m, "securityDeposit", "enter", "refund", amount, "退还保证金");
        }
        Store.Withdrawal w = new Store.Withdrawal();
        w.id = s.next("withdrawal");
        w.memberId = m.id;
        w.amount = amount;
        w.category = category;
        w.accountType = account;
        w.reason = reason;
        w.status = "pending";
        w.time = s.now();
        s.withdrawals.add(w);
        return obj("status", "success", "id", w.id);
    }

    /** Back office: pending -> audited | auditFail (money returned) ; pending/audited -> transferred. */
    static void processWithdrawal(Store s, int id, String status) {
        Store.Withdrawal w = null;
        for (Store.Withdrawal x : s.withdrawals) {
            if (x.id == id) {
                w = x;
            }
        }
        if (w == null) {
            throw new IllegalArgumentException("no withdrawal " + id);
        }
        boolean open = "pending".equals(w.status) || "audited".equals(w.status);
        if (!open || !("audited".equals(status) || "auditFail".equals(status) || "transferred".equals(status))) {
            throw new IllegalStateException("withdrawal " + id + " is " + w.status + ", cannot become " + status);
        }
        Store.Member m = s.members.get(w.memberId);
        boolean balance = "balance".equals(w.category);
        if ("auditFail".equals(status)) {
            if (balance) {
                m.freezeBalance -= w.amount;
                m.balance += w.amount;
                s.entry(m, "balance", "enter", "withdrawReturn", w.amount, "提现审核未通过退回");
            } else {
                m.securityDeposit += w.amount;
                gradeByDeposit(m);
                s.entry(m, "securityDeposit", "pay", "refundReturn", w.amount, "退还保证金审核未通过");
            }
        } else if ("transferred".equals(status) && balance) {
            m.freezeBalance -= w.amount;
        }
        w.status = status;
        s.message(m.id, "system", "提现进度", "您的提现申请" + w.amount + "元：" + status, null, null);
    }

    /** As the deposit screen tells: 1000 yuan of deposit makes a V1 engineer a V2, and less makes a V2 a V1. */
    private static void gradeByDeposit(Store.Member m) {
        if ("v1".equals(m.grade) && m.securityDeposit >= V2_DEPOSIT) {
            m.grade = "v2";
        } else if ("v2".equals(m.grade) && m.securityDeposit < V2_DEPOSIT) {
            m.grade = "v1";
        }
    }

    // ------------------------------------------------------------------ WeChat Pay recharge

    private static Object recharge(Store s, Req q) {
        String type = q.p("type");
        if (!"securityDeposit".equals(type) && !"balance".equals(type)) {
            throw new Req.Fail(404, "充值类型不存在");
        }
        Double amount = q.num("amount");
        if (amount == null || amount <= 0) {
            throw new Req.Fail(422, "充值金额不正确", errors("amount", "充值金额必须大于0"));
        }
        String channel = q.str("paymentChannel");
        if (channel != null && !"tenPay".equals(channel)) {
            throw new Req.Fail(422, "不支持的支付渠道", errors("paymentChannel", "仅支持微信支付"));
        }
        Store.Recharge rc = new Store.Recharge();
        rc.flowNumber = "R" + s.nowTs().replaceAll("[^0-9]", "") + String.format("%04d", s.next("recharge"));
        rc.type = type;
        rc.memberId = q.me().id;
        rc.amount = amount;
        rc.time = s.now();
        s.recharges.put(rc.flowNumber, rc);
        String appId = System.getProperty("backend.wechat.appId", "wx-stand-in");
        String partnerId = "stand-in-merchant";
        // WeChat Pay's app flow gets the prepay id from WeChat's unified order call, but here it
        // is built locally from the flow number. No order exists on WeChat's side, and the
        // recharge only becomes paid and credited when markPaid is called with this flow number.
        String prepayId = "wx" + rc.flowNumber;
        String nonce = MemberApi.sha256(rc.flowNumber + s.random.nextLong()).substring(0, 32);
        String timeStamp = String.valueOf(s.now() / 1000);
        String sign = MemberApi.sha256("appid=" + appId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                + partnerId + "&prepayid=" + prepayId + "&timestamp=" + timeStamp + "&key=" + s.signingKey).toUpperCase();
        return obj("flowNumber", rc.flowNumber, "prepay", obj("appId", appId, "partnerId", partnerId,
                "prepayId", prepayId, "packageValue", "Sign=WXPay", "nonceStr", nonce, "timeStamp", timeStamp,
                "paySign", sign));
    }

    /** The payment channel's notice: the order is paid; the money is credited once. */
    static boolean markPaid(Store s, String flowNumber) {
        Store.Recharge rc = s.recharges.get(flowNumber);
        if (rc == null || rc.paid) {
            return false;
        }
        rc.paid = true;
        Store.Member m = s.members.get(rc.memberId);
        if ("securityDeposit".equals(rc.type)) {
            m.securityDeposit += rc.amount;
            m.depositPaidAt = s.now();
            gradeByDeposit(m);
            s.entry(m, "securityDeposit", "pay", "recharge", rc.amount, "缴纳保证金");
        } else {
            m.balance += rc.amount;
            s.entry(m, "balance", "enter", "recharge", rc.amount, "余额充值");
        }
        return true;
    }
}
