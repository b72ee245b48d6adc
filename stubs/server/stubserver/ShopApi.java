// Part of the server stand-in (see StubServer): the seller's shop (issue 7) — opening it, its name,
// icon, address, notice, pictures, intro, contact, bank, main business and online trade, its business
// card (QR code made here), its visitors and fans and a visitor's purchase requests. Markets and regions
// are reference data (the system categories are issue 8's); shops, visits and follows are state.
package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.imageio.ImageIO;

class ShopApi {
    /** The market's halls: id, name; "9999" is a shop outside the market (address by region). */
    static final String[][] MARKETS = {{"1", "服装城"}, {"2", "小商品城"}, {"3", "电子市场"}, {"9999", "其他地区"}};
    /** Regions: code, parent code (null at the top), name. */
    static final String[][] REGIONS = {
            {"510000", null, "四川省"}, {"510100", "510000", "成都市"}, {"510104", "510100", "锦江区"},
            {"510107", "510100", "武侯区"}, {"510700", "510000", "绵阳市"}, {"510703", "510700", "涪城区"},
            {"500000", null, "重庆市"}, {"500100", "500000", "重庆城区"}, {"500103", "500100", "渝中区"}};
    /** The adverts of this area are the business card's QR backgrounds; 1003 its tip line. */
    static final String CARD_BG_AREA = "1001", CARD_TIP_AREA = "1003";

    static void register(Map<String, StubServer.Handler> t) {
        t.put("mtop.shop.markets", r -> list(MARKETS, m -> row("id", m[0], "name", m[1])));
        t.put("mtop.shop.regions", ShopApi::regions);
        t.put("mtop.cat.sysCates", ShopApi::sysCates);   // issue 8's system category tree (State.sysCategories)
        t.put("mtop.shop.store.create", ShopApi::create);
        t.put("mtop.shop.store.validName", r -> {
            validName(r, r.need("name"), shopOf(r));
            return null;
        });
        t.put("mtop.shop.store.updateName", ShopApi::updateName);
        t.put("mtop.shop.store.detail", ShopApi::detail);
        t.put("mtop.shop.store.updateIcon", r -> {
            myShop(r).icon = r.need("iconUrl");
            return null;
        });
        t.put("mtop.shop.store.address", ShopApi::address);
        t.put("mtop.shop.store.updateAddress", ShopApi::updateAddress);
        t.put("mtop.shop.store.dealSetting", ShopApi::dealSetting);
        t.put("mtop.shop.store.notice", r -> row("content", myShop(r).notice));
        t.put("mtop.shop.store.updateNotice", ShopApi::updateNotice);
        t.put("mtop.shop.store.pictures", ShopApi::pictures);
        t.put("mtop.shop.store.updatePictures", ShopApi::updatePictures);
        t.put("mtop.shop.store.updateOutline", r -> {
            myShop(r).outline = r.need("outline");
            return null;
        });
        t.put("mtop.shop.store.updateContact", ShopApi::updateContact);
        t.put("mtop.shop.store.updateBank", ShopApi::updateBank);
        t.put("mtop.shop.store.updateManagement", ShopApi::updateManagement);
        t.put("mtop.shop.businessCard", ShopApi::businessCard);
        t.put("mtop.shop.visitorList", r -> people(r, r.state.visits, r.state.newVisitors));
        t.put("mtop.shop.fansList", r -> people(r, r.state.follows, r.state.newFans));
        t.put("mtop.shop.visitorOpportunities", ShopApi::visitorOpportunities);
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static <T> List<Map<String, Object>> list(T[] items, Function<T, Map<String, Object>> f) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (T i : items) {
            Map<String, Object> m = f.apply(i);
            if (m != null) list.add(m);
        }
        return list;
    }

    private static State.Shop shopOf(StubServer.Request r) {
        return StartApi.shopOf(r, r.user());
    }

    static State.Shop myShop(StubServer.Request r) {
        State.Shop shop = shopOf(r);
        if (shop == null) throw new StubServer.Failure("shop_not_found", "您还没有商铺");
        return shop;
    }

    private static String[] find(String[][] table, String id) {
        for (String[] i : table) if (i[0].equals(id)) return i;
        return null;
    }

    private static Object regions(StubServer.Request r) {
        String parent = r.str("parentCode");
        return list(REGIONS, g -> (parent == null ? g[1] == null : parent.equals(g[1])) ? row("code", g[0], "name", g[2]) : null);
    }

    /** Categories of a level; below the top only the children of id. Store screens read {id, name}, promotion and purchaser {n, v}. */
    private static Object sysCates(StubServer.Request r) {
        int level = r.num("level", 2), parent = r.num("id", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.SysCategory c : r.state.sysCategories) {
            if (c.level == level && (level == 2 || c.parentId == parent)) list.add(row("id", c.id, "name", c.name, "n", c.name, "v", String.valueOf(c.id)));
        }
        return list;
    }

    /** A name is 2 to 20 characters and no other shop's. */
    private static void validName(StubServer.Request r, String name, State.Shop self) {
        name = name.trim();
        if (name.length() < 2 || name.length() > 20) throw new StubServer.Failure("shop_name_invalid", "商铺名称为2-20个字");
        for (State.Shop s : r.state.shops.values()) {
            if (s != self && name.equals(s.name)) throw new StubServer.Failure("shop_name_exists", "该商铺名称已被使用");
        }
    }

    /** The names of top categories by their ids ("1000,1016"); an id that is none refuses. */
    private static String sysCatesName(StubServer.Request r, String ids) {
        StringBuilder names = new StringBuilder();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            State.SysCategory found = null;
            for (State.SysCategory c : r.state.sysCategories) if (c.level == 2 && String.valueOf(c.id).equals(id)) found = c;
            if (found == null) throw new StubServer.Failure(StubServer.BAD_PARAM, "主营类目不正确");
            names.append(names.length() > 0 ? "," : "").append(found.name);
        }
        return names.toString();
    }

    private static Object create(StubServer.Request r) {
        State.User u = r.user();
        if (shopOf(r) != null) throw new StubServer.Failure("shop_exists", "您已经有商铺了");
        String name = r.need("name"), channel = r.need("sellChannel");
        validName(r, name, null);
        if (!channel.matches("[023]")) throw new StubServer.Failure(StubServer.BAD_PARAM, "贸易类型不正确");
        State.Shop s = new State.Shop();
        s.sysCates = r.need("sysCates");
        sysCatesName(r, s.sysCates);
        s.mainSell = r.need("mainSell");
        s.sellChannel = channel;
        s.sellerName = r.need("sellerName");
        s.sellerPhone = phone(r.need("sellerPhone"));
        boolean region = "9999".equals(r.need("submarketCode"));
        setAddress(r, s, r.need("submarketCode"), region ? r.str("province") : r.str("door"), region ? r.str("city") : r.str("floor"),
                region ? r.str("area") : r.str("street"), region ? r.str("address") : r.str("boothNo"));
        s.id = r.state.newId();
        s.ownerId = u.id;
        s.name = name.trim();
        s.icon = r.str("iconUrl");
        r.state.shops.put(s.id, s);
        u.shopId = s.id;
        return s.id;
    }

    private static String phone(String phone) {
        if (!phone.matches("1\\d{10}")) throw new StubServer.Failure("phone_invalid", "手机号格式不正确");
        return phone;
    }

    /** Market mode: door, floor, street, booth; region mode ("9999"): province, city, district codes and a street address. */
    private static void setAddress(StubServer.Request r, State.Shop s, String market, String gr1, String gr2, String gr3, String gr4) {
        String[] m = find(MARKETS, market);
        if (m == null) throw new StubServer.Failure(StubServer.BAD_PARAM, "市场不正确");
        StringBuilder text = new StringBuilder(m[1]);
        if ("9999".equals(market)) {
            if (find(REGIONS, gr1 == null ? "" : gr1) == null) throw new StubServer.Failure(StubServer.BAD_PARAM, "请选择地区");
            text.setLength(0);
            text.append(district(gr1, gr2, gr3).replace("-", "")).append(gr4 == null ? "" : gr4);
        } else {
            String[] units = {"门", "楼", "街", "号"}, values = {gr1, gr2, gr3, gr4};
            for (int i = 0; i < 4; i++) if (values[i] != null && !values[i].isEmpty()) text.append(values[i]).append(units[i]);
        }
        s.submarket = market;
        s.gr1 = gr1;
        s.gr2 = gr2;
        s.gr3 = gr3;
        s.gr4 = gr4;
        s.address = text.toString();
    }

    private static String district(String... codes) {
        StringBuilder text = new StringBuilder();
        for (String code : codes) {
            String[] g = code == null ? null : find(REGIONS, code);
            if (g != null) text.append(text.length() > 0 ? "-" : "").append(g[2]);
        }
        return text.toString();
    }

    private static Object updateName(StubServer.Request r) {
        State.Shop s = myShop(r);
        if (s.nameChanged) throw new StubServer.Failure("name_modify_limited", "商铺名称只能修改一次，请联系客服");
        String name = r.need("name");
        validName(r, name, s);
        s.name = name.trim();
        s.nameChanged = true;
        return null;
    }

    private static Object detail(StubServer.Request r) {
        State.Shop s = myShop(r);
        return row("iconUrl", s.icon, "name", s.name, "outline", s.outline, "addressVO", s.address, "canTrade", s.canTrade,
                "sysCates", s.sysCates, "sysCatesName", sysCatesName(r, s.sysCates), "mainSell", s.mainSell,
                "sellerName", s.sellerName, "sellerPhone", s.sellerPhone,
                "bankUser", s.bankUser, "bankName", s.bankName, "bankAccount", s.bankAccount);
    }

    private static Object address(StubServer.Request r) {
        State.Shop s = myShop(r);
        String[] m = s.submarket == null ? null : find(MARKETS, s.submarket);
        return row("submarket", s.submarket, "submarketValue", m == null ? null : m[1], "gr1", s.gr1, "gr2", s.gr2,
                "gr3", s.gr3, "gr4", s.gr4, "district", district(s.gr1, s.gr2, s.gr3));
    }

    private static Object updateAddress(StubServer.Request r) {
        setAddress(r, myShop(r), r.need("submarket"), r.str("gr1"), r.str("gr2"), r.str("gr3"), r.str("gr4"));
        return null;
    }

    /** Online trade pays into the shop's bank account: it opens only once one is set. */
    private static Object dealSetting(StubServer.Request r) {
        State.Shop s = myShop(r);
        int status = r.num("status", -1);
        if (status != 0 && status != 1) throw new StubServer.Failure(StubServer.BAD_PARAM, "状态不正确");
        if (status == 1 && s.bankAccount == null) throw new StubServer.Failure("bank_not_set", "请先设置收款账户");
        s.canTrade = status;
        return status;
    }

    private static Object updateNotice(StubServer.Request r) {
        String content = r.str("content");
        if (content != null && content.length() > 35) throw new StubServer.Failure(StubServer.BAD_PARAM, "公告最多35个字");
        myShop(r).notice = content;
        return null;
    }

    private static Object pictures(StubServer.Request r) {
        State.Shop s = r.state.shops.get(r.need("shopId"));
        if (s == null) throw new StubServer.Failure("shop_not_found", "商铺不存在");
        return row("id", s.id, "center", s.picCenter, "left", s.picLeft, "right", s.picRight, "others", s.picOthers);
    }

    private static Object updatePictures(StubServer.Request r) {
        State.Shop s = myShop(r);
        s.picCenter = r.str("center");
        s.picLeft = r.str("left");
        s.picRight = r.str("right");
        s.picOthers = r.str("others");
        return null;
    }

    private static Object updateContact(StubServer.Request r) {
        State.Shop s = myShop(r);
        String name = r.need("sellerName");
        s.sellerPhone = phone(r.need("sellerPhone"));
        s.sellerName = name;
        return null;
    }

    /** A bank card number has 12 to 19 digits. */
    private static Object updateBank(StubServer.Request r) {
        State.Shop s = myShop(r);
        String user = r.need("bankUser"), bank = r.need("bankName"), account = r.need("bankAccount").replace(" ", "");
        if (!account.matches("\\d{12,19}")) throw new StubServer.Failure("bank_account_invalid", "银行卡号不正确");
        s.bankUser = user;
        s.bankName = bank;
        s.bankAccount = account;
        return null;
    }

    private static Object updateManagement(StubServer.Request r) {
        State.Shop s = myShop(r);
        String cates = r.need("sysCates");
        sysCatesName(r, cates);
        s.mainSell = r.need("mainSell");
        s.sysCates = cates;
        return null;
    }

    private static Object businessCard(StubServer.Request r) {
        State.Shop s = myShop(r);
        String base = BaseApi.base(), link = base + "h5/shop.html?id=" + s.id;
        String qr = "qrcode_" + s.id + ".png";
        synchronized (r.state) {
            if (!r.state.files.containsKey(qr)) r.state.files.put(qr, qrCode(link));
        }
        List<Map<String, Object>> tips = new ArrayList<>();
        for (State.Advert a : r.state.adverts) {
            if (CARD_TIP_AREA.equals(a.areaId)) tips.add(row("id", a.id, "pic", a.pic, "url", a.url, "desc", a.desc));
        }
        List<Map<String, Object>> badges = new ArrayList<>();
        badges.add(row("url", base + ("2".equals(r.user().authStatus) || "3".equals(r.user().authStatus) ? "h5/img/renzheng_on.png" : "h5/img/renzheng_off.png")));
        return row("shopName", s.name, "shopIcon", s.icon, "qrCodeUrl", base + "files/" + qr,
                "shopInfoUrl", base + "h5/shop.html?id={shopId}&token={token}&ttid={ttid}", "sellerBadges", badges,
                "tip", row("items", tips, "num", tips.size()));
    }

    /** A black-on-white PNG of the text's QR code. */
    static byte[] qrCode(String text) {
        try {
            BitMatrix bits = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < bits.getWidth(); x++) {
                for (int y = 0; y < bits.getHeight(); y++) image.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new StubServer.Failure("system_error", "二维码生成失败");
        }
    }

    private static State.User userById(State state, String id) {
        for (State.User u : state.users.values()) if (u.id.equals(id)) return u;
        return null;
    }

    private static Map<String, Object> page(List<Map<String, Object>> all, StubServer.Request r) {
        int size = Math.max(1, r.num("pageSize", 10)), no = Math.max(1, r.num("pageNo", 1));
        Map<String, Object> page = row("currentPage", no, "totalPage", (all.size() + size - 1) / size);
        return row("list", new ArrayList<>(all.subList(Math.min(all.size(), (no - 1) * size), Math.min(all.size(), no * size))), "page", page);
    }

    /** The shop's visitors or fans, newest first; listing them marks them seen. */
    private static Object people(StubServer.Request r, List<State.Visit> visits, Map<String, Integer> unseen) {
        State.Shop s = myShop(r);
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = visits.size() - 1; i >= 0; i--) {
            State.Visit v = visits.get(i);
            State.User u = userById(r.state, v.userId);
            if (s.id.equals(v.shopId) && u != null) all.add(row("uid", u.id, "nickname", u.nickname, "headIcon", u.headIcon, "time", v.time));
        }
        unseen.remove(s.id);
        return page(all, r);
    }

    private static Object visitorOpportunities(StubServer.Request r) {
        myShop(r);
        String uid = r.need("uid");
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = r.state.opportunities.size() - 1; i >= 0; i--) {
            State.Opportunity o = r.state.opportunities.get(i);
            if (uid.equals(o.buyerId)) all.add(row("subjectId", o.id, "title", o.title, "time", o.time, "valid", o.valid));
        }
        return page(all, r);
    }
}
