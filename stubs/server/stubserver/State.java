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

    // issue 8: the shops' products, their own categories and freight templates; the system category tree
    public static class Product {
        public String id, shopId, name, price, measure, desc, detail, v, m, c, unit;
        public String freightId, freightName;       // "-1" buyer pays, "0" free shipping, else a template
        public int status = 1;                      // 1 public, 2 private, 0 off the shelf
        public boolean main;
        public int sysCateId;
        public List<String> pics = new ArrayList<>(), labels = new ArrayList<>(), typeIds = new ArrayList<>();
    }

    public static class SysCategory {
        public int id, parentId, level;             // levels 2, 3 and 4 (the leaves products go under)
        public String name;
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

    // issue 5 (buyer side): carts, delivery addresses, searches and the orders buyers place
    public static class CartItem {
        public String id, userId, productId;
        public int quantity;
    }

    public static class Address {
        public String id, provCode, cityCode, townCode, name, phone, detail;
    }

    public static class OrderItem {
        public String productId, name;
        public long price;
        public int quantity;
    }

    public static class Order {
        public String id, buyerId, shopId, addressText, remark;
        public List<OrderItem> items = new ArrayList<>();
        public long totalPrice;
        public int status = 1;                      // 1 待付款, 2 待发货, 3 待收货, 4 待评价
    }

    public final List<CartItem> carts = new ArrayList<>();
    public final Map<String, Address> addresses = new HashMap<>();     // by user id
    public final Map<String, List<String>> searchHistory = new HashMap<>(); // by user id, newest first
    public final Map<String, Integer> searchCounts = new HashMap<>();  // by keyword, all buyers
    public final List<Order> orders = new ArrayList<>();
    public int cartQuantityLimit;                                      // most of one product in a cart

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
    // issue 8
    public final Map<String, Product> products = new LinkedHashMap<>(); // by id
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
        products.clear();
        PurchaserApi.seedCategories(sysCategories);                    // the same tree as issue 8's ProductApi
        latestVersionCode = 1;
        latestVersionName = "1.0";
        latestVersionDesc = "首个版本";
        latestVersionUrl = "h5/download.html";                         // under BASE_URL
        nextId = 1;
        carts.clear();
        addresses.clear();
        searchHistory.clear();
        searchCounts.clear();
        orders.clear();
        cartQuantityLimit = 200;
    }

    public synchronized String newId() { return String.valueOf(nextId++); }

    public synchronized String login(User u) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, u);
        return token;
    }
}
