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
        public int fans, visitors, canTrade;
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
    // issue 9 (开单宝): each shop's service, customers, bills, goods used on bills, bill settings, service orders
    public static class BillService {
        public int boughtStatus, trialLeftDay;        // 1 bought, 0 trial, 2 bought and expired
    }
    public static class Customer {
        public String id, shopId, companyName, contactName, phone, email, address, describe, buyerBizId, source;
    }
    public static class BillGoods {
        public String goodsName, unit, price, num;
    }
    public static class Bill {
        public String id, shopId, billNo, customerId, customerName, billDate, payStatus, remark;
        public List<BillGoods> goods = new ArrayList<>();
        public List<Map<String, Object>> pictures = new ArrayList<>();
    }
    public final Map<String, BillService> billServices = new HashMap<>();      // by shop id; none: never bought, no trial left
    public final List<Customer> customers = new ArrayList<>();
    public final List<Bill> bills = new ArrayList<>();                           // oldest first
    public final Map<String, List<BillGoods>> billGoods = new HashMap<>();        // by shop id: last saved of each name, newest first
    public final Map<String, List<String>> billSearchWords = new HashMap<>();     // by shop id, newest first
    public final Map<String, String[]> billClauses = new HashMap<>();             // by shop id: display, content, bankCard
    public final List<String[]> billOrders = new ArrayList<>();                  // service orders (never paid): id, shop id, combo id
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
        billServices.clear();
        customers.clear();
        bills.clear();
        billGoods.clear();
        billSearchWords.clear();
        billClauses.clear();
        billOrders.clear();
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
