// Part of the server stand-in (see StubServer): everything the server keeps, in memory. Each module's
// issue adds the collections it needs; reset() clears them and puts back only reference data.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class State {
    public static class User {
        public String id, phone, password, nickname;
        public String countryCode = "+86";
        public String accountType = "1";
        public String headIcon, describe, shopId, clientId, wxOpenId, imToken;
        public String authStatus = "0";             // "0" none, "101".."103" in review, "2" personal, "3" company
        public int score;
        public int enableSubject = 1, enableFan = 1, enableVisitor = 1;   // push sounds on (1) or off (0)
        public boolean operatorAuth;                // the actual operator is certified (market services)
        public final java.util.Set<String> flushed = new java.util.HashSet<>();  // marks seen (flushSubscribe names)
    }

    public static class Shop {
        public String id, ownerId, name, icon, address, outline;
        public int canTrade;
        // issue 7: what the open-shop form and the shop's settings keep
        public String sysCates, mainSell, sellChannel, submarket, gr1, gr2, gr3, gr4;
        public String sellerName, sellerPhone, bankUser, bankName, bankAccount, notice;
        public String picCenter, picLeft, picRight, picOthers;
        public boolean nameChanged;                 // the name may be changed online once
    }

    public static class SysCategory {
        public int id, parentId, level;             // levels 2, 3 and 4 (the leaves products go under)
        public String name;
    }

    /** issue 7: a visit to a shop, or a buyer following it (a fan). */
    public static class Visit {
        public String shopId, userId, time;
    }

    public static class Product {
        public String id, shopId, name, pic, categoryId;
        public long price = -1;                     // in cents; -1 is 面议
        public boolean onSale = true;
    }

    // issue 12: a message the server sent for a user (share to contacts), a stall transfer
    public static class ImMessage {
        public String fromId, toId, title, picUrl, recommendation, linkUrl, addedText;
    }

    public static class Transfer {
        public String title, pic, price;            // pic: a path under BASE_URL
    }

    /** issue 7: a buyer's purchase request (opportunity), as a visitor's screen lists them. */
    public static class Opportunity {
        public String id, buyerId, title, time;
        public boolean valid = true;                // false once taken
        // issue 10: what sellers see in 接生意, their quotes and whom it is ignored by
        public String desc, num, checkTime, category, email, mobile;
        public int type = 1;                        // 4 foreign trade: the buyer is reached by email and mobile
        public boolean stock;                       // asks for goods in stock (现货库存)
        public int slots = 5;                       // quotes still taken
        public long endTime = System.currentTimeMillis() + 3 * 86400000L;   // quotes close
        public final List<String> pics = new ArrayList<>();
        public final List<Quote> quotes = new ArrayList<>();
        public final Map<String, String> ignoredBy = new HashMap<>();   // user id -> reason
    }

    /** issue 10: a seller's quote on an opportunity. */
    public static class Quote {
        public String userId, shopName, price, content;
        public long time = System.currentTimeMillis();
    }

    /** issue 10: a seller's promotion of a product or of stock. */
    public static class Promotion {
        public String id, userId, type, title, desc, categoryId, categoryName;   // type "prod" or "stock"
        public String pics;                         // [{url, width, height}] as the app sent them (JSON)
    }

    public static class FraudCase {
        public String title, time, pic, url;
    }

    public static class Advert {
        public String id, areaId, group, pic, url, desc;
        public int num;                             // how often a popup advert may show a day
    }

    public static class Message {
        public String id, userId;
        public int receiverType;                    // 1 seller, 2 buyer
        public boolean read;
        public int type;                            // category; type 1 (市场公告) with userId null is for everyone
        public String title, content, url, time;
    }

    public final Map<String, User> users = new LinkedHashMap<>();      // by phone
    public final Map<String, User> sessions = new HashMap<>();         // by token
    public final Map<String, String> smsCodes = new HashMap<>();       // by phone: the last code sent
    public final Map<String, byte[]> files = new HashMap<>();          // uploads, by file name
    public final Map<String, String> wxCodes = new HashMap<>();        // WeChat auth code -> openid
    public final Map<String, User> wxUsers = new HashMap<>();          // by WeChat openid
    public final List<Advert> adverts = new ArrayList<>();
    public final Map<String, Integer> advertClicks = new HashMap<>();  // by "areaId:itemId"
    public final Map<String, Integer> advertViews = new HashMap<>();   // by "areaId:itemId"
    public final List<Message> messages = new ArrayList<>();
    public final Map<String, Integer> newRelatedOrders = new HashMap<>(); // by shop id: related business not seen yet
    public final Map<String, Integer> newVisitors = new HashMap<>();   // by shop id: not seen by the owner yet
    public final Map<String, Integer> newFans = new HashMap<>();       // by shop id: not seen by the owner yet
    public final List<String> crashLogs = new ArrayList<>();
    public final Map<String, Shop> shops = new LinkedHashMap<>();      // by shop id
    public final List<FraudCase> fraudCases = new ArrayList<>();        // newest first
    public final java.util.Set<String> phoneChecked = new java.util.HashSet<>(); // issue 6: user ids whose current phone was checked (a change may follow)
    public final List<Visit> visits = new ArrayList<>();               // issue 7: oldest first
    public final List<Visit> follows = new ArrayList<>();              // issue 7: fans, oldest first
    public final Map<String, Product> products = new LinkedHashMap<>(); // by id
    public final Map<String, java.util.Set<String>> chats = new HashMap<>(); // issue 12: by user id, the ids of the users they chatted with
    public final List<ImMessage> imMessages = new ArrayList<>();       // issue 12: oldest first
    public final List<Transfer> transfers = new ArrayList<>();         // issue 12: newest first
    public final List<Opportunity> opportunities = new ArrayList<>();  // issue 7: oldest first
    public final Map<String, List<String>> subjectCategories = new HashMap<>(); // issue 10: by user id, recommended categories
    public final List<Promotion> promotions = new ArrayList<>();               // issue 10
    public final Map<String, Integer> promotionsUsed = new HashMap<>();        // issue 10: by user id, of the quota
    public final List<SysCategory> sysCategories = new ArrayList<>();   // reference data
    public int latestVersionCode;                                      // the newest app release
    public String latestVersionName, latestVersionDesc, latestVersionUrl;
    private int nextId = 1;

    synchronized void reset() {
        users.clear();
        sessions.clear();
        smsCodes.clear();
        files.clear();
        wxCodes.clear();
        wxUsers.clear();
        adverts.clear();
        advertClicks.clear();
        advertViews.clear();
        messages.clear();
        newRelatedOrders.clear();
        newVisitors.clear();
        newFans.clear();
        crashLogs.clear();
        shops.clear();
        fraudCases.clear();
        phoneChecked.clear();
        visits.clear();
        follows.clear();
        products.clear();
        chats.clear();
        imMessages.clear();
        transfers.clear();
        opportunities.clear();
        subjectCategories.clear();
        promotions.clear();
        promotionsUsed.clear();
        sysCategories.clear();                                         // the system category tree: id, parent id, level, name
        for (Object[] c : new Object[][]{{1000, 0, 2, "服装"}, {1009, 0, 2, "鞋包"}, {1016, 0, 2, "家居百货"}, {11, 1000, 3, "女装"},
                {12, 1000, 3, "男装"}, {111, 11, 4, "连衣裙"}, {21, 1009, 3, "女鞋"}, {211, 21, 4, "高跟鞋"}}) {
            SysCategory s = new SysCategory();
            s.id = (Integer) c[0];
            s.parentId = (Integer) c[1];
            s.level = (Integer) c[2];
            s.name = (String) c[3];
            sysCategories.add(s);
        }
        latestVersionCode = 1;
        latestVersionName = "1.0";
        latestVersionDesc = "首个版本";
        latestVersionUrl = "h5/download.html";                         // under BASE_URL
        nextId = 1;
    }

    public synchronized String newId() { return String.valueOf(nextId++); }

    public synchronized String login(User u) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, u);
        return token;
    }
}
