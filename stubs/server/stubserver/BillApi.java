// Part of the server stand-in (see StubServer): 开单宝, the sellers' sales-slip service — its status
// and order dialog (a shop never bought it and has no trial left unless a test changes State.billServices;
// an order is kept unpaid), bills, goods used on bills, the bill settings and page, the month's
// figures, and the shop's customers (own ones, imported contacts and buyers added online).
package stubserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;

class BillApi {
    /** The service's combos (reference data): id, yearly fee, offer. */
    private static final String[][] COMBOS = {{"kdb_year", "398", "限时优惠：298元/年"}};
    /** The order dialog's intro rows: title, text. */
    private static final String[][] INTRO = {
            {"随时开单", "手机开销售单，自动算好金额"},
            {"客户管理", "客户资料、通讯录一键导入"},
            {"经营数据", "每月销售额、商品销量一目了然"}};
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    static void register(Map<String, StubServer.Handler> t) {
        t.put("mtop.bill.getServiceStatus", BillApi::status);
        t.put("mtop.bill.getOpenBillDialogInfo", BillApi::dialogInfo);
        t.put("mtop.bill.createOrder", BillApi::createOrder);
        t.put("mtop.bill.getBillSaleList", BillApi::billList);
        t.put("mtop.bill.deleteBillSale", r -> {
            r.state.bills.remove(bill(r));
            return null;
        });
        t.put("mtop.bill.getSearchWordsOpenBill", r -> one("historySearchWords", words(r)));
        t.put("mtop.bill.deleteSearchWordsOpenBill", r -> {
            words(r).clear();
            return null;
        });
        t.put("mtop.bill.pdfView", r -> one("url", render(r, bill(r))));
        t.put("mtop.bill.billShare", BillApi::share);
        t.put("mtop.bill.getDisplayClause", r -> {
            String[] c = clause(r);
            Map<String, Object> m = one("display", c[0]);
            m.put("content", c[1]);
            m.put("bankCard", c[2]);
            return m;
        });
        t.put("mtop.bill.saveClauseContent", r -> {
            r.state.billClauses.put(shop(r), new String[]{"1".equals(r.str("display")) ? "1" : "0", r.str("content"), r.str("bankCard")});
            return null;
        });
        t.put("mtop.bill.getHistoryGoodsNameList", r -> {
            List<String> names = new ArrayList<>();
            for (State.BillGoods g : goods(r)) names.add(g.goodsName);
            return one("goodsNameList", names);
        });
        t.put("mtop.bill.getHistoryGoodsNameInfo", r -> {
            String name = r.need("goodsName");
            for (State.BillGoods g : goods(r)) if (g.goodsName.equals(name)) return g;
            throw new StubServer.Failure("goods_not_found", "没有这个商品");
        });
        t.put("mtop.bill.confirmAddGoods", r -> {
            State.BillGoods g = checkedGoods(r.data);
            goods(r).removeIf(old -> old.goodsName.equals(g.goodsName));
            goods(r).add(0, g);
            return null;
        });
        t.put("mtop.bill.getBillSaleInfo", r -> bill(r));
        t.put("mtop.bill.upsertBilling", BillApi::upsert);
        t.put("mtop.bill.generateBillNo", r -> billNo(r, shop(r)));
        t.put("mtop.bill.data.getSaleAmount", BillApi::saleAmount);
        t.put("mtop.bill.data.getSaleGoods", BillApi::saleGoods);
        t.put("mtop.bill.getCustomerList", BillApi::customerList);
        t.put("mtop.bill.newCustomerInfo", BillApi::saveCustomer);
        t.put("mtop.bill.importCustomers", BillApi::importCustomers);
        t.put("mtop.user.getCustomerOnlineInfo", BillApi::onlineInfo);
        t.put("mtop.user.addOnlineCustomer", BillApi::addOnline);
        t.put("mtop.user.updateCustomerOnlineInfo", BillApi::updateOnline);
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    /** The caller's shop id; the service is for shop owners. */
    private static String shop(StubServer.Request r) {
        State.Shop shop = StartApi.shopOf(r, r.user());
        if (shop == null) throw new StubServer.Failure("shop_not_found", "您还没有商铺");
        return shop.id;
    }

    private static State.BillService service(StubServer.Request r) {
        State.BillService s = r.state.billServices.get(shop(r));
        return s != null ? s : new State.BillService();
    }

    private static boolean expired(State.BillService s) {
        return s.boughtStatus != 1 && s.trialLeftDay == 0;
    }

    private static Object status(StubServer.Request r) {
        State.BillService s = service(r);
        Map<String, Object> m = one("boughtStatus", s.boughtStatus);
        m.put("trialLeftDay", s.trialLeftDay);
        m.put("needBoughtCheck", true);
        return m;
    }

    private static Object dialogInfo(StubServer.Request r) {
        State.BillService s = service(r);
        List<Map<String, Object>> combos = new ArrayList<>(), intro = new ArrayList<>();
        for (String[] c : COMBOS) {
            Map<String, Object> m = one("comboId", c[0]);
            m.put("fee", c[1]);
            m.put("desc", c[2]);
            combos.add(m);
        }
        for (int i = 0; i < INTRO.length; i++) {
            Map<String, Object> m = one("title", INTRO[i][0]);
            m.put("desc", INTRO[i][1]);
            m.put("icon", BaseApi.base() + "h5/img/bill_intro" + (i + 1) + ".png");
            intro.add(m);
        }
        Map<String, Object> ext = one("enableGoOnButton", s.boughtStatus == 0 && s.trialLeftDay > 0);
        ext.put("goOnButtonText", s.trialLeftDay > 0 ? "继续试用（剩余" + s.trialLeftDay + "天）" : "试用已结束");
        ext.put("openBillFreeTrialJumpUrl", BaseApi.base() + "h5/billInvite.html?shopId=" + shop(r));
        Map<String, Object> m = one("combo", combos);
        m.put("outOrderId", "KDB" + r.state.newId());
        m.put("extMap", ext);
        m.put("introConfig", intro);
        return m;
    }

    /** The order waits for a payment that never comes: the service stays as it is. */
    private static Object createOrder(StubServer.Request r) {
        String comboId = r.need("comboId"), shopId = shop(r);
        boolean known = false;
        for (String[] c : COMBOS) known |= c[0].equals(comboId);
        if (!known) throw new StubServer.Failure(StubServer.BAD_PARAM, "没有这个套餐");
        String orderId = "O" + r.state.newId();
        r.state.billOrders.add(new String[]{orderId, shopId, comboId});
        Map<String, Object> m = one("ssView", one("comboId", comboId));
        m.put("orderIds", orderId);
        return m;
    }

    private static List<String> words(StubServer.Request r) {
        return r.state.billSearchWords.computeIfAbsent(shop(r), k -> new ArrayList<>());
    }

    private static List<State.BillGoods> goods(StubServer.Request r) {
        return r.state.billGoods.computeIfAbsent(shop(r), k -> new ArrayList<>());
    }

    private static String[] clause(StubServer.Request r) {
        return r.state.billClauses.getOrDefault(shop(r), new String[]{"0", "", ""});
    }

    private static State.Bill bill(StubServer.Request r) {
        String id = r.need("id"), shopId = shop(r);
        for (State.Bill b : r.state.bills) if (b.id.equals(id) && b.shopId.equals(shopId)) return b;
        throw new StubServer.Failure("bill_not_found", "单据不存在");
    }

    private static BigDecimal total(State.Bill b) {
        BigDecimal sum = BigDecimal.ZERO;
        for (State.BillGoods g : b.goods) sum = sum.add(new BigDecimal(g.price).multiply(new BigDecimal(g.num)));
        return sum;
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** Items of a list page by page: {list, page:{currentPage, totalPage}}. */
    private static Map<String, Object> page(StubServer.Request r, List<?> all) {
        int size = Math.max(1, r.num("pageSize", 10)), no = Math.max(1, r.num("pageNo", 1));
        Map<String, Object> page = one("currentPage", no);
        page.put("totalPage", (all.size() + size - 1) / size);
        Map<String, Object> m = one("list", new ArrayList<>(all.subList(Math.min(all.size(), (no - 1) * size), Math.min(all.size(), no * size))));
        m.put("page", page);
        return m;
    }

    private static Object billList(StubServer.Request r) {
        String shopId = shop(r), word = r.str("searchWord"), pay = r.str("payStatus");
        if (word != null && !word.isEmpty()) {
            words(r).remove(word);
            words(r).add(0, word);
            if (words(r).size() > 10) words(r).remove(10);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = r.state.bills.size() - 1; i >= 0; i--) {
            State.Bill b = r.state.bills.get(i);
            if (!b.shopId.equals(shopId) || (pay != null && !pay.isEmpty() && !pay.equals(b.payStatus))) continue;
            boolean match = word == null || word.isEmpty() || b.billNo.contains(word) || b.customerName.contains(word);
            for (State.BillGoods g : b.goods) match |= g.goodsName.contains(word == null ? "" : word);
            if (!match) continue;
            Map<String, Object> m = one("id", b.id);
            m.put("billNo", b.billNo);
            m.put("customerName", b.customerName);
            m.put("totalFee", money(total(b)));
            m.put("billDate", b.billDate);
            m.put("payStatus", b.payStatus);
            rows.add(m);
        }
        State.BillService s = service(r);
        Map<String, Object> remark = one("show", s.boughtStatus != 1);
        remark.put("content", expired(s) ? "开单宝已到期，点击订购后继续使用" : "开单宝试用剩余" + s.trialLeftDay + "天，点击订购");
        Map<String, Object> m = page(r, rows);
        m.put("remark", remark);
        return m;
    }

    private static State.BillGoods checkedGoods(com.google.gson.JsonObject data) {
        State.BillGoods g = new com.google.gson.Gson().fromJson(data, State.BillGoods.class);
        if (g.goodsName == null || g.goodsName.trim().isEmpty()) throw new StubServer.Failure(StubServer.BAD_PARAM, "请输入商品名称");
        try {
            if (new BigDecimal(g.price).signum() < 0 || new BigDecimal(g.num).signum() <= 0) throw new NumberFormatException();
        } catch (RuntimeException e) {
            throw new StubServer.Failure(StubServer.BAD_PARAM, "单价或数量不正确");
        }
        return g;
    }

    private static String billNo(StubServer.Request r, String shopId) {
        String prefix = "KD" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        int n = 1;
        for (State.Bill b : r.state.bills) if (b.shopId.equals(shopId) && b.billNo.startsWith(prefix)) n++;
        return prefix + String.format("%03d", n);
    }

    private static Object upsert(StubServer.Request r) {
        String shopId = shop(r), id = r.str("id");
        State.Bill b = id == null || id.isEmpty() ? new State.Bill() : bill(r);
        String customer = r.str("customerName"), no = r.str("billNo"), date = r.str("billDate");
        if (customer == null || customer.isEmpty()) throw new StubServer.Failure(StubServer.BAD_PARAM, "请选择客户");
        JsonElement goods = r.data.get("goods");
        if (goods == null || !goods.isJsonArray() || goods.getAsJsonArray().size() == 0) throw new StubServer.Failure(StubServer.BAD_PARAM, "请添加商品");
        try {
            LocalDate.parse(date);
        } catch (RuntimeException e) {
            throw new StubServer.Failure(StubServer.BAD_PARAM, "日期不正确");
        }
        if (no == null || no.isEmpty()) no = billNo(r, shopId);
        for (State.Bill other : r.state.bills) {
            if (other != b && other.shopId.equals(shopId) && other.billNo.equals(no)) throw new StubServer.Failure("bill_no_exists", "单号已存在");
        }
        List<State.BillGoods> list = new ArrayList<>();
        for (JsonElement g : goods.getAsJsonArray()) list.add(checkedGoods(g.getAsJsonObject()));
        b.goods = list;
        b.pictures = new ArrayList<>();
        JsonElement pictures = r.data.get("pictures");
        if (pictures != null && pictures.isJsonArray()) {
            for (JsonElement p : pictures.getAsJsonArray()) b.pictures.add(new com.google.gson.Gson().fromJson(p, Map.class));
        }
        b.billNo = no;
        b.customerId = r.str("customerId");
        b.customerName = customer;
        b.billDate = date;
        b.payStatus = "1".equals(r.str("payStatus")) ? "1" : "0";
        b.remark = r.str("remark");
        if (b.id == null) {
            b.id = r.state.newId();
            b.shopId = shopId;
            r.state.bills.add(b);
        }
        return one("id", b.id);
    }

    /** The bill as a page (what the preview shows and the share links to), kept with the uploads. */
    private static String render(StubServer.Request r, State.Bill b) {
        State.Shop shop = r.state.shops.get(b.shopId);
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h2>").append(esc(shop.name))
                .append(" 销售单</h2><p>单号：").append(esc(b.billNo)).append("　日期：").append(b.billDate)
                .append("</p><p>客户：").append(esc(b.customerName)).append("</p><table border=\"1\"><tr><th>商品</th><th>数量</th><th>单价</th><th>金额</th></tr>");
        for (State.BillGoods g : b.goods) {
            h.append("<tr><td>").append(esc(g.goodsName)).append("</td><td>").append(esc(g.num)).append(esc(g.unit == null ? "" : g.unit))
                    .append("</td><td>").append(esc(g.price)).append("</td><td>").append(money(new BigDecimal(g.price).multiply(new BigDecimal(g.num)))).append("</td></tr>");
        }
        h.append("</table><p>合计：￥").append(money(total(b))).append("　").append("1".equals(b.payStatus) ? "已付款" : "未付款").append("</p>");
        if (b.remark != null && !b.remark.isEmpty()) h.append("<p>备注：").append(esc(b.remark)).append("</p>");
        for (Map<String, Object> p : b.pictures) h.append("<img width=\"160\" src=\"").append(esc(String.valueOf(p.get("url")))).append("\">");
        String[] c = r.state.billClauses.getOrDefault(b.shopId, new String[]{"0", "", ""});
        if ("1".equals(c[0])) h.append("<p>").append(esc(c[1])).append("</p><p>收款账号：").append(esc(c[2])).append("</p>");
        String name = "bill_" + b.id + ".html";
        r.state.files.put(name, h.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return BaseApi.base() + "files/" + name;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Object share(StubServer.Request r) {
        State.Bill b = bill(r);
        State.Shop shop = r.state.shops.get(b.shopId);
        Map<String, Object> m = one("title", shop.name + "的销售单 " + b.billNo);
        m.put("content", b.customerName + "，您好，本单合计￥" + money(total(b)));
        m.put("link", render(r, b));
        m.put("pic", shop.icon);
        return m;
    }

    /** The shop's bills of year/month. */
    private static List<State.Bill> month(StubServer.Request r) {
        String prefix = String.format("%04d-%02d-", r.num("year", 0), r.num("month", 0)), shopId = shop(r);
        List<State.Bill> list = new ArrayList<>();
        for (State.Bill b : r.state.bills) if (b.shopId.equals(shopId) && b.billDate.startsWith(prefix)) list.add(b);
        return list;
    }

    private static Object saleAmount(StubServer.Request r) {
        Map<String, BigDecimal> days = new TreeMap<>();
        for (State.Bill b : month(r)) days.merge(b.billDate.substring(5), total(b), BigDecimal::add);
        BigDecimal sum = BigDecimal.ZERO, best = null;
        for (BigDecimal v : days.values()) {
            sum = sum.add(v);
            best = best == null || v.compareTo(best) > 0 ? v : best;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        boolean marked = false;
        for (Map.Entry<String, BigDecimal> e : days.entrySet()) {
            Map<String, Object> m = one("time", e.getKey());
            m.put("totalFee", money(e.getValue()));
            boolean top = !marked && e.getValue().compareTo(best) == 0;
            marked |= top;
            m.put("maxDay", top ? 1 : 0);
            list.add(m);
        }
        Map<String, Object> m = one("saleFee", money(sum));
        m.put("saleDate", String.format("%04d年%02d月", r.num("year", 0), r.num("month", 0)));
        m.put("saleAmount", list);
        return m;
    }

    private static Object saleGoods(StubServer.Request r) {
        Map<String, BigDecimal[]> byName = new LinkedHashMap<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (State.Bill b : month(r)) {
            for (State.BillGoods g : b.goods) {
                BigDecimal fee = new BigDecimal(g.price).multiply(new BigDecimal(g.num));
                BigDecimal[] v = byName.computeIfAbsent(g.goodsName, k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
                v[0] = v[0].add(new BigDecimal(g.num));
                v[1] = v[1].add(fee);
                sum = sum.add(fee);
            }
        }
        List<Map.Entry<String, BigDecimal[]>> sorted = new ArrayList<>(byName.entrySet());
        sorted.sort((a, b) -> b.getValue()[1].compareTo(a.getValue()[1]));
        List<Map<String, Object>> goods = new ArrayList<>(), graph = new ArrayList<>();
        for (Map.Entry<String, BigDecimal[]> e : sorted) {
            Map<String, Object> m = one("goodsName", e.getKey());
            m.put("saleNum", e.getValue()[0].stripTrailingZeros().toPlainString());
            m.put("totalFee", money(e.getValue()[1]));
            m.put("percent", sum.signum() == 0 ? 0 : e.getValue()[1].multiply(BigDecimal.valueOf(100)).divide(sum, 0, BigDecimal.ROUND_HALF_UP).intValue());
            goods.add(m);
            if (graph.size() < 5) graph.add(m);
        }
        Map<String, Object> m = one("saleGoodgraph", graph);
        m.put("saleGoods", goods);
        return m;
    }

    private static List<State.Customer> customers(StubServer.Request r, Predicate<State.Customer> which) {
        String shopId = shop(r);
        List<State.Customer> list = new ArrayList<>();
        for (State.Customer c : r.state.customers) if (c.shopId.equals(shopId) && which.test(c)) list.add(c);
        return list;
    }

    private static Object customerList(StubServer.Request r) {
        String word = r.str("searchWord") == null ? "" : r.str("searchWord");
        return page(r, customers(r, c -> (c.companyName + c.contactName + c.phone).contains(word)));
    }

    private static Object saveCustomer(StubServer.Request r) {
        String company = r.str("companyName"), email = r.str("email"), id = r.str("id");
        if (company == null || company.trim().isEmpty()) throw new StubServer.Failure(StubServer.BAD_PARAM, "请输入公司名称");
        if (email != null && !email.isEmpty() && !EMAIL.matcher(email).matches()) throw new StubServer.Failure(StubServer.BAD_PARAM, "邮箱格式错误");
        State.Customer c;
        if (id == null || id.isEmpty()) {
            c = new State.Customer();
            c.id = r.state.newId();
            c.shopId = shop(r);
            r.state.customers.add(c);
        } else {
            List<State.Customer> found = customers(r, x -> x.id.equals(id));
            if (found.isEmpty()) throw new StubServer.Failure("customer_not_found", "客户不存在");
            c = found.get(0);
        }
        c.companyName = company.trim();
        c.contactName = r.str("contactName");
        c.phone = r.str("phone");
        c.email = email;
        c.address = r.str("address");
        return null;
    }

    /** Contacts {name, phone}; a phone the shop has as a customer already is skipped. */
    private static Object importCustomers(StubServer.Request r) {
        JsonElement list = r.data.get("customers");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) throw new StubServer.Failure(StubServer.BAD_PARAM, "请选择联系人");
        for (JsonElement e : list.getAsJsonArray()) {
            String name = e.getAsJsonObject().has("name") ? e.getAsJsonObject().get("name").getAsString() : "";
            String phone = e.getAsJsonObject().has("phone") ? e.getAsJsonObject().get("phone").getAsString() : "";
            if (!phone.isEmpty() && !customers(r, c -> phone.equals(c.phone)).isEmpty()) continue;
            State.Customer c = new State.Customer();
            c.id = r.state.newId();
            c.shopId = shop(r);
            c.companyName = name.isEmpty() ? phone : name;
            c.contactName = name;
            c.phone = phone;
            c.source = "contacts";
            r.state.customers.add(c);
        }
        return null;
    }

    /** The buyer behind buyerBizId: a guest (no account) or a WeChat user with no phone can't be a customer. */
    private static State.User buyer(StubServer.Request r) {
        String id = r.need("buyerBizId");
        for (State.User u : r.state.users.values()) if (u.id.equals(id)) return u;
        for (State.User u : r.state.wxUsers.values()) {
            if (u.id.equals(id)) {
                if (u.phone == null) throw new StubServer.Failure("wechatuser_not_customer", "该买家是未绑定手机号的微信用户，暂时不能添加为客户");
                return u;
            }
        }
        throw new StubServer.Failure("guest_not_customer", "该买家是游客，暂时不能添加为客户");
    }

    private static State.Customer online(StubServer.Request r, State.User buyer) {
        List<State.Customer> found = customers(r, c -> buyer.id.equals(c.buyerBizId));
        return found.isEmpty() ? null : found.get(0);
    }

    private static Object onlineInfo(StubServer.Request r) {
        State.User buyer = buyer(r);
        State.Customer c = online(r, buyer);
        if (c == null && "3".equals(r.str("type"))) throw new StubServer.Failure("customer_not_found", "该买家还不是您的客户");
        State.Shop buyerShop = StartApi.shopOf(r, buyer);
        Map<String, Object> m = one("icon", buyer.headIcon);
        m.put("nickName", buyer.nickname);
        m.put("companyName", buyerShop != null ? buyerShop.name : "");
        m.put("remark", c != null ? c.companyName : buyer.nickname);
        m.put("mobile", c != null ? c.phone : buyer.phone);
        m.put("address", c != null ? c.address : "");
        m.put("describe", c != null ? c.describe : "");
        return m;
    }

    private static void fill(StubServer.Request r, State.Customer c, State.User buyer) {
        String remark = r.str("remark");
        c.companyName = remark == null || remark.isEmpty() ? buyer.nickname : remark;
        c.contactName = buyer.nickname;
        c.phone = r.str("mobile");
        c.address = r.str("address");
        c.describe = r.str("describe");
    }

    private static Object addOnline(StubServer.Request r) {
        State.User buyer = buyer(r);
        if (online(r, buyer) != null) throw new StubServer.Failure("customer_exists", "该买家已经是您的客户");
        State.Customer c = new State.Customer();
        c.id = r.state.newId();
        c.shopId = shop(r);
        c.buyerBizId = buyer.id;
        c.source = r.str("source");
        fill(r, c, buyer);
        r.state.customers.add(c);
        return null;
    }

    private static Object updateOnline(StubServer.Request r) {
        State.User buyer = buyer(r);
        State.Customer c = online(r, buyer);
        if (c == null) throw new StubServer.Failure("customer_not_found", "该买家还不是您的客户");
        fill(r, c, buyer);
        return null;
    }
}
