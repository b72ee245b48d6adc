// Part of the server stand-in (see StubServer), issue 12: the chat partner's card, the people a share
// can be sent to and the batch message itself, the market's stall transfers and the translation of
// the voice-translation screen (a phrase glossary: reference data).
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

class MainApi {
    /** How far back the contact picker's sections reach, in days (the server's setting). */
    private static final String DAYS = "30";
    /** The translation glossary: Chinese, English. */
    private static final String[][] GLOSSARY = {
            {"你好", "hello"}, {"谢谢", "thank you"}, {"多少钱", "how much"}, {"太贵了", "too expensive"},
            {"便宜", "cheap"}, {"批发", "wholesale"}, {"价格", "price"}, {"起批", "minimum order"},
            {"现货", "in stock"}, {"发货", "ship"}, {"样品", "sample"}, {"颜色", "color"}, {"尺码", "size"},
            {"可以", "can"}, {"我们", "we"}, {"这个", "this"}, {"一件", "one piece"}, {"明天", "tomorrow"}};

    static void register(Map<String, StubServer.Handler> t) {
        t.put("mtop.im.getChatUserIMInfo", MainApi::chatUser);
        t.put("mtop.user.getLinkManList", MainApi::linkMen);
        t.put("mtop.im.sendBatchMsg", MainApi::sendBatch);
        t.put("mtop.market.transferList", MainApi::transfers);
        t.put("mtop.market.translate", MainApi::translate);
    }

    static State.User byId(State state, String id) {
        for (State.User u : state.users.values()) if (u.id.equals(id)) return u;
        for (State.User u : state.wxUsers.values()) if (u.id.equals(id)) return u;
        return null;
    }

    private static void chatted(State state, String a, String b) {
        state.chats.computeIfAbsent(a, k -> new LinkedHashSet<>()).remove(b);
        state.chats.get(a).add(b);
        state.chats.computeIfAbsent(b, k -> new LinkedHashSet<>()).remove(a);
        state.chats.get(b).add(a);
    }

    /** id: the partner's IM account ("u" + user id); with prodId the product the chat is about. */
    private static Object chatUser(StubServer.Request r) {
        State.User me = r.user(), other = null;
        String accid = r.need("id");
        if (accid.startsWith("u")) other = byId(r.state, accid.substring(1));
        if (other == null) throw new StubServer.Failure("user_not_found", "用户不存在");
        chatted(r.state, me.id, other.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("url", BaseApi.base() + "h5/user.html?id=" + other.id);
        m.put("shopUrl", other.shopId == null ? "" : BaseApi.base() + "h5/shop.html?id=" + other.shopId);
        State.Product p = r.str("prodId") == null ? null : r.state.products.get(r.str("prodId"));
        if (p != null) {
            Map<String, Object> product = new LinkedHashMap<>();
            product.put("name", p.name);
            product.put("pic", p.pic);
            product.put("price", p.price < 0 ? "面议" : String.format("¥%.2f", p.price / 100.0));
            product.put("url", BaseApi.base() + "h5/product.html?id=" + p.id);
            m.put("product", product);
        }
        return m;
    }

    private static Map<String, Object> contact(State.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bizUid", u.id);
        m.put("nick", u.nickname != null ? u.nickname : u.phone);
        m.put("icon", u.headIcon);
        return m;
    }

    /** The users of the ids, latest first and each once; null when there are none. */
    private static List<Map<String, Object>> contacts(StubServer.Request r, List<String> ids) {
        List<Map<String, Object>> list = new ArrayList<>();
        Collections.reverse(ids);
        for (String id : new LinkedHashSet<>(ids)) {
            State.User u = byId(r.state, id);
            if (u != null) list.add(contact(u));
        }
        return list.isEmpty() ? null : list;
    }

    private static List<String> visitors(List<State.Visit> visits, String shopId) {
        List<String> ids = new ArrayList<>();
        for (State.Visit v : visits) if (v.shopId.equals(shopId)) ids.add(v.userId);
        return ids;
    }

    /** Recent chats; for a shop owner also the shop's fans and visitors. */
    private static Object linkMen(StubServer.Request r) {
        State.User u = r.user();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("imList", contacts(r, new ArrayList<>(r.state.chats.getOrDefault(u.id, new HashSet<>()))));
        m.put("imDay", DAYS);
        if (u.shopId != null) {
            m.put("fansList", contacts(r, visitors(r.state.follows, u.shopId)));
            m.put("visitorsList", contacts(r, visitors(r.state.visits, u.shopId)));
        }
        m.put("fansDay", DAYS);
        m.put("visitorsDay", DAYS);
        return m;
    }

    /** One message to each of toIds (user ids, comma-separated), from the caller. */
    private static Object sendBatch(StubServer.Request r) {
        State.User u = r.user();
        List<String> ids = new ArrayList<>();
        for (String id : r.need("toIds").split(",")) {
            if (byId(r.state, id.trim()) == null) throw new StubServer.Failure(StubServer.BAD_PARAM, "联系人不存在");
            ids.add(id.trim());
        }
        for (String id : ids) {
            State.ImMessage msg = new State.ImMessage();
            msg.fromId = u.id;
            msg.toId = id;
            msg.title = r.str("title");
            msg.picUrl = r.str("picUrl");
            msg.recommendation = r.str("recommendation");
            msg.linkUrl = r.str("linkUrl");
            msg.addedText = r.str("addedText");
            r.state.imMessages.add(msg);
            chatted(r.state, u.id, id);
        }
        return null;
    }

    private static Object transfers(StubServer.Request r) {
        int size = Math.max(1, r.num("recordPerPage", 10)), from = (Math.max(1, r.num("currentPage", 1)) - 1) * size;
        List<State.Transfer> all = r.state.transfers;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", new ArrayList<>(all.subList(Math.min(all.size(), from), Math.min(all.size(), from + size))));
        m.put("imagePre", BaseApi.base());
        return m;
    }

    /** Chinese and English through the glossary, longest phrase first; what it lacks stays as it is. */
    private static Object translate(StubServer.Request r) {
        String text = r.need("text"), from = r.need("from"), to = r.need("to");
        boolean zh = from.equals("zh") && to.equals("en");
        if (!zh && !(from.equals("en") && to.equals("zh"))) throw new StubServer.Failure(StubServer.BAD_PARAM, "不支持的语言");
        StringBuilder out = new StringBuilder();
        String rest = zh ? text : text.toLowerCase().trim();
        while (!rest.isEmpty()) {
            String[] best = null;
            for (String[] g : GLOSSARY) {
                String key = zh ? g[0] : g[1];
                if (rest.startsWith(key) && (best == null || key.length() > (zh ? best[0] : best[1]).length())) best = g;
            }
            int n = best != null ? (zh ? best[0] : best[1]).length()
                    : zh || rest.indexOf(' ') < 0 ? (zh ? 1 : rest.length()) : rest.indexOf(' ');
            String piece = best != null ? (zh ? best[1] : best[0]) : rest.substring(0, n);
            // words of Latin letters keep a space between them
            if (out.length() > 0 && isLatin(out.charAt(out.length() - 1)) && isLatin(piece.charAt(0))) out.append(' ');
            out.append(piece);
            rest = rest.substring(n);
            if (!zh) rest = rest.trim();
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", out.toString());
        return m;
    }

    private static boolean isLatin(char c) {
        return c < 128 && Character.isLetterOrDigit(c);
    }
}
