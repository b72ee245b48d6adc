// Part of the server stand-in (see StubServer): the calls of the app's shared managers
// (cn.sylarel.xinangou.lib.base.manager, UpdateChecker): logins, the account's data, adverts, share
// templates, counters, the app's version, its modules' versions and updates, and crash logs.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class BaseApi {
    /** Share templates by type (reference data): title, content, link under BASE_URL. */
    private static final Map<String, String[]> SHARES = new LinkedHashMap<>();

    static {
        SHARES.put("23", new String[]{"{productName}", "好货推荐，快来看看吧～", "h5/product.html?id={id}"});
        SHARES.put("24", new String[]{"批发市场", "进货开店，上批发市场，生意就是好！", "h5/download.html"});
        SHARES.put("26", new String[]{"求购：{productName}", "有买家正在批发市场求购，快来报价吧～", "h5/business.html?id={id}"});
        SHARES.put("25", new String[]{"{shopName}的商铺名片", "扫码进店，批发进货更方便", "h5/shop.html?id={id}"});
    }

    static void register(Map<String, StubServer.Handler> t) {
        t.put("mtop.user.login", BaseApi::login);
        t.put("mtop.user.wxLogin", BaseApi::wxLogin);
        t.put("mtop.user.smsLogin", BaseApi::smsLogin);
        t.put("mtop.user.getUserInfo", BaseApi::userInfo);
        t.put("mtop.user.getBuyerInfo", BaseApi::buyerInfo);
        t.put("mtop.im.getIMInfo", r -> imInfo(r.user()));
        t.put("mtop.user.changeAccountType", BaseApi::changeAccountType);
        t.put("mtop.user.updateClientId", r -> {
            r.user().clientId = r.need("clientId");
            return null;
        });
        t.put("mtop.app.getSoundSetting", BaseApi::soundSetting);
        t.put("mtop.app.updateSoundSetting", BaseApi::updateSoundSetting);
        t.put("mtop.adv.getAdvList", BaseApi::advList);
        t.put("mtop.adv.trackClick", r -> track(r, r.state.advertClicks));
        t.put("mtop.adv.trackView", r -> track(r, r.state.advertViews));
        t.put("mtop.app.getShareInfo", BaseApi::shareInfo);
        t.put("mtop.mc.getUnreadCount", BaseApi::unreadCount);
        t.put("mtop.subject.getNewRelatedCount", r -> shopCount(r, r.state.newRelatedOrders));
        t.put("mtop.shop.getMyShopId", r -> r.user().shopId);
        t.put("mtop.shop.getNewVisitorAndFans", BaseApi::visitorAndFans);
        t.put("mtop.app.checkVersion", BaseApi::checkVersion);
        t.put("mtop.app.uploadVersions", r -> {
            for (Map.Entry<String, JsonElement> e : versions(r).entrySet()) r.state.bundleVersions.put(e.getKey(), e.getValue().getAsString());
            return null;
        });
        t.put("mtop.app.checkUpgrade", BaseApi::checkUpgrade);
        t.put("mtop.app.uploadCrashLog", r -> {
            r.state.crashLogs.add(r.need("log"));
            return null;
        });
    }

    static String base() {
        try {
            return "http://127.0.0.1:" + StubServer.port() + "/";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens a session: token, identity, whether a phone must be bound, shop id and IM account. */
    private static Object session(State state, State.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", state.login(u));
        m.put("accountType", u.accountType);
        m.put("bind", u.phone == null);
        m.put("shopId", u.shopId);
        m.put("im", imInfo(u));
        return m;
    }

    private static Object imInfo(State.User u) {
        if (u.imToken == null) u.imToken = UUID.randomUUID().toString();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("accid", "u" + u.id);
        m.put("token", u.imToken);
        return m;
    }

    private static Object login(StubServer.Request r) {
        String phone = r.need("phone"), password = r.need("password"), cc = r.str("countryCode");
        State.User u = r.state.users.get(phone);
        if (u == null || u.password == null || !u.password.equals(password) || (cc != null && !cc.equals(u.countryCode))) {
            throw new StubServer.Failure("login_failed", "手机号或密码错误");
        }
        return session(r.state, u);
    }

    /** The code is what the WeChat app handed over; the stand-in's State.wxCodes maps it to a WeChat user. */
    private static Object wxLogin(StubServer.Request r) {
        // Only State.wxCodes is looked at, so no request reaches WeChat; a live server has to
        // trade this code with WeChat's OAuth service to learn the openid.
        String openId = r.state.wxCodes.remove(r.need("code"));
        if (openId == null) throw new StubServer.Failure("wx_code_invalid", "微信授权已失效，请重试");
        State.User u = r.state.wxUsers.get(openId);
        if (u == null) {
            u = new State.User();
            u.id = r.state.newId();
            u.wxOpenId = openId;
            u.nickname = "微信用户" + u.id;
            r.state.wxUsers.put(openId, u);
        }
        return session(r.state, u);
    }

    private static Object smsLogin(StubServer.Request r) {
        String phone = r.need("phone"), code = r.need("smsCode"), cc = r.str("countryCode");
        if (!code.equals(r.state.smsCodes.get(phone))) throw new StubServer.Failure("sms_code_error", "验证码错误");
        State.User u = r.state.users.get(phone);
        if (u == null || (cc != null && !cc.equals(u.countryCode))) {
            throw new StubServer.Failure("user_not_found", "该手机号还未注册");
        }
        r.state.smsCodes.remove(phone);
        return session(r.state, u);
    }

    private static Object userInfo(StubServer.Request r) {
        State.User u = r.user();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("headIcon", u.headIcon);
        m.put("nickname", u.nickname);
        m.put("authStatus", "2".equals(u.authStatus) || "3".equals(u.authStatus));
        m.put("score", u.score);
        m.put("scoreUrl", base() + "h5/score.html");
        m.put("phone", u.phone);
        m.put("needPassword", u.password == null);
        return m;
    }

    private static Object buyerInfo(StubServer.Request r) {
        State.User u = r.user();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("headIcon", u.headIcon);
        m.put("nickname", u.nickname);
        m.put("describe", u.describe);
        int filled = (u.headIcon != null ? 1 : 0) + (u.nickname != null ? 1 : 0) + (u.describe != null ? 1 : 0);
        m.put("percent", filled * 100 / 3);
        m.put("buyerBadges", new ArrayList<>());
        m.put("authStatus", u.authStatus);
        m.put("score", u.score);
        m.put("scoreUrl", base() + "h5/score.html");
        m.put("phone", u.phone == null ? null : u.countryCode + u.phone);   // the app cuts the country code off
        String[] counts = {"waitPayCount", "waitTranCount", "waitReceiveCount", "waitEvalCount"};
        Map<String, Object> order = new LinkedHashMap<>();                 // the buyer's orders by status 1..4
        for (int status = 1; status <= counts.length; status++) {
            int n = 0;
            for (State.Order o : r.state.orders) if (u.id.equals(o.buyerId) && o.status == status) n++;
            order.put(counts[status - 1], n);
        }
        m.put("order", order);
        m.put("like", ProductApi.map("subjectCount", r.state.opportunities.stream().filter(o -> u.id.equals(o.buyerId)).count(),
                "favorShopCount", r.state.follows.stream().filter(v -> u.id.equals(v.userId)).count(),
                "favorProdCount", r.state.keptProducts.getOrDefault(u.id, java.util.Set.of()).size()));
        return m;
    }

    /** accountType "1" seller, "2" buyer; changeType "1" first choice, "2" switch. */
    private static Object changeAccountType(StubServer.Request r) {
        State.User u = r.user();
        String type = r.need("accountType");
        if (!type.equals("1") && !type.equals("2")) throw new StubServer.Failure(StubServer.BAD_PARAM, "身份不正确");
        u.accountType = type;
        return null;
    }

    private static Object soundSetting(StubServer.Request r) {
        State.User u = r.user();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("enableSubject", u.enableSubject);
        m.put("enableFan", u.enableFan);
        m.put("enableVisitor", u.enableVisitor);
        return m;
    }

    private static Object updateSoundSetting(StubServer.Request r) {
        State.User u = r.user();
        u.enableSubject = r.num("enableSubject", u.enableSubject) == 0 ? 0 : 1;
        u.enableFan = r.num("enableFan", u.enableFan) == 0 ? 0 : 1;
        u.enableVisitor = r.num("enableVisitor", u.enableVisitor) == 0 ? 0 : 1;
        return null;
    }

    /** The adverts of an area (and category group, when given); num is the first one's daily popup limit. */
    private static Object advList(StubServer.Request r) {
        String areaId = r.need("areaId"), group = r.str("group");
        List<Map<String, Object>> items = new ArrayList<>();
        int num = 0;
        for (State.Advert a : r.state.adverts) {
            if (!areaId.equals(a.areaId) || (group != null && a.group != null && !group.equals(a.group))) continue;
            if (items.isEmpty()) num = a.num;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", a.id);
            item.put("pic", a.pic);
            item.put("url", a.url);
            item.put("desc", a.desc == null ? "" : a.desc);
            items.add(item);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("items", items);
        m.put("num", num);
        return m;
    }

    private static Object track(StubServer.Request r, Map<String, Integer> counts) {
        counts.merge(r.need("areaId") + ":" + r.need("itemId"), 1, Integer::sum);
        return null;
    }

    private static Object shareInfo(StubServer.Request r) {
        String[] s = SHARES.get(r.need("type"));
        if (s == null) throw new StubServer.Failure("share_not_found", "没有这种分享");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", s[0]);
        m.put("content", s[1]);
        m.put("link", base() + s[2]);
        m.put("pic", "");
        return m;
    }

    /** Unread messages of the caller, for one identity (receiverType 1 or 2) or both (0). */
    private static Object unreadCount(StubServer.Request r) {
        State.User u = r.user();
        int receiverType = r.num("receiverType", 0), n = 0;
        for (State.Message msg : r.state.messages) {
            if (u.id.equals(msg.userId) && !msg.read && (receiverType == 0 || msg.receiverType == receiverType)) n++;
        }
        return n;
    }

    /** A count kept by shop id for the caller's shop; 0 without a shop. */
    private static Object shopCount(StubServer.Request r, Map<String, Integer> counts) {
        String shopId = r.user().shopId;
        return shopId == null ? 0 : counts.getOrDefault(shopId, 0);
    }

    private static Object visitorAndFans(StubServer.Request r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("newVisitor", shopCount(r, r.state.newVisitors));
        m.put("newFans", shopCount(r, r.state.newFans));
        return m;
    }

    /** hasNew when the versionCode sent is older than the newest release. */
    /** {versions: {module: version}}, the phone's module versions. */
    private static JsonObject versions(StubServer.Request r) {
        JsonElement v = r.data.get("versions");
        if (v == null || !v.isJsonObject()) throw new StubServer.Failure(StubServer.BAD_PARAM, "缺少参数versions");
        return v.getAsJsonObject();
    }

    /** The module updates (tests add them) newer than the phone's version of their module. */
    private static Object checkUpgrade(StubServer.Request r) {
        JsonObject versions = versions(r);
        List<Object> updates = new ArrayList<>();
        for (String[] u : r.state.bundleUpdates) {
            if (versions.has(u[0]) && newer(u[1], versions.get(u[0]).getAsString())) {
                updates.add(ProductApi.map("bundle", u[0], "version", u[1], "url", base() + "files/" + u[2]));
            }
        }
        return ProductApi.map("updates", updates);
    }

    /** Dotted version numbers: is a newer than b? */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    private static Object checkVersion(StubServer.Request r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("hasNew", r.num("versionCode", 0) < r.state.latestVersionCode);
        m.put("versionName", r.state.latestVersionName);
        m.put("desc", r.state.latestVersionDesc);
        m.put("url", base() + r.state.latestVersionUrl);
        return m;
    }
}
