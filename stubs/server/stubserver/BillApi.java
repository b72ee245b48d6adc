// Part of the server stand-in (see StubServer): 开单宝, the sellers' sales-slip service — its status
// and order dialog (a shop never bought it and has no trial left unless a test changes State.billServices;
// an order stays unpaid unless a test sets State.paymentsGoThrough), bills, goods used on bills, the bill
// settings and page, the month's figures, and the shop's customers (own ones, imported contacts and buyers
// added online).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Pattern;

class BillApi {
    /** The service's combo (reference data): id, yearly fee, offer. */
    static final String[] COMBO = {"kdb_year", "398", "限时优惠：298元/年"};
    /** The order dialog's intro rows: title, text. */
    private static final String[][] INTRO = {{"随时开单", "手机开销售单，自动算好金额"},
            {"客户管理", "客户资料、通讯录一键导入"}, {"经营数据", "每月销售额、商品销量一目了然"}};
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Gson GSON = new Gson();

    static void register(Map<String, StubServer.Handler> t) {
        t.put("mtop.bill.getServiceStatus", r -> {
            State.BillService s = service(r);
            return map("boughtStatus", s.boughtStatus, "trialLeftDay", s.trialLeftDay, "needBoughtCheck", true);
        });
        t.put("mtop.bill.getOpenBillDialogInfo", BillApi::dialogInfo);
        t.put("mtop.bill.createOrder", BillApi::createOrder);
        t.put("mtop.bill.getBillSaleList", BillApi::billList);
        t.put("mtop.bill.deleteBillSale", r -> {
            r.state.bills.remove(bill(r));
            return null;
        });
        t.put("mtop.bill.getSearchWordsOpenBill", r -> map("historySearchWords", words(r)));
        t.put("mtop.bill.deleteSearchWordsOpenBill", r -> {
            words(r).clear();
            return null;
        });
        t.put("mtop.bill.pdfView", r -> map("url", render(r, bill(r))));
        t.put("mtop.bill.billShare", r -> {
            State.Bill b = bill(r);
            State.Shop shop = r.state.shops.get(b.shopId);
            return map("title", shop.name + "的销售单 " + b.billNo, "content", b.customerName + "，您好，本单合计￥" + money(total(b)),
                    "link", render(r, b), "pic", shop.icon);
        });
        t.put("mtop.bill.getDisplayClause", r -> {
            String[] c = clause(r.state, shop(r));
            return map("display", c[0], "content", c[1], "bankCard", c[2]);
        });
        t.put("mtop.bill.saveClauseContent", r -> {
            r.state.billClauses.put(shop(r), new String[]{"1".equals(r.str("display")) ? "1" : "0", r.str("content"), r.str("bankCard")});
            return null;
        });
        t.put("mtop.bill.getHistoryGoodsNameList", r -> {
            List<String> names = new ArrayList<>();
            for (State.BillGoods g : goods(r)) names.add(g.goodsName);
            return map("goodsNameList", names);
        });
        t.put("mtop.bill.getHistoryGoodsNameInfo", r -> {
            String name = r.need("goodsName");
            for (State.BillGoods g : goods(r)) if (g.goodsName.equals(name)) return g;
            throw new StubServer.Failure("goods_not_found", "没有这个商品");
        });
        t.put("mtop.bill.confirmAddGoods", r -> {
            State.BillGoods g = checked(r.data);
            goods(r).removeIf(old -> old.goodsName.equals(g.goodsName));
            goods(r).add(0, g);
            return null;
        });
        t.put("mtop.bill.getBillSaleInfo", BillApi::bill);
        t.put("mtop.bill.upsertBilling", BillApi::upsert);
        t.put("mtop.bill.generateBillNo", r -> billNo(r, shop(r)));
        t.put("mtop.bill.data.getSaleAmount", BillApi::saleAmount);
        t.put("mtop.bill.data.getSaleGoods", BillApi::saleGoods);
        t.put("mtop.bill.getCustomerList", r -> {
            String word = r.str("searchWord") == null ? "" : r.str("searchWord");
            return page(r, customers(r, c -> (c.companyName + c.contactName + c.phone).contains(word)));
        });
        t.put("mtop.bill.newCustomerInfo", BillApi::saveCustomer);
        t.put("mtop.bill.importCustomers", BillApi::importCustomers);
        t.put("mtop.user.getCustomerOnlineInfo", BillApi::onlineInfo);
        t.put("mtop.user.addOnlineCustomer", r -> {
            State.User buyer = buyer(r);
            if (online(r, buyer) != null) throw new StubServer.Failure("customer_exists", "该买家已经是您的客户");
            State.Customer c = newCustomer(r);
            c.buyerBizId = buyer.id;
            c.source = r.str("source");
            return fill(r, c, buyer);
        });
        t.put("mtop.user.updateCustomerOnlineInfo", r -> {
            State.User buyer = buyer(r);
            State.Customer c = online(r, buyer);
            if (c == null) throw new StubServer.Failure("customer_not_found", "该买家还不是您的客户");
            return fill(r, c, buyer);
        });
    }

    /** A map of key, value, key, value... */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The caller's shop id; the service is for shop owners. */
    private static String shop(StubServer.Request r) {
        State.Shop shop = StartApi.shopOf(r, r.user());
        if (shop == null) throw new StubServer.Failure("shop_not_found", "您还没有商铺");
        return shop.id;
    }

    private static State.BillService service(StubServer.Request r) {
        return r.state.billServices.getOrDefault(shop(r), new State.BillService());
    }

    private static Object dialogInfo(StubServer.Request r) {
        State.BillService s = service(r);
        List<Map<String, Object>> intro = new ArrayList<>();
        for (int i = 0; i < INTRO.length; i++) {
            intro.add(map("title", INTRO[i][0], "desc", INTRO[i][1], "icon", BaseApi.base() + "h5/img/bill_intro" + (i + 1) + ".png"));
        }
        Map<String, Object> ext = map("enableGoOnButton", s.boughtStatus == 0 && s.trialLeftDay > 0,
                "goOnButtonText", s.trialLeftDay > 0 ? "继续试用（剩余" + s.trialLeftDay + "天）" : "试用已结束",
                "openBillFreeTrialJumpUrl", BaseApi.base() + "h5/billInvite.html?shopId=" + shop(r));
        List<Object> combos = new ArrayList<>();
        combos.add(map("comboId", COMBO[0], "fee", COMBO[1], "desc", COMBO[2]));
        return map("combo", combos, "outOrderId", "KDB" + r.state.newId(), "extMap", ext, "introConfig", intro);
    }

    /** The order waits for its payment (mtop.trade.pay); until then the service stays as it is. */
    private static Object createOrder(StubServer.Request r) {
        String comboId = r.need("comboId"), shopId = shop(r), orderId = "O" + r.state.newId();
        if (!COMBO[0].equals(comboId)) throw new StubServer.Failure(StubServer.BAD_PARAM, "没有这个套餐");
        r.state.billOrders.add(new String[]{orderId, shopId, comboId});
        return map("ssView", map("comboId", comboId), "orderIds", orderId);
    }

    private static List<String> words(StubServer.Request r) {
        return r.state.billSearchWords.computeIfAbsent(shop(r), k -> new ArrayList<>());
    }

    private static List<State.BillGoods> goods(StubServer.Request r) {
        return r.state.billGoods.computeIfAbsent(shop(r), k -> new ArrayList<>());
    }

    private static String[] clause(State state, String shopId) {
        return state.billClauses.getOrDefault(shopId, new String[]{"0", "", ""});
    }

    private static State.Bill bill(StubServer.Request r) {
        String id = r.need("id"), shopId = shop(r);
        for (State.Bill b : r.state.bills) if (b.id.equals(id) && b.shopId.equals(shopId)) return b;
        throw new StubServer.Failure("bill_not_found", "单据不存在");
    }

    private static BigDecimal fee(State.BillGoods g) {
        return new BigDecimal(g.price).multiply(new BigDecimal(g.num));
    }

    private static BigDecimal total(State.Bill b) {
        BigDecimal sum = BigDecimal.ZERO;
        for (State.BillGoods g : b.goods) sum = sum.add(fee(g));
        return sum;
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** One page of a list: {list, page:{currentPage, totalPage}}. */
    private static Map<String, Object> page(StubServer.Request r, List<?> all) {
        int size = Math.max(1, r.num("pageSize", 10)), no = Math.max(1, r.num("pageNo", 1));
        return map("list", new ArrayList<>(all.subList(Math.min(all.size(), (no - 1) * size), Math.min(all.size(), no * size))),
                "page", map("currentPage", no, "totalPage", (all.size() + size - 1) / size));
    }

    /** Newest first, matching the word in number, customer or goods; a word searched is remembered (10 at most). */
    private static Object billList(StubServer.Request r) {
        String shopId = shop(r), word = r.str("searchWord") == null ? "" : r.str("searchWord"), pay = r.str("payStatus");
        if (!word.isEmpty()) {
            words(r).remove(word);
            words(r).add(0, word);
            if (words(r).size() > 10) words(r).remove(10);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = r.state.bills.size() - 1; i >= 0; i--) {
            State.Bill b = r.state.bills.get(i);
            boolean match = (b.billNo + b.customerName).contains(word);
            for (State.BillGoods g : b.goods) match |= g.goodsName.contains(word);
            if (b.shopId.equals(shopId) && match && (pay == null || pay.isEmpty() || pay.equals(b.payStatus))) {
                rows.add(map("id", b.id, "billNo", b.billNo, "customerName", b.customerName, "totalFee", money(total(b)),
                        "billDate", b.billDate, "payStatus", b.payStatus));
            }
        }
        State.BillService s = service(r);
        Map<String, Object> m = page(r, rows);
        m.put("remark", map("show", s.boughtStatus != 1, "content", s.trialLeftDay == 0
                ? "开单宝已到期，点击订购后继续使用" : "开单宝试用剩余" + s.trialLeftDay + "天，点击订购"));
        return m;
    }

    private static State.BillGoods checked(JsonObject data) {
        State.BillGoods g = GSON.fromJson(data, State.BillGoods.class);
        if (g.goodsName == null || g.goodsName.trim().isEmpty()) throw new StubServer.Failure(StubServer.BAD_PARAM, "请输入商品名称");
        try {
            if (new BigDecimal(g.price).signum() >= 0 && new BigDecimal(g.num).signum() > 0) return g;
        } catch (RuntimeException e) {
            // not numbers
        }
        throw new StubServer.Failure(StubServer.BAD_PARAM, "单价或数量不正确");
    }

    private static String billNo(StubServer.Request r, String shopId) {
        String prefix = "KD" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        int n = 1;
        for (State.Bill b : r.state.bills) if (b.shopId.equals(shopId) && b.billNo.startsWith(prefix)) n++;
        return prefix + String.format("%03d", n);
    }

    private static Object upsert(StubServer.Request r) {
        String shopId = shop(r), id = r.str("id"), no = r.str("billNo");
        State.Bill b = id == null || id.isEmpty() ? new State.Bill() : bill(r);
        JsonElement goods = r.data.get("goods"), pictures = r.data.get("pictures");
        if (r.str("customerName") == null) throw new StubServer.Failure(StubServer.BAD_PARAM, "请选择客户");
        if (goods == null || !goods.isJsonArray() || goods.getAsJsonArray().size() == 0) throw new StubServer.Failure(StubServer.BAD_PARAM, "请添加商品");
        b.goods = new ArrayList<>();
        for (JsonElement g : goods.getAsJsonArray()) b.goods.add(checked(g.getAsJsonObject()));
        b.pictures = new ArrayList<>();
        if (pictures != null && pictures.isJsonArray()) for (JsonElement p : pictures.getAsJsonArray()) b.pictures.add(GSON.fromJson(p, Map.class));
        b.billNo = no == null || no.isEmpty() ? billNo(r, shopId) : no;
        b.billDate = LocalDate.parse(r.need("billDate")).toString();
        b.customerId = r.str("customerId");
        b.customerName = r.str("customerName");
        b.payStatus = "1".equals(r.str("payStatus")) ? "1" : "0";
        b.remark = r.str("remark");
        if (b.id == null) {
            b.id = r.state.newId();
            b.shopId = shopId;
            r.state.bills.add(b);
        }
        return map("id", b.id);
    }

    /** The bill as a page (what the preview shows and a share links to), kept with the uploads. */
    private static String render(StubServer.Request r, State.Bill b) {
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h2>")
                .append(esc(r.state.shops.get(b.shopId).name)).append(" 销售单</h2><p>单号：").append(esc(b.billNo))
                .append("　日期：").append(b.billDate).append("</p><p>客户：").append(esc(b.customerName))
                .append("</p><table border=\"1\"><tr><th>商品</th><th>数量</th><th>单价</th><th>金额</th></tr>");
        for (State.BillGoods g : b.goods) {
            h.append("<tr><td>").append(esc(g.goodsName)).append("</td><td>").append(esc(g.num)).append(esc(g.unit))
                    .append("</td><td>").append(esc(g.price)).append("</td><td>").append(money(fee(g))).append("</td></tr>");
        }
        h.append("</table><p>合计：￥").append(money(total(b))).append("　").append("1".equals(b.payStatus) ? "已付款" : "未付款")
                .append("</p><p>").append(esc(b.remark)).append("</p>");
        for (Map<?, ?> p : b.pictures) h.append("<img width=\"160\" src=\"").append(esc(String.valueOf(p.get("url")))).append("\">");
        String[] c = clause(r.state, b.shopId);
        if ("1".equals(c[0])) h.append("<p>").append(esc(c[1])).append("</p><p>收款账号：").append(esc(c[2])).append("</p>");
        String name = "bill_" + b.id + ".html";
        r.state.files.put(name, h.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        return BaseApi.base() + "files/" + name;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The shop's bills of year/month. */
    private static List<State.Bill> month(StubServer.Request r) {
        String prefix = String.format("%04d-%02d-", r.num("year", 0), r.num("month", 0)), shopId = shop(r);
        List<State.Bill> list = new ArrayList<>();
        for (State.Bill b : r.state.bills) if (b.shopId.equals(shopId) && b.billDate.startsWith(prefix)) list.add(b);
        return list;
    }

    /** The month's total and its days with sales in order; the (first) best day is marked. */
    private static Object saleAmount(StubServer.Request r) {
        Map<String, BigDecimal> days = new TreeMap<>();
        for (State.Bill b : month(r)) days.merge(b.billDate.substring(5), total(b), BigDecimal::add);
        BigDecimal sum = BigDecimal.ZERO, best = BigDecimal.ZERO;
        for (BigDecimal v : days.values()) {
            sum = sum.add(v);
            best = best.max(v);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        boolean marked = false;
        for (Map.Entry<String, BigDecimal> e : days.entrySet()) {
            boolean top = !marked && e.getValue().compareTo(best) == 0;
            marked |= top;
            list.add(map("time", e.getKey(), "totalFee", money(e.getValue()), "maxDay", top ? 1 : 0));
        }
        return map("saleFee", money(sum), "saleDate", String.format("%04d年%02d月", r.num("year", 0), r.num("month", 0)), "saleAmount", list);
    }

    /** The month's goods by sales (quantity, amount, share in %); the graph is the first five. */
    private static Object saleGoods(StubServer.Request r) {
        Map<String, BigDecimal[]> byName = new LinkedHashMap<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (State.Bill b : month(r)) {
            for (State.BillGoods g : b.goods) {
                BigDecimal[] v = byName.computeIfAbsent(g.goodsName, k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
                v[0] = v[0].add(new BigDecimal(g.num));
                v[1] = v[1].add(fee(g));
                sum = sum.add(fee(g));
            }
        }
        List<Map.Entry<String, BigDecimal[]>> sorted = new ArrayList<>(byName.entrySet());
        sorted.sort((a, b) -> b.getValue()[1].compareTo(a.getValue()[1]));
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Map.Entry<String, BigDecimal[]> e : sorted) {
            goods.add(map("goodsName", e.getKey(), "saleNum", e.getValue()[0].stripTrailingZeros().toPlainString(),
                    "totalFee", money(e.getValue()[1]), "percent", sum.signum() == 0 ? 0
                            : e.getValue()[1].multiply(BigDecimal.valueOf(100)).divide(sum, 0, RoundingMode.HALF_UP).intValue()));
        }
        return map("saleGoodgraph", new ArrayList<>(goods.subList(0, Math.min(5, goods.size()))), "saleGoods", goods);
    }

    private static List<State.Customer> customers(StubServer.Request r, Predicate<State.Customer> which) {
        String shopId = shop(r);
        List<State.Customer> list = new ArrayList<>();
        for (State.Customer c : r.state.customers) if (c.shopId.equals(shopId) && which.test(c)) list.add(c);
        return list;
    }

    private static State.Customer newCustomer(StubServer.Request r) {
        State.Customer c = new State.Customer();
        c.id = r.state.newId();
        c.shopId = shop(r);
        r.state.customers.add(c);
        return c;
    }

    private static Object saveCustomer(StubServer.Request r) {
        String company = r.str("companyName"), email = r.str("email"), id = r.str("id");
        if (company == null || company.trim().isEmpty()) throw new StubServer.Failure(StubServer.BAD_PARAM, "请输入公司名称");
        if (email != null && !email.isEmpty() && !EMAIL.matcher(email).matches()) throw new StubServer.Failure(StubServer.BAD_PARAM, "邮箱格式错误");
        List<State.Customer> found = customers(r, x -> x.id.equals(id));
        if (id != null && found.isEmpty()) throw new StubServer.Failure("customer_not_found", "客户不存在");
        State.Customer c = id == null ? newCustomer(r) : found.get(0);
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
            Map<?, ?> contact = GSON.fromJson(e, Map.class);
            String name = String.valueOf(contact.get("name")), phone = String.valueOf(contact.get("phone"));
            if (!customers(r, c -> phone.equals(c.phone)).isEmpty()) continue;
            State.Customer c = newCustomer(r);
            c.companyName = name;
            c.contactName = name;
            c.phone = phone;
            c.source = "contacts";
        }
        return null;
    }

    /** The buyer behind buyerBizId: a guest (no account) or a WeChat user with no phone can't be a customer. */
    private static State.User buyer(StubServer.Request r) {
        String id = r.need("buyerBizId");
        for (State.User u : r.state.users.values()) if (u.id.equals(id)) return u;
        for (State.User u : r.state.wxUsers.values()) {
            if (u.id.equals(id) && u.phone == null) throw new StubServer.Failure("wechatuser_not_customer", "该买家是未绑定手机号的微信用户，暂时不能添加为客户");
            if (u.id.equals(id)) return u;
        }
        throw new StubServer.Failure("guest_not_customer", "该买家是游客，暂时不能添加为客户");
    }

    private static State.Customer online(StubServer.Request r, State.User buyer) {
        List<State.Customer> found = customers(r, c -> buyer.id.equals(c.buyerBizId));
        return found.isEmpty() ? null : found.get(0);
    }

    /** type "1": a buyer to add; "3": a customer of the shop to edit. */
    private static Object onlineInfo(StubServer.Request r) {
        State.User buyer = buyer(r);
        State.Customer c = online(r, buyer);
        if (c == null && "3".equals(r.str("type"))) throw new StubServer.Failure("customer_not_found", "该买家还不是您的客户");
        State.Shop buyerShop = StartApi.shopOf(r, buyer);
        return map("icon", buyer.headIcon, "nickName", buyer.nickname, "companyName", buyerShop != null ? buyerShop.name : "",
                "remark", c != null ? c.companyName : buyer.nickname, "mobile", c != null ? c.phone : buyer.phone,
                "address", c != null ? c.address : "", "describe", c != null ? c.describe : "");
    }

    /** An online customer is listed under the remark (else the buyer's nickname). */
    private static Object fill(StubServer.Request r, State.Customer c, State.User buyer) {
        String remark = r.str("remark");
        c.companyName = remark == null || remark.isEmpty() ? buyer.nickname : remark;
        c.contactName = buyer.nickname;
        c.phone = r.str("mobile");
        c.address = r.str("address");
        c.describe = r.str("describe");
        return null;
    }
}
