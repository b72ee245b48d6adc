// Part of the server stand-in (see StubServer): 接生意, buyers' purchase requests (State.opportunities) as
// sellers see them: the lists, a request's detail, the checks before a quote, quotes, ignores, the
// categories a seller gets requests recommended for, and the buyer's chat account. Requests are users'
// data (tests and tries put them in State); the category list and the limits are the server's rules.
package stubserver;

import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OpportunityApi {
    static final String[] CATEGORIES = {"服装", "鞋包", "家居百货"};
    static final int DAILY_QUOTES = 10;

    static void register(Map<String, StubServer.Handler> t) {
        t.put("mtop.subject.list", OpportunityApi::list);
        t.put("mtop.subject.detail", OpportunityApi::detail);
        t.put("mtop.subject.validate", r -> validate(r, subject(r)));
        t.put("mtop.subject.quote", OpportunityApi::quote);
        t.put("mtop.subject.ignore", r -> {
            String uid = r.user().id;
            subject(r).ignoredBy.put(uid, r.need("reason"));
            return null;
        });
        t.put("mtop.subject.chatUser", r -> {
            r.user();
            return map("accid", "u" + subject(r).buyerId);
        });
        t.put("mtop.subject.getSetting", OpportunityApi::setting);
        t.put("mtop.subject.saveSetting", OpportunityApi::saveSetting);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    private static State.Opportunity subject(StubServer.Request r) {
        String id = r.need("id");
        for (State.Opportunity s : r.state.opportunities) if (s.id.equals(id)) return s;
        throw new StubServer.Failure("subject_not_found", "这个生意不存在");
    }

    private static State.User userById(State state, String id) {
        for (State.User u : state.users.values()) if (u.id.equals(id)) return u;
        for (State.User u : state.wxUsers.values()) if (u.id.equals(id)) return u;
        throw new StubServer.Failure("user_not_found", "买家不存在");
    }

    private static boolean open(State.Opportunity s) {
        return s.valid && s.slots > 0 && s.endTime > System.currentTimeMillis();
    }

    private static State.Quote quoteOf(State.Opportunity s, State.User u) {
        for (State.Quote q : s.quotes) if (u != null && q.userId.equals(u.id)) return q;
        return null;
    }

    /** type NEW (all), STOCK (goods in stock), ME or INTELLECT (the seller's categories), MINE (quoted by me). */
    private static Object list(StubServer.Request r) {
        String type = r.need("type");
        State.User u = type.equals("NEW") || type.equals("STOCK") ? r.userOrNull() : r.user();
        List<String> cats = null;
        if (type.equals("ME") || type.equals("INTELLECT")) {
            if (StartApi.shopOf(r, u) == null) throw new StubServer.Failure("shop_not_found", "您还没有商铺");
            cats = r.state.subjectCategories.getOrDefault(u.id, new ArrayList<>());
        }
        List<State.Opportunity> found = new ArrayList<>();
        for (int i = r.state.opportunities.size() - 1; i >= 0; i--) {
            State.Opportunity s = r.state.opportunities.get(i);
            boolean mine = quoteOf(s, u) != null;
            if (type.equals("MINE") ? mine : !mine && (u == null || !s.buyerId.equals(u.id) && !s.ignoredBy.containsKey(u.id))
                    && (!type.equals("STOCK") || s.stock) && (cats == null || cats.contains(s.category))) {
                found.add(s);
            }
        }
        int size = Math.max(1, r.num("pageSize", 10)), no = Math.max(1, r.num("pageNo", 1));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Opportunity s : found.subList(Math.min(found.size(), (no - 1) * size), Math.min(found.size(), no * size))) {
            rows.add(map("id", s.id, "pn", s.title, "no", s.num, "sten", s.category, "ts", s.time,
                    "bt", map("v", open(s) ? s.slots : 0)));
        }
        return map("list", rows, "page", map("currentPage", no, "totalPage", (found.size() + size - 1) / size));
    }

    /** The buyer's contacts only for a seller who quoted. */
    private static Object detail(StubServer.Request r) {
        State.Opportunity s = subject(r);
        State.User buyer = userById(r.state, s.buyerId);
        State.Quote mine = quoteOf(s, r.userOrNull());
        List<Map<String, Object>> pics = new ArrayList<>(), quotes = new ArrayList<>();
        for (String p : s.pics) pics.add(map("p", p));
        for (State.Quote q : s.quotes) quotes.add(map("shopName", q.shopName, "time", time(q.time)));
        Map<String, Object> m = map("id", s.id, "uid", s.buyerId, "pn", s.title, "ds", s.desc, "no", s.num,
                "ed", s.checkTime, "ts", s.time, "sten", s.category, "ste", s.type, "et", s.endTime,
                "buyerInfo", map("nickname", buyer.nickname, "headIcon", buyer.headIcon), "ps", pics, "ls", quotes);
        if (mine != null) {
            m.put("bv", map("shopName", mine.shopName, "price", mine.price, "content", mine.content, "time", time(mine.time)));
            m.put("mb", buyer.phone);
            m.put("email", s.email);
            m.put("mobile", s.mobile);
        }
        return m;
    }

    /** May the caller quote? A failure, or a redirect to follow first, or the tip for the quote form. */
    private static Map<String, Object> validate(StubServer.Request r, State.Opportunity s) {
        State.User u = r.user();
        if (!open(s)) throw new StubServer.Failure("subject_closed", "这个生意已经结束了");
        if (quoteOf(s, u) != null) throw new StubServer.Failure("subject_quoted", "您已经报过价了");
        State.Shop shop = StartApi.shopOf(r, u);
        if (shop == null) throw new StubServer.Failure("shop_not_found", "完善商铺信息后才能报价");
        if (!"2".equals(u.authStatus) && !"3".equals(u.authStatus)) {
            throw new StubServer.Failure("need_auth", "通过市场认证的商家才能报价，快去认证吧");
        }
        if (r.state.products.values().stream().noneMatch(p -> shop.id.equals(p.shopId))) {
            throw new StubServer.Failure("product_not_found", "您的商铺还没有产品，上传产品后才能报价");
        }
        int today = 0;
        String day = time(System.currentTimeMillis()).substring(0, 10);
        for (State.Opportunity other : r.state.opportunities) {
            State.Quote q = quoteOf(other, u);
            if (q != null && time(q.time).startsWith(day)) today++;
        }
        if (today >= DAILY_QUOTES) throw new StubServer.Failure("quote_limited", "今日报价次数已用完，如需更多报价请联系客服");
        Map<String, Object> redirect = shop.outline != null ? null : map("msg", "完善商铺简介后才能报价，买家更愿意和资料完整的商家合作",
                "btn1", "去完善", "btn2", "取消", "url", "sylarel://storeSetting");
        return map("redirect", redirect, "ds", "今日还可报价" + (DAILY_QUOTES - today) + "次");
    }

    private static Object quote(StubServer.Request r) {
        State.Opportunity s = subject(r);
        if (validate(r, s).get("redirect") != null) throw new StubServer.Failure("shop_incomplete", "完善商铺简介后才能报价");
        State.Quote q = new State.Quote();
        q.userId = r.user().id;
        q.shopName = StartApi.shopOf(r, r.user()).name;
        q.price = r.need("price");
        q.content = r.str("content");
        s.quotes.add(q);
        s.valid = --s.slots > 0;
        return null;
    }

    private static Object setting(StubServer.Request r) {
        List<String> mine = r.state.subjectCategories.getOrDefault(r.user().id, new ArrayList<>());
        List<Map<String, Object>> list = new ArrayList<>();
        for (String c : CATEGORIES) list.add(map("name", c, "checked", mine.contains(c)));
        return list;
    }

    private static Object saveSetting(StubServer.Request r) {
        State.User u = r.user();
        List<String> chosen = new ArrayList<>();
        JsonElement e = r.data.get("categories");
        if (e == null || !e.isJsonArray()) throw new StubServer.Failure(StubServer.BAD_PARAM, "缺少参数categories");
        for (JsonElement c : e.getAsJsonArray()) {
            if (!List.of(CATEGORIES).contains(c.getAsString())) throw new StubServer.Failure(StubServer.BAD_PARAM, "没有这个类目");
            chosen.add(c.getAsString());
        }
        r.state.subjectCategories.put(u.id, chosen);
        return null;
    }
}
