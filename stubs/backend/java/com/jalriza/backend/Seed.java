// Stands in for the service-order platform's backend (not served): the starting state created in
// code at start - dictionaries, a few orderers and their orders in the order hall, news, pages,
// ad banners and an activity notice. From here on everything changes only through requests.
package com.jalriza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static com.jalriza.backend.Req.obj;

final class Seed {

    private Seed() {
    }

    static void fill(Store s) {
        dictionaries(s);
        customers(s);
        orders(s);
        content(s);
    }

    // ---- dictionaries: nodes {key, value, children}

    private static JsonObject node(String key, String value, JsonObject... children) {
        JsonObject n = obj("key", key, "value", value);
        if (children.length > 0) {
            JsonArray a = new JsonArray();
            for (JsonObject c : children) {
                a.add(c);
            }
            n.add("children", a);
        }
        return n;
    }

    private static JsonArray nodes(JsonObject... items) {
        JsonArray a = new JsonArray();
        for (JsonObject i : items) {
            a.add(i);
        }
        return a;
    }

    private static void dictionaries(Store s) {
        s.dictionaries.put("region", nodes(
                node("110000", "北京市", node("110100", "北京市",
                        node("110101", "东城区"), node("110105", "朝阳区"), node("110108", "海淀区"))),
                node("310000", "上海市", node("310100", "上海市",
                        node("310104", "徐汇区"), node("310115", "浦东新区"))),
                node("320000", "江苏省",
                        node("320100", "南京市", node("320106", "鼓楼区"), node("320115", "江宁区")),
                        node("320500", "苏州市", node("320505", "虎丘区"), node("320506", "吴中区"))),
                node("330000", "浙江省",
                        node("330100", "杭州市", node("330106", "西湖区"), node("330110", "余杭区")),
                        node("330200", "宁波市", node("330212", "鄞州区"))),
                node("370000", "山东省",
                        node("370100", "济南市", node("370102", "历下区")),
                        node("370200", "青岛市", node("370212", "崂山区"))),
                node("420000", "湖北省",
                        node("420100", "武汉市", node("420106", "武昌区"), node("420111", "洪山区"))),
                node("440000", "广东省",
                        node("440100", "广州市", node("440106", "天河区"), node("440105", "海珠区")),
                        node("440300", "深圳市", node("440305", "南山区"), node("440306", "宝安区")))));
        s.dictionaries.put("sewage", nodes(
                node("domestic", "生活污水"), node("food", "食品废水"), node("breeding", "养殖废水"),
                node("printingDyeing", "印染废水"), node("electroplating", "电镀废水"),
                node("papermaking", "造纸废水"), node("pharmaceutical", "制药废水"),
                node("chemical", "化工废水"), node("leachate", "垃圾渗滤液")));
        s.dictionaries.put("drawingCategory", nodes(
                node("processFlow", "工艺流程图"), node("layout", "平面布置图"), node("equipment", "设备图"),
                node("structure", "构筑物结构图"), node("electrical", "电气控制图")));
        s.dictionaries.put("emissionStandard", nodes(
                node("gradeOneA", "一级A"), node("gradeOneB", "一级B"), node("gradeTwo", "二级"),
                node("gradeThree", "三级")));
        s.dictionaries.put("invoiceCategory", nodes(
                node("none", "不开发票"), node("ordinaryInvoice", "普通发票"),
                node("vatSpecialInvoice", "增值税专用发票")));
        String[][] prices = {{"domestic", "800"}, {"food", "1200"}, {"breeding", "1000"}, {"printingDyeing", "1500"},
                {"electroplating", "1800"}, {"papermaking", "1500"}, {"pharmaceutical", "2000"},
                {"chemical", "2000"}, {"leachate", "2500"}};
        for (String[] p : prices) {
            JsonArray water = new JsonArray();
            water.add(obj("start", 0, "end", 100, "coefficient", 1.0));
            water.add(obj("start", 100, "end", 500, "coefficient", 1.5));
            water.add(obj("start", 500, "end", 2000, "coefficient", 2.2));
            JsonArray emission = new JsonArray();
            emission.add(obj("standardName", "一级A", "coefficient", 1.3));
            emission.add(obj("standardName", "一级B", "coefficient", 1.1));
            emission.add(obj("standardName", "二级", "coefficient", 1.0));
            s.platformQuotes.add(obj("sewageCategory", p[0], "basePrice", Double.parseDouble(p[1]),
                    "waterVolumeCoefficients", water, "emissionStandardCoefficients", emission));
        }
    }

    // ---- orderers and their orders

    private static void customers(Store s) {
        String[][] people = {{"苏州清源食品", "张经理", "13900000001"}, {"杭州绿水环保", "李工", "13900000002"},
                {"深圳南山印染", "王总", "13900000003"}};
        for (String[] p : people) {
            Store.Customer c = new Store.Customer();
            c.id = s.next("customer");
            c.nick = p[0];
            c.name = p[1];
            c.phone = p[2];
            s.customers.put(c.id, c);
        }
    }

    private static void orders(Store s) {
        // title, quoteMode, bigClass, smallClass, sewage, water t/d, standard, province, city, district,
        // amount (platform/user price) or budget (engineer quote), customer, days until appointment
        Object[][] rows = {
                {"食品厂废水处理方案编写", "engineerQuote", "99", "01", "food", 300.0, "一级A", "320000", "320500", "320506", 5000.0, 1, 5},
                {"印染园区提标改造方案评审", "platformQuote", "99", "02", "printingDyeing", 1500.0, "一级A", "440000", "440300", "440305", 3000.0, 3, 4},
                {"养殖场污水站工艺流程图绘制", "userQuote", "98", "01", "breeding", 120.0, "二级", "330000", "330100", "330110", 2000.0, 2, 6},
                {"电镀废水处理站技术指导", "platformQuote", "97", "00", "electroplating", 80.0, "一级B", "440000", "440100", "440106", 1500.0, 3, 3},
                {"一体化污水设备安装", "userQuote", "96", "01", "domestic", 50.0, "一级A", "330000", "330100", "330106", 3500.0, 2, 7},
                {"MBR膜系统调试", "platformQuote", "96", "02", "domestic", 200.0, "一级A", "310000", "310100", "310115", 2800.0, 1, 2},
                {"制药废水设备安装及调试", "engineerQuote", "96", "03", "pharmaceutical", 400.0, "一级B", "370000", "370200", "370212", 12000.0, 1, 10},
                {"污水提升泵故障维修", "userQuote", "95", "00", "domestic", 30.0, "二级", "110000", "110100", "110105", 800.0, 2, 1},
                {"在线监测设备比对咨询", "engineerQuote", "01", "00", "chemical", 600.0, "一级A", "420000", "420100", "420111", 1000.0, 3, 8},
                {"造纸废水深度处理方案编写", "platformQuote", "99", "01", "papermaking", 2000.0, "一级B", "440000", "440100", "440105", 4500.0, 3, 9},
                {"渗滤液处理站平面布置图绘制", "engineerQuote", "98", "01", "leachate", 150.0, "一级A", "320000", "320100", "320115", 3000.0, 1, 12},
                {"生活污水处理站曝气系统维修", "platformQuote", "95", "00", "domestic", 100.0, "一级B", "110000", "110100", "110108", 1200.0, 2, 2},
        };
        long now = s.now();
        int i = 0;
        for (Object[] r : rows) {
            i++;
            Store.Order o = new Store.Order();
            o.id = s.next("order");
            o.orderNumber = "T" + s.ts(now).substring(0, 10).replace("-", "") + String.format("%04d", o.id);
            o.title = (String) r[0];
            o.quoteMode = (String) r[1];
            o.bigClass = (String) r[2];
            o.smallClass = (String) r[3];
            o.sewageCategory = (String) r[4];
            o.waterVolume = (Double) r[5];
            o.emissionStandard = (String) r[6];
            o.address = obj("province", r[7], "city", r[8], "district", r[9],
                    "detail", "工业园区" + (10 + i) + "号");
            if ("engineerQuote".equals(o.quoteMode)) {
                o.budgetAmount = (Double) r[10];
            } else {
                o.amount = (Double) r[10];
            }
            o.customer = s.customers.get((Integer) r[11]);
            o.contact = obj("name", o.customer.name, "phone", o.customer.phone);
            long created = now - (rows.length - i + 1) * 3 * Store.MINUTE * 20;
            o.creationTime = s.ts(created);
            o.appointmentTime = s.ts(now + (Integer) r[12] * Store.DAY).substring(0, 10) + " 09:00:00";
            o.entryTime = o.appointmentTime.substring(0, 10);
            o.description = o.title + "，处理水量约" + ((Double) r[5]).intValue() + "吨/天，出水执行" + o.emissionStandard + "标准。";
            o.remark = i % 3 == 0 ? "需携带便携式检测仪" : null;
            o.freeStay = i % 2 == 0;
            o.freeEat = true;
            o.freeToll = i % 4 == 0;
            if ("98".equals(o.bigClass)) {
                o.drawingCategory = i % 2 == 0 ? "processFlow" : "layout";
            }
            o.attachments.add(obj("category", "orderAttachment",
                    "attachment", "orders/" + o.orderNumber + "/现场照片.jpg", "creationTime", o.creationTime));
            o.status = "created";
            o.traces.add(obj("orderStatus", "created", "orderStatusDesc", Store.statusLabel("created"),
                    "creationTime", o.creationTime));
            if (!"engineerQuote".equals(o.quoteMode)) {
                // orders at a platform or orderer price are paid before engineers can grab them
                o.status = "paid";
                o.traces.add(obj("orderStatus", "paid", "orderStatusDesc", Store.statusLabel("paid"),
                        "creationTime", s.ts(created + 5 * Store.MINUTE)));
            }
            s.orders.put(o.id, o);
        }
    }

    // ---- news, single pages, banners, activity notice

    static void news(Store s, String type, String title, String summary, String content) {
        Store.News n = new Store.News();
        n.id = s.next("news");
        n.type = type;
        n.title = title;
        n.summary = summary;
        n.content = content;
        n.time = s.now();
        s.news.add(n);
    }

    private static void content(Store s) {
        news(s, "user_agreement", "用户服务协议", "master_rules",
                "<h3>用户服务协议</h3><p>工程师在平台注册、接单、报价和提现，均应遵守本协议。</p>");
        news(s, "user_agreement", "隐私政策", "privacy_policy",
                "<h3>隐私政策</h3><p>平台仅为完成订单、结算和认证收集必要的信息。</p>");
        news(s, "user_agreement", "接单规则", "order_rules",
                "<h3>接单规则</h3><p>抢单后请按约定时间开始服务，服务完成后由下单方凭验收码验收。</p>");
        news(s, "user_agreement", "保证金规则", "deposit_rules",
                "<h3>保证金规则</h3><p>保证金缴纳满3个月后可申请退还。</p>");
        news(s, "user_agreement", "处罚规则", "punish_rules",
                "<h3>处罚规则</h3><p>违规行为将扣减信用分，情节严重者封号。</p>");
        news(s, "user_agreement", "信用分规则", "credit_score_rules",
                "<h3>信用分规则</h3><p>注册即有100分，违规扣分，按时完成订单可恢复。</p>");
        news(s, "notice", "平台服务升级公告", "订单大厅新增筛选功能", "<p>订单大厅支持按地区和服务类型筛选。</p>");

        s.singlePages.put("about_us", obj("title", "关于我们", "identify", "about_us", "readCount", 0,
                "keywords", "污水处理,工程师", "description", "平台介绍", "content", "<p>连接污水处理项目与专业工程师的服务平台。</p>"));
        s.singlePages.put("deposit_rule", obj("title", "保证金说明", "identify", "deposit_rule", "readCount", 0,
                "keywords", "保证金", "description", "保证金说明", "content", "<p>保证金最低1000元，缴纳满3个月可退还。</p>"));

        java.util.List<JsonObject> banners = new java.util.ArrayList<>();
        // imageUrl is a path on this server; the endpoint turns it into an absolute address
        banners.add(obj("id", 1, "imageUrl", "static/banner-1.png", "content", "查看全部订单", "metadata", "allOrders"));
        banners.add(obj("id", 2, "imageUrl", "static/banner-2.png", "content", "缴纳保证金", "metadata", "securityDeposit"));
        banners.add(obj("id", 3, "imageUrl", "static/banner-3.png", "content", "接单规则", "metadata", "rules"));
        s.banners.put("app_banner", banners);

        s.message(null, "activity", "新工程师认证有礼", "完成专业认证即可领取随机红包", null, null).linkUrl =
                s.page("新工程师认证有礼", "<h3>新工程师认证有礼</h3><p>完成专业认证即可领取随机红包。</p>");
    }
}
