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

    // issue 8: the seller's products (the fields the other modules read first), the shops' own
    // categories and freight templates; the system category tree (reference data)
    public static class Product {
        public String id, shopId, name, pic, categoryId;
        public long price = -1;                     // in cents; -1 is 面议
        public boolean onSale = true;
        public int status = 1;                      // 1 public (on sale), 2 private, 0 off the shelf
        public boolean main;
        public String measure, desc, detail, v, m, c, unit;
        public String freightId, freightName;       // "-1" buyer pays, "0" free shipping, else a template
        public List<String> pics = new ArrayList<>(), labels = new ArrayList<>(), typeIds = new ArrayList<>();
    }

    public static class ProdType {
        public String id, shopId, name;
    }

    public static class FreightTemplate {
        public String id, shopId, name;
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
        public Refund refund;                       // issue 11: the buyer's refund request, if any
    }

    /** issue 11: a buyer's request to have an order's money back. */
    public static class Refund {
        public String reason, append, time;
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
    public final java.util.Set<String> phoneChecked = new java.util.HashSet<>(); // issue 6: user ids whose current phone was checked (a change may follow)
    public final List<Visit> visits = new ArrayList<>();               // issue 7: oldest first
    public final List<Visit> follows = new ArrayList<>();              // issue 7: fans, oldest first
    public final Map<String, java.util.Set<String>> keptProducts = new HashMap<>(); // by buyer id: the products kept (收藏) on the web pages
    public final Map<String, Product> products = new LinkedHashMap<>(); // by id
    public final Map<String, java.util.Set<String>> chats = new HashMap<>(); // issue 12: by user id, the ids of the users they chatted with
    public final List<ImMessage> imMessages = new ArrayList<>();       // issue 12: oldest first
    public final List<Transfer> transfers = new ArrayList<>();         // issue 12: newest first
    public final List<Opportunity> opportunities = new ArrayList<>();  // issue 7: oldest first
    public final Map<String, List<String>> subjectCategories = new HashMap<>(); // issue 10: by user id, recommended categories
    public final List<Promotion> promotions = new ArrayList<>();               // issue 10
    public final Map<String, Integer> promotionsUsed = new HashMap<>();        // issue 10: by user id, of the quota
    public final List<SysCategory> sysCategories = new ArrayList<>();   // reference data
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
    public final List<String[]> billOrders = new ArrayList<>();                  // unpaid service orders: id, shop id, combo id
    public boolean paymentsGoThrough;                                           // only tests set it: mtop.trade.pay succeeds
    // issue 8
    public final List<ProdType> prodTypes = new ArrayList<>();          // each shop's in its order
    public final List<FreightTemplate> freightTemplates = new ArrayList<>();
    public final List<String> unsuitableWords = new ArrayList<>();      // searches whose categories did not fit
    public int latestVersionCode;                                      // the newest app release
    public final Map<String, String> bundleVersions = new HashMap<>();  // issue 17: each module's version, as the phone told them
    public final List<String[]> bundleUpdates = new ArrayList<>();      // issue 17: only tests add them: module, version, file name under /files/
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
        keptProducts.clear();
        products.clear();
        chats.clear();
        imMessages.clear();
        transfers.clear();
        opportunities.clear();
        subjectCategories.clear();
        promotions.clear();
        promotionsUsed.clear();
        billServices.clear();
        customers.clear();
        bills.clear();
        billGoods.clear();
        billSearchWords.clear();
        billClauses.clear();
        billOrders.clear();
        paymentsGoThrough = false;
        prodTypes.clear();
        freightTemplates.clear();
        unsuitableWords.clear();
        bundleVersions.clear();
        bundleUpdates.clear();
        ProductApi.seedCategories(sysCategories);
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
