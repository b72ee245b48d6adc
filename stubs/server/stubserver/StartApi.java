// Part of the server stand-in (see StubServer): the calls of the app's start screens — the seller
// home (shop header, service menu, merchant notices, shop share), the message tab, the market-service
// tab (modules and their access rules, notices, fraud cases) and the my tab (quality services, the
// certification, points-mall and service-manager pages). The menus are the server's configuration
// (reference data); shops, messages and cases are state.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class StartApi {
    /** The seller home's menu: name, title, route, needLogin, needOpenShop, mark type (3 = "new" until opened). */
    private static final Object[][] STORE_BASE = {
            {"storeSetting", "店铺设置", "sylarel://storeSetting", true, true, 0},
            {"product", "商品管理", "sylarel://product", true, true, 0},
            {"bills", "开单宝", "sylarel://bills", true, true, 3},
            {"orderbar", "订单管理", "sylarel://sellerorderlist", true, true, 0},
            {"bidbar", "接生意", "sylarel://opportunity", false, false, 0},
            {"shopqrcode", "商铺名片", "sylarel://shopqrcode", true, true, 0},
            {"storeData", "商铺资料", "sylarel://storeData", true, true, 0}};
    private static final Object[][] STORE_APPEND = {
            {"promotion", "推广", "sylarel://promoteProduct", true, true, 3},
            {"inventory", "库存推广", "sylarel://promoteProduct?type=stock", true, true, 0},
            {"translate", "语音翻译", "sylarel://translate", false, false, 0},
            {"makeShopTip", "我要开店", "sylarel://makeShopTip", false, false, 0}};
    /** The my tab's quality services: name, title, page, needLogin, needOpenShop. */
    private static final Object[][] QUALITY = {
            {"carpark", "停车缴费", "h5/carpark.html", true, false},
            {"repair", "维修报修", "h5/repair.html", true, true},
            {"transfer", "摊位转让", "h5/transfer.html", false, false}};
    /** Market services: alias, name, page, access level (0 anyone, 1 login, 2 shop, 3 + market certification, 4 + operator). */
    private static final Object[][] MODULES = {
            {"transfer", "摊位转让", "h5/transfer.html", 0},
            {"translate", "语音翻译", "sylarel://translate", 0},
            {"parking", "停车缴费", "h5/carpark.html", 1},
            {"call", "物业服务", "h5/service.html", 2},
            {"repair", "维修报修", "h5/repair.html", 3},
            {"utility", "水电缴费", "h5/utility.html", 4},
            {"marketservice", "市场服务", "sylarel://marketservice", 0}};
    /** Message categories: type, name, grid cell (sellers only) or list row. */
    private static final Object[][] CATEGORIES = {
            {4, "商机", true}, {5, "访客", true}, {6, "粉丝", true},
            {1, "市场公告", false}, {2, "系统消息", false}, {3, "交易消息", false}};
    /** The merchant notices are the adverts of this area. */
    static final String NOTICE_AREA = "1007";

    static void register(Map<String, StubServer.Handler> t) {
        t.put("mtop.shop.store.basicInfo", StartApi::basicInfo);
        t.put("mtop.shop.store.merchantsNotices", StartApi::notices);
        t.put("mtop.shop.store.flushSubscribe", r -> {
            r.user().flushed.add(r.need("name"));
            return null;
        });
        t.put("mtop.shop.store.shareInfo", StartApi::shopShare);
        t.put("mtop.shop.store.setting", StartApi::setting);
        t.put("mtop.shop.store.shopHome", StartApi::shopHome);
        t.put("mtop.mc.getAbbrMsgList", StartApi::categories);
        t.put("mtop.mc.getMsgList", StartApi::messages);
        t.put("mtop.mc.markMsgRead", StartApi::markRead);
        t.put("mtop.market.serviceModules", StartApi::modules);
        t.put("mtop.market.moduleAuth", StartApi::moduleAuth);
        t.put("mtop.market.fraudCaseList", StartApi::fraudCases);
        t.put("mtop.user.getMarketQualiInfo", r -> url(BaseApi.base() + "h5/verify.html?status=" + r.user().authStatus));
        t.put("mtop.user.getDuibaAutoLoginUrl", r -> url(BaseApi.base() + "h5/duiba.html?uid=" + r.user().id));
        t.put("mtop.user.getServiceMgrUrl", r -> url(BaseApi.base() + "h5/serviceManager.html?uid=" + r.user().id));
    }

    static State.Shop shopOf(StubServer.Request r, State.User u) {
        return u == null || u.shopId == null ? null : r.state.shops.get(u.shopId);
    }

    private static boolean certified(State.User u) {
        return "2".equals(u.authStatus) || "3".equals(u.authStatus);
    }

    private static Map<String, Object> url(String url) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("url", url);
        return m;
    }

    private static Object basicInfo(StubServer.Request r) {
        State.User u = r.userOrNull();
        State.Shop shop = shopOf(r, u);
        String base = BaseApi.base();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("shopName", shop != null ? shop.name : u == null ? "未登录" : u.nickname != null ? u.nickname : u.phone);
        m.put("shopIcon", shop != null ? shop.icon : null);
        m.put("viewUrl", base + "h5/shop.html?id={shopId}&ttid={ttid}");
        m.put("tradeLevelIcon", base + "h5/img/level.png");
        m.put("tradeLevelUrl", base + "h5/tradeLevel.html");
        m.put("ercodeReddot", u != null && !u.flushed.contains("ercode"));
        // the first badge tells the certification: never missing
        List<Map<String, Object>> badges = new ArrayList<>();
        badges.add(url(base + (u != null && certified(u) ? "h5/img/renzheng_on.png" : "h5/img/renzheng_off.png")));
        m.put("identifierIcons", badges);
        Map<String, Object> counts = new LinkedHashMap<>();
        counts.put("fans", shop == null ? 0 : r.state.follows.stream().filter(v -> v.shopId.equals(shop.id)).count());
        counts.put("visitors", shop == null ? 0 : r.state.visits.stream().filter(v -> v.shopId.equals(shop.id)).count());
        counts.put("fansReddot", shop != null && r.state.newFans.getOrDefault(shop.id, 0) > 0);
        counts.put("visitorsReddot", shop != null && r.state.newVisitors.getOrDefault(shop.id, 0) > 0);
        m.put("fansAndVisitors", counts);
        m.put("baseService", menu(STORE_BASE, u));
        m.put("appendService", menu(STORE_APPEND, u));
        return m;
    }

    private static List<Map<String, Object>> menu(Object[][] items, State.User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] i : items) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", i[0]);
            m.put("title", i[1]);
            m.put("icon", BaseApi.base() + "h5/img/" + i[0] + ".png");
            m.put("url", i[2]);
            m.put("needLogin", i[3]);
            m.put("needOpenShop", i[4]);
            m.put("sideMarkType", u != null && u.flushed.contains((String) i[0]) ? 0 : i[5]);
            list.add(m);
        }
        return list;
    }

    private static Object notices(StubServer.Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Advert a : r.state.adverts) {
            if (!NOTICE_AREA.equals(a.areaId)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("areaId", Integer.parseInt(a.areaId));
            m.put("id", a.id);
            m.put("title", a.desc);
            m.put("url", a.url);
            list.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", list);
        return m;
    }

    private static State.Shop myShop(StubServer.Request r) {
        State.Shop shop = shopOf(r, r.user());
        if (shop == null) throw new StubServer.Failure("shop_not_found", "您还没有商铺");
        return shop;
    }

    private static Object shopShare(StubServer.Request r) {
        State.Shop shop = myShop(r);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", shop.name);
        m.put("content", "欢迎光临" + shop.name + "，批发进货就上批发市场");
        m.put("link", BaseApi.base() + "h5/shop.html?id=" + shop.id);
        m.put("pic", shop.icon);
        return m;
    }

    private static Object setting(StubServer.Request r) {
        State.User u = r.user();
        State.Shop shop = myShop(r);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("shopId", shop.id);
        m.put("shopName", shop.name);
        m.put("iconUrl", shop.icon);
        m.put("address", shop.address);
        m.put("outline", shop.outline);
        m.put("shopPreUrl", BaseApi.base() + "h5/shop.html?id={shopId}&ttid={ttid}");
        m.put("shopQuaUrl", BaseApi.base() + "h5/verify.html?status=" + u.authStatus);
        m.put("canModify", shop.nameChanged ? 1 : 0);
        m.put("canTrade", shop.canTrade);
        m.put("shopRed", shop.icon != null && shop.outline != null && shop.address != null ? 1 : 0);
        m.put("quaRed", certified(u) ? 1 : 0);
        m.put("contactRed", shop.sellerPhone != null ? 1 : 0);
        m.put("accountRed", shop.bankAccount != null ? 1 : 0);
        m.put("tradeRed", shop.bankAccount != null ? 1 : 0);
        return m;
    }

    private static Object shopHome(StubServer.Request r) {
        if (r.num("factor", 0) != 4) throw new StubServer.Failure(StubServer.BAD_PARAM, "factor不正确");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] i : QUALITY) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", i[0]);
            m.put("title", i[1]);
            m.put("icon", BaseApi.base() + "h5/img/" + i[0] + ".png");
            m.put("url", BaseApi.base() + i[2]);
            m.put("needLogin", i[3]);
            m.put("needOpenShop", i[4]);
            list.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("perfectService", list);
        return m;
    }

    /** Messages of one category the caller may read: their own, plus the market notices for everyone. */
    private static List<State.Message> inbox(StubServer.Request r, State.User u, int type, int receiverType) {
        List<State.Message> list = new ArrayList<>();
        for (int i = r.state.messages.size() - 1; i >= 0; i--) {
            State.Message msg = r.state.messages.get(i);
            boolean mine = u != null && u.id.equals(msg.userId) && (receiverType == 0 || msg.receiverType == receiverType);
            if (msg.type == type && (mine || (msg.userId == null && type == 1))) list.add(msg);
        }
        return list;
    }

    private static Object categories(StubServer.Request r) {
        State.User u = r.user();
        int receiverType = r.num("receiverType", 0);
        List<Map<String, Object>> grid = new ArrayList<>(), rows = new ArrayList<>();
        for (Object[] c : CATEGORIES) {
            int type = (Integer) c[0];
            List<State.Message> inbox = inbox(r, u, type, receiverType);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("type", type);
            m.put("typeName", c[1]);
            m.put("icon", BaseApi.base() + "h5/img/message" + type + ".png");
            m.put("content", inbox.isEmpty() ? "" : inbox.get(0).title);
            m.put("time", inbox.isEmpty() ? "" : inbox.get(0).time);
            m.put("unreadNum", inbox.stream().filter(msg -> msg.userId != null && !msg.read).count());
            ((Boolean) c[2] ? grid : rows).add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("gird", grid);
        m.put("list", rows);
        return m;
    }

    private static Object messages(StubServer.Request r) {
        List<State.Message> inbox = inbox(r, r.userOrNull(), r.num("type", 0), r.num("receiverType", 0));
        int pageSize = Math.max(1, r.num("pageSize", 10)), pageNo = Math.max(1, r.num("pageNo", 1));
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Message msg : inbox.subList(Math.min(inbox.size(), (pageNo - 1) * pageSize), Math.min(inbox.size(), pageNo * pageSize))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", msg.id);
            m.put("title", msg.title);
            m.put("content", msg.content);
            m.put("url", msg.url);
            m.put("time", msg.time);
            m.put("read", msg.read);
            list.add(m);
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("currentPage", pageNo);
        page.put("totalPage", (inbox.size() + pageSize - 1) / pageSize);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", list);
        m.put("page", page);
        return m;
    }

    private static Object markRead(StubServer.Request r) {
        State.User u = r.user();
        int type = r.num("type", 0), receiverType = r.num("receiverType", 0);
        for (State.Message msg : inbox(r, u, type, receiverType)) {
            if (msg.userId != null) msg.read = true;
        }
        return null;
    }

    private static Object modules(StubServer.Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] i : MODULES) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("alias", i[0]);
            m.put("name", i[1]);
            m.put("icon", BaseApi.base() + "h5/img/" + i[0] + ".png");
            m.put("url", ((String) i[2]).startsWith("sylarel://") ? i[2] : BaseApi.base() + i[2]);
            list.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("menuList", list);
        return m;
    }

    /** Whether the caller may open a module: "okey", or what they lack first. */
    private static Object moduleAuth(StubServer.Request r) {
        String alias = r.need("moduleType");
        Object[] module = null;
        for (Object[] i : MODULES) if (i[0].equals(alias)) module = i;
        if (module == null) throw new StubServer.Failure(StubServer.BAD_PARAM, "没有这个服务");
        int level = (Integer) module[3];
        String answer = "okey";
        if (level >= 1) {
            State.User u = r.user();
            if (level >= 2 && shopOf(r, u) == null) answer = "force_open_shop";
            else if (level >= 3 && !certified(u)) answer = "need_auth_fir";
            else if (level >= 4 && !u.operatorAuth) answer = "need_auth_sec";
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("d_s_f", answer);
        m.put("msg", "okey".equals(answer) ? "" : "暂时无法使用该服务");
        return m;
    }

    private static Object fraudCases(StubServer.Request r) {
        int pageSize = Math.max(1, r.num("pageSize", 10)), from = (Math.max(1, r.num("pageNo", 1)) - 1) * pageSize;
        List<State.FraudCase> all = r.state.fraudCases;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", new ArrayList<>(all.subList(Math.min(all.size(), from), Math.min(all.size(), from + pageSize))));
        m.put("total", all.size());
        return m;
    }
}
