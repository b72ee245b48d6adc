// Part of the server stand-in (see StubServer): the buyer side (issue 5): system categories, searches
// with history and suggestions, the cart, delivery addresses, regions and placing orders.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PurchaserApi {
    static void register(Map<String, StubServer.Handler> t) {
        t.put("mtop.cat.subSysCates", PurchaserApi::subSysCates);
        t.put("mtop.cat.hotSysCate", PurchaserApi::hotSysCate);
        t.put("mtop.search.getHistorySearchKeywords", r -> keywords(r.userOrNull() == null ? null
                : r.state.searchHistory.get(r.userOrNull().id)));
        t.put("mtop.search.getGuessYouWantToFind", PurchaserApi::guess);
        t.put("mtop.search.delHistorySearchKeywords", r -> {
            r.state.searchHistory.remove(r.user().id);
            return null;
        });
        t.put("mtop.search.searchShopBanner", PurchaserApi::shopBanner);
        t.put("mtop.search.getFilterConditions", PurchaserApi::filterConditions);
        t.put("mtop.search.searchProduct", PurchaserApi::searchProduct);
        t.put("mtop.search.searchProductByShop", PurchaserApi::searchProductByShop);
        t.put("mtop.search.searchShop", PurchaserApi::searchShop);
        t.put("mtop.cart.getCartInfo", PurchaserApi::cartInfo);
        t.put("mtop.cart.modifyQuantity", PurchaserApi::modifyQuantity);
        t.put("mtop.cart.delete", r -> {
            List<String> ids = ids(r);
            State.User u = r.user();
            r.state.carts.removeIf(c -> c.userId.equals(u.id) && ids.contains(c.id));
            return null;
        });
        t.put("mtop.cart.clearInvalid", r -> {
            State.User u = r.user();
            r.state.carts.removeIf(c -> c.userId.equals(u.id) && !valid(r.state, c));
            return null;
        });
        t.put("mtop.cart.checkout", PurchaserApi::checkout);
        t.put("mtop.trade.createOrder", PurchaserApi::createOrder);
        t.put("mtop.buyer.address.get", r -> address(r.state, r.state.addresses.get(r.user().id)));
        t.put("mtop.buyer.address.add", r -> saveAddress(r, false));
        t.put("mtop.buyer.address.update", r -> saveAddress(r, true));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static boolean same(String a, String b) {
        return (a == null || a.isEmpty()) ? (b == null || b.isEmpty()) : a.equals(b);
    }

    /** A category as lib.base Category reads it: n its name, v its id. */
    private static Map<String, Object> cat(State.SysCategory c) {
        return map("n", c.name, "v", String.valueOf(c.id));
    }

    /** {id}: the children of a category, each with its own children. */
    private static Object subSysCates(StubServer.Request r) {
        int id = r.num("id", -1);
        List<Object> groups = new ArrayList<>();
        for (State.SysCategory c : r.state.sysCategories) {
            if (c.parentId != id) continue;
            List<Object> children = new ArrayList<>();
            for (State.SysCategory d : r.state.sysCategories) if (d.parentId == c.id) children.add(cat(d));
            Map<String, Object> g = cat(c);
            g.put("children", children);
            groups.add(g);
        }
        return groups;
    }

    /** Hot: the leaves with the most goods on sale; recommended: the leaves of the goods in the caller's cart. */
    private static Object hotSysCate(StubServer.Request r) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (State.Product p : r.state.products.values()) if (p.status == 1) counts.merge(cate(p), 1, Integer::sum);
        List<State.SysCategory> leaves = new ArrayList<>();
        for (State.SysCategory c : r.state.sysCategories) if (counts.containsKey(c.id)) leaves.add(c);
        leaves.sort((a, b) -> counts.get(b.id) - counts.get(a.id));
        List<Object> hot = new ArrayList<>(), recommend = new ArrayList<>();
        for (State.SysCategory c : leaves.subList(0, Math.min(8, leaves.size()))) hot.add(cat(c));
        State.User u = r.userOrNull();
        for (State.SysCategory c : r.state.sysCategories) {
            for (State.CartItem item : r.state.carts) {
                State.Product p = r.state.products.get(item.productId);
                if (u != null && item.userId.equals(u.id) && p != null && cate(p) == c.id) {
                    recommend.add(cat(c));
                    break;
                }
            }
        }
        return map("hot", hot, "recommend", recommend);
    }

    private static Object keywords(List<String> words) {
        return map("keywords", words == null ? new ArrayList<>() : words);
    }

    /** The keywords buyers search most. */
    private static Object guess(StubServer.Request r) {
        List<String> words = new ArrayList<>(r.state.searchCounts.keySet());
        words.sort((a, b) -> r.state.searchCounts.get(b) - r.state.searchCounts.get(a));
        return keywords(new ArrayList<>(words.subList(0, Math.min(8, words.size()))));
    }

    private static void recordSearch(StubServer.Request r) {
        String kw = r.str("keyword");
        if (kw == null || kw.isEmpty() || r.num("pageNo", 1) != 1) return;
        r.state.searchCounts.merge(kw, 1, Integer::sum);
        State.User u = r.userOrNull();
        if (u != null) {
            List<String> history = r.state.searchHistory.computeIfAbsent(u.id, k -> new ArrayList<>());
            history.remove(kw);
            history.add(0, kw);
            if (history.size() > 10) history.remove(10);
        }
    }

    private static String shopName(State state, String shopId) {
        State.Shop s = state.shops.get(shopId);
        return s == null ? "" : s.name;
    }

    private static boolean contains(String text, String kw) {
        return kw == null || kw.isEmpty() || (text != null && text.toLowerCase().contains(kw.toLowerCase()));
    }

    private static boolean inCategory(State state, int categoryId, String wanted) {
        for (int id = categoryId; id != 0; ) {
            if (String.valueOf(id).equals(wanted)) return true;
            int next = 0;
            for (State.SysCategory c : state.sysCategories) if (c.id == id) next = c.parentId;
            id = next;
        }
        return false;
    }

    /** The products on sale matching keyword (name or shop name) and categoryId (or a sub-category). */
    private static List<State.Product> matches(StubServer.Request r) {
        String kw = r.str("keyword"), cat = r.str("categoryId");
        List<State.Product> found = new ArrayList<>();
        for (State.Product p : r.state.products.values()) {
            if (p.status == 1 && (contains(p.name, kw) || contains(shopName(r.state, p.shopId), kw))
                    && (cat == null || cat.isEmpty() || inCategory(r.state, cate(p), cat))) found.add(p);
        }
        return found;
    }

    private static <T> List<T> page(StubServer.Request r, List<T> all) {
        int size = r.num("pageSize", 10), from = (r.num("pageNo", 1) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(Math.max(0, from), Math.min(all.size(), from + size));
    }

    /** The product's price in cents; -1 when there is none (面议). */
    static long cents(State.Product p) {
        return p.price;
    }

    /** The product's system category (issue 8 keeps its id as a string). */
    static int cate(State.Product p) {
        return p.categoryId == null ? -1 : Integer.parseInt(p.categoryId);
    }

    static String price4Disp(long price) {
        return price < 0 ? "面议" : String.format("￥%.2f", price / 100.0);
    }

    private static Object product(State state, State.Product p) {
        return map("id", p.id, "name", p.name, "pic", pic(p), "price4Disp", price4Disp(cents(p)),
                "shopName", shopName(state, p.shopId), "url", BaseApi.base() + "h5/product.html?id=" + p.id);
    }

    private static Object searchProduct(StubServer.Request r) {
        recordSearch(r);
        List<Object> list = new ArrayList<>();
        for (State.Product p : page(r, matches(r))) list.add(product(r.state, p));
        String requestId = r.str("requestId");
        return map("products", list, "responseId", requestId == null || requestId.isEmpty() ? r.state.newId() : requestId);
    }

    private static Map<String, Object> shop(State.Shop s) {
        return map("shopName", s.name, "url", BaseApi.base() + "h5/shop.html?id=" + s.id);
    }

    private static Object searchProductByShop(StubServer.Request r) {
        recordSearch(r);
        Map<String, List<Object>> byShop = new LinkedHashMap<>();
        for (State.Product p : matches(r)) byShop.computeIfAbsent(p.shopId, k -> new ArrayList<>()).add(product(r.state, p));
        List<Object> shops = new ArrayList<>();
        for (String shopId : page(r, new ArrayList<>(byShop.keySet()))) {
            Map<String, Object> m = shop(r.state.shops.get(shopId));
            m.put("products", byShop.get(shopId));
            shops.add(m);
        }
        return map("shops", shops);
    }

    private static Object searchShop(StubServer.Request r) {
        recordSearch(r);
        List<State.Shop> found = new ArrayList<>();
        for (State.Shop s : r.state.shops.values()) if (contains(s.name, r.str("keyword"))) found.add(s);
        List<Object> shops = new ArrayList<>();
        for (State.Shop s : page(r, found)) {
            int n = 0;
            for (State.Product p : r.state.products.values()) if (p.status == 1 && s.id.equals(p.shopId)) n++;
            Map<String, Object> m = shop(s);
            m.put("productCount", n);
            shops.add(m);
        }
        return map("shops", shops);
    }

    /** The first shop whose name holds the keyword, shown above the product results. */
    private static Object shopBanner(StubServer.Request r) {
        String kw = r.str("keyword");
        for (State.Shop s : r.state.shops.values()) {
            if (kw != null && !kw.isEmpty() && contains(s.name, kw)) return shop(s);
        }
        return null;
    }

    /** The leaf categories of the matching products, to narrow the results by. */
    private static Object filterConditions(StubServer.Request r) {
        List<State.Product> found = matches(r);
        List<Object> cats = new ArrayList<>();
        for (State.SysCategory c : r.state.sysCategories) {
            for (State.Product p : found) {
                if (c.id == cate(p)) {
                    cats.add(cat(c));
                    break;
                }
            }
        }
        return map("categories", cats);
    }

    private static boolean valid(State state, State.CartItem c) {
        State.Product p = state.products.get(c.productId);
        return p != null && p.status == 1;
    }

    private static String pic(State.Product p) {
        return p == null || p.pics.isEmpty() ? null : p.pics.get(0);
    }

    private static Map<String, Object> cartItem(State state, State.CartItem c) {
        State.Product p = state.products.get(c.productId);
        long price = p == null ? -1 : cents(p);
        return map("cartId", c.id, "productId", c.productId, "name", p == null ? "商品已删除" : p.name,
                "pic", pic(p), "price", price, "price4Disp", price4Disp(price), "quantity", c.quantity);
    }

    /** The cart items as groups by shop: {shopId, shopName, products}. */
    @SuppressWarnings("unchecked")
    private static List<Object> groups(State state, List<State.CartItem> items) {
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (State.CartItem c : items) {
            String shopId = state.products.get(c.productId).shopId;
            groups.computeIfAbsent(shopId, k -> map("shopId", k, "shopName", shopName(state, k), "products", new ArrayList<>()));
            ((List<Object>) groups.get(shopId).get("products")).add(cartItem(state, c));
        }
        return new ArrayList<>(groups.values());
    }

    private static Object cartInfo(StubServer.Request r) {
        State.User u = r.user();
        List<State.CartItem> items = new ArrayList<>();
        List<Object> invalid = new ArrayList<>();
        int count = 0;
        for (State.CartItem c : r.state.carts) {
            if (!c.userId.equals(u.id)) continue;
            count++;
            if (valid(r.state, c)) items.add(c);
            else invalid.add(cartItem(r.state, c));
        }
        Map<String, Object> m = map("productCount", count, "quantityLimit", r.state.cartQuantityLimit,
                "tipInfo", "价格仅供参考，以下单时为准");
        m.put("products", groups(r.state, items));
        m.put("invalidProducts", invalid);
        return m;
    }

    private static State.CartItem item(StubServer.Request r, String cartId) {
        State.User u = r.user();
        for (State.CartItem c : r.state.carts) if (c.id.equals(cartId) && c.userId.equals(u.id)) return c;
        throw new StubServer.Failure("cart_not_found", "商品不在采购车中");
    }

    private static Object modifyQuantity(StubServer.Request r) {
        State.CartItem c = item(r, r.need("cartId"));
        int quantity = r.num("quantity", 0);
        if (!valid(r.state, c)) throw new StubServer.Failure("product_invalid", "商品已失效");
        if (quantity < 1) throw new StubServer.Failure(StubServer.BAD_PARAM, "数量不正确");
        if (quantity > r.state.cartQuantityLimit) {
            throw new StubServer.Failure("quantity_limited", "最多只能采购" + r.state.cartQuantityLimit + "件");
        }
        c.quantity = quantity;
        long price = cents(r.state.products.get(c.productId));
        return map("price", price, "price4Disp", price4Disp(price));
    }

    private static List<String> ids(StubServer.Request r) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(r.need("cartIds")).getAsJsonArray()) ids.add(e.getAsString());
        return ids;
    }

    /** The caller's cart items of cartIds, all still on sale. */
    private static List<State.CartItem> chosen(StubServer.Request r) {
        List<State.CartItem> items = new ArrayList<>();
        for (String id : ids(r)) {
            State.CartItem c = item(r, id);
            if (!valid(r.state, c)) throw new StubServer.Failure("product_invalid", "商品已失效，请重新选择");
            items.add(c);
        }
        if (items.isEmpty()) throw new StubServer.Failure(StubServer.BAD_PARAM, "请选择商品");
        return items;
    }

    private static long total(State state, List<State.CartItem> items) {
        long total = 0;
        for (State.CartItem c : items) total += Math.max(0, cents(state.products.get(c.productId))) * c.quantity;
        return total;
    }

    /** {cartIds}: what ordering them would be: the address, the goods by shop and the total. */
    private static Object checkout(StubServer.Request r) {
        List<State.CartItem> items = chosen(r);
        Map<String, Object> m = map("address", address(r.state, r.state.addresses.get(r.user().id)));
        m.put("products", groups(r.state, items));
        m.put("totalPrice", total(r.state, items));
        return m;
    }

    /** {cartIds, remark}: one order to pay per shop; the items leave the cart. Answers the order ids. */
    private static Object createOrder(StubServer.Request r) {
        State.User u = r.user();
        List<State.CartItem> items = chosen(r);
        State.Address a = r.state.addresses.get(u.id);
        if (a == null) throw new StubServer.Failure("no_address", "请先填写收货地址");
        Map<String, State.Order> byShop = new LinkedHashMap<>();
        for (State.CartItem c : items) {
            State.Product p = r.state.products.get(c.productId);
            State.Order o = byShop.computeIfAbsent(p.shopId, k -> new State.Order());
            State.OrderItem i = new State.OrderItem();
            i.productId = p.id;
            i.name = p.name;
            i.price = cents(p);
            i.quantity = c.quantity;
            o.items.add(i);
            o.totalPrice += Math.max(0, i.price) * c.quantity;
        }
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, State.Order> e : byShop.entrySet()) {
            State.Order o = e.getValue();
            o.id = r.state.newId();
            o.buyerId = u.id;
            o.shopId = e.getKey();
            o.addressText = a.name + " " + a.phone + " " + regionText(r.state, a) + a.detail;
            o.remark = r.str("remark");
            r.state.orders.add(o);
            ids.add(o.id);
        }
        r.state.carts.removeAll(items);
        return ids;
    }

    private static String regionName(State state, String code) {
        for (String[] g : ShopApi.REGIONS) if (g[0].equals(code)) return g[2];
        return "";
    }

    private static String regionText(State state, State.Address a) {
        return regionName(state, a.provCode) + regionName(state, a.cityCode) + regionName(state, a.townCode);
    }

    private static Object address(State state, State.Address a) {
        if (a == null) return null;
        return map("addressId", a.id, "provCode", a.provCode, "cityCode", a.cityCode, "townCode", a.townCode,
                "prov", regionName(state, a.provCode), "city", regionName(state, a.cityCode),
                "town", regionName(state, a.townCode), "deliveryName", a.name, "deliveryPhone", a.phone, "address", a.detail);
    }

    private static boolean regionUnder(State state, String code, String parent) {
        if (code == null || code.isEmpty()) return true;
        for (String[] g : ShopApi.REGIONS) if (g[0].equals(code) && same(g[1], parent)) return true;
        return false;
    }

    /** The buyer's one delivery address; an update names the address it changes. */
    private static Object saveAddress(StubServer.Request r, boolean update) {
        State.User u = r.user();
        State.Address a = r.state.addresses.get(u.id);
        if (update && (a == null || !a.id.equals(r.need("addressId")))) {
            throw new StubServer.Failure("address_not_found", "地址不存在");
        }
        String prov = r.need("provCode"), city = r.str("cityCode"), town = r.str("townCode");
        if (!regionUnder(r.state, prov, null) || !regionUnder(r.state, city, prov) || !regionUnder(r.state, town, city)) {
            throw new StubServer.Failure(StubServer.BAD_PARAM, "所在地区不正确");
        }
        if (!update) {
            a = new State.Address();
            a.id = r.state.newId();
        }
        a.name = r.need("deliveryName");
        a.phone = r.need("deliveryPhone");
        a.detail = r.need("address");
        a.provCode = prov;
        a.cityCode = city;
        a.townCode = town;
        r.state.addresses.put(u.id, a);
        return null;
    }
}
