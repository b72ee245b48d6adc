// Part of the server stand-in (see StubServer): the seller's products and their categories (issue 8) —
// the product list by status with counts, status changes and the main-product limit, the product
// form (detail, save, usual labels, freight templates), the shop's own categories (list, create,
// rename, delete, order, move/remove products) and the system category tree (levels, search,
// recently used). The tree and the default labels are reference data; all else is state.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ProductApi {
    /** How many main products a shop may show. */
    static final int MAIN_LIMIT = 5;
    /** The system category tree, "code name": a code's parent is the code less its last digit (as issue 5's). */
    private static final String TREE = "1 服装,11 女装,111 连衣裙,112 T恤,12 男装,121 衬衫,122 夹克,2 鞋包,21 女鞋,"
            + "211 高跟鞋,212 运动鞋,22 箱包,221 双肩包,3 家居百货,31 厨房用品,311 锅具,32 收纳,321 收纳箱";
    private static final List<String> DEFAULT_LABELS = Arrays.asList("新品", "热卖", "厂家直销", "一件代发");
    private static final String[] STATUS_NAMES = {"已下架", "公开", "私密"};

    static void register(Map<String, StubServer.Handler> t) {
        t.put("mtop.shop.prod.myprod", ProductApi::myProducts);
        t.put("mtop.shop.groupCountProdByStatus", ProductApi::counts);
        t.put("mtop.shop.toMainProd", ProductApi::toMain);
        t.put("mtop.shop.cancelMainProd", r -> set(r, -1, false));
        t.put("mtop.shop.prod.topublic", r -> set(r, 1, null));
        t.put("mtop.shop.prod.toprotected", r -> set(r, 2, false));
        t.put("mtop.shop.prod.tounshelve", r -> set(r, 0, false));
        t.put("mtop.shop.prod.toinvisible", r -> {
            r.state.products.remove(own(r, r.need("id")).id);
            return null;
        });
        t.put("mtop.shop.prod.uploadByComputer", r -> Collections.singletonMap("url", BaseApi.base() + "h5/uploadProductPc.html"));
        t.put("mtop.shop.prod.detail", r -> detail(r, own(r, r.need("id"))));
        t.put("mtop.shop.prod.save", ProductApi::save);
        t.put("mtop.shop.prod.usualProdLabels", ProductApi::labels);
        t.put("mtop.shop.prod.cates", ProductApi::selectCates);
        t.put("mtop.shop.prod.selectList", ProductApi::selectList);
        t.put("mtop.shop.freight.templates", ProductApi::templates);
        t.put("mtop.shop.category.query", ProductApi::types);
        t.put("mtop.shop.category.new", r -> {
            State.ProdType type = new State.ProdType();
            type.id = r.state.newId();
            type.shopId = shop(r).id;
            type.name = newName(r, null);
            r.state.prodTypes.add(type);
            return null;
        });
        t.put("mtop.shop.category.rename", r -> {
            State.ProdType type = ownType(r, r.need("id"));
            type.name = newName(r, type);
            return null;
        });
        t.put("mtop.shop.category.delete", r -> {
            State.ProdType type = ownType(r, r.need("id"));
            r.state.prodTypes.remove(type);
            for (State.Product p : r.state.products.values()) p.typeIds.remove(type.id);
            return null;
        });
        t.put("mtop.shop.category.sort", ProductApi::sortTypes);
        t.put("mtop.prod.category.batchMove", ProductApi::batchMove);
        t.put("mtop.prod.category.batchRemove", r -> {
            State.ProdType type = ownType(r, r.need("typeId"));
            for (String id : ids(r.need("prodIds"))) own(r, id).typeIds.remove(type.id);
            return null;
        });
        t.put("mtop.shop.category.prods", ProductApi::typeProducts);
        t.put("mtop.cat.sysCates", ProductApi::sysCates);
        t.put("mtop.cat.search", ProductApi::searchCates);
        t.put("mtop.cat.recentUsed", ProductApi::recentCates);
        t.put("mtop.cat.markUnsuitable", r -> {
            r.state.unsuitableWords.add(r.need("word"));
            return null;
        });
    }

    static void seedCategories(List<State.SysCategory> tree) {
        tree.clear();
        for (String item : TREE.split(",")) {
            String[] codeName = item.split(" ");
            State.SysCategory c = new State.SysCategory();
            c.id = Integer.parseInt(codeName[0]);
            c.parentId = c.id / 10;
            c.level = codeName[0].length() + 1;
            c.name = codeName[1];
            tree.add(c);
        }
    }

    private static State.Shop shop(StubServer.Request r) {
        State.Shop shop = StartApi.shopOf(r, r.user());
        if (shop == null) throw new StubServer.Failure("shop_not_found", "您还没有商铺");
        return shop;
    }

    private static State.Product own(StubServer.Request r, String id) {
        State.Product p = r.state.products.get(id);
        if (p == null || !p.shopId.equals(shop(r).id)) throw new StubServer.Failure("prod_not_found", "产品不存在");
        return p;
    }

    private static State.ProdType ownType(StubServer.Request r, String id) {
        String shopId = shop(r).id;
        for (State.ProdType type : r.state.prodTypes) if (type.id.equals(id) && type.shopId.equals(shopId)) return type;
        throw new StubServer.Failure("category_not_found", "分类不存在");
    }

    private static List<State.ProdType> ownTypes(StubServer.Request r) {
        List<State.ProdType> list = new ArrayList<>();
        String shopId = shop(r).id;
        for (State.ProdType type : r.state.prodTypes) if (type.shopId.equals(shopId)) list.add(type);
        return list;
    }

    /** The shop's products, newest first. */
    private static List<State.Product> ownProducts(StubServer.Request r) {
        List<State.Product> list = new ArrayList<>();
        String shopId = shop(r).id;
        for (State.Product p : r.state.products.values()) if (p.shopId.equals(shopId)) list.add(0, p);
        return list;
    }

    /** Ids from a comma list ("12,34," too). */
    private static List<String> ids(String csv) {
        List<String> list = new ArrayList<>();
        for (String id : csv.split(",")) if (!id.trim().isEmpty()) list.add(id.trim());
        return list;
    }

    static Map<String, Object> page(List<?> all, int pageNo, int pageSize) {
        pageNo = Math.max(1, pageNo);
        pageSize = Math.max(1, pageSize);
        return map("list", new ArrayList<>(all.subList(Math.min(all.size(), (pageNo - 1) * pageSize), Math.min(all.size(), pageNo * pageSize))),
                "page", map("currentPage", pageNo, "totalPage", (all.size() + pageSize - 1) / pageSize));
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static Map<String, Object> pic(String url) {
        return Collections.singletonMap("p", url);
    }

    /** A product as lists show it (the seller's lists and the chat picker read the same fields). */
    private static Map<String, Object> item(State.Product p) {
        return map("id", p.id, "name", p.name, "title", p.name, "price", price(p.price), "status", p.status,
                "statusName", STATUS_NAMES[p.status], "main", p.main, "url", BaseApi.base() + "h5/product.html?id=" + p.id,
                "link", BaseApi.base() + "h5/product.html?id={productId}&token={token}&ttid={ttid}", "pic", pic(p.pic), "mainPic", pic(p.pic));
    }

    private static List<Map<String, Object>> items(List<State.Product> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.Product p : list) out.add(item(p));
        return out;
    }

    private static Object myProducts(StubServer.Request r) {
        int status = r.num("status", 1);
        String keyword = r.str("keyword");
        boolean onlyMain = "true".equals(r.str("onlyMain"));
        List<State.Product> list = new ArrayList<>();
        for (State.Product p : ownProducts(r)) {
            if ((status < 0 || p.status == status) && (!onlyMain || p.main)
                    && (keyword == null || keyword.isEmpty() || p.name.contains(keyword))) list.add(p);
        }
        if (r.num("direction", -1) == 1) Collections.reverse(list);
        return page(items(list), r.num("pageNum", 1), r.num("pageSize", 10));
    }

    private static Object counts(StubServer.Request r) {
        int[] counts = new int[3];
        for (State.Product p : ownProducts(r)) counts[p.status]++;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int status = 0; status < 3; status++) {
            list.add(map("status", status, "count", counts[status]));
        }
        return list;
    }

    private static Object toMain(StubServer.Request r) {
        State.Product p = own(r, r.need("id"));
        if (p.status != 1) throw new StubServer.Failure("prod_not_public", "只有公开上架的产品才能设为主营");
        int mains = 0;
        for (State.Product other : ownProducts(r)) if (other.main && other != p) mains++;
        if (mains >= MAIN_LIMIT) {
            throw new StubServer.Failure("main_prod_limited", "最多只能设置" + MAIN_LIMIT + "个主营产品，请先取消其他主营产品");
        }
        p.main = true;
        return null;
    }

    /** Changes a product's status (-1 keeps it) and its main mark (null keeps it). */
    private static Object set(StubServer.Request r, int status, Boolean main) {
        State.Product p = own(r, r.need("id"));
        if (status >= 0) p.status = status;
        if (main != null) p.main = main;
        p.onSale = p.status == 1;
        return null;
    }

    /** Cents as the form shows them ("59.9"); "" for 面议. */
    private static String price(long cents) {
        return cents < 0 ? "" : BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }

    private static Object detail(StubServer.Request r, State.Product p) {
        List<Map<String, Object>> types = new ArrayList<>();
        for (State.ProdType type : ownTypes(r)) {
            if (p.typeIds.contains(type.id)) types.add(type(type, 0, 1));
        }
        return map("id", p.id, "name", p.name, "sysCate", leaf(r, Integer.parseInt(p.categoryId)), "types", types, "v", p.v, "m", p.m,
                "c", p.c, "unit", p.unit, "measure", p.measure, "desc", p.desc, "detail", p.detail, "pics", p.pics, "labels", p.labels,
                "price", price(p.price), "freight", p.freightId == null ? null : map("fid", p.freightId, "fname", p.freightName),
                "status", p.status);
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static List<String> strings(JsonElement e) {
        List<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement item : e.getAsJsonArray()) list.add(item.getAsString());
        return list;
    }

    private static Object save(StubServer.Request r) {
        State.Shop shop = shop(r);
        String id = r.str("id");
        State.Product p = id == null ? new State.Product() : own(r, id);
        JsonObject d = r.data;
        String name = r.need("name").trim();
        if (name.length() < 5 || name.length() > 60) throw new StubServer.Failure(StubServer.BAD_PARAM, "产品名称需5到60个字");
        JsonElement cate = d.get("sysCate");
        int cateId = cate != null && cate.isJsonObject() ? cate.getAsJsonObject().get("id").getAsInt() : 0;
        State.SysCategory leaf = sysCate(r, cateId);
        if (leaf == null || leaf.level != 4) throw new StubServer.Failure(StubServer.BAD_PARAM, "请选择类目");
        List<String> pics = strings(d.get("pics"));
        if (pics.isEmpty() || pics.size() > 9) throw new StubServer.Failure(StubServer.BAD_PARAM, "请添加1到9张产品图片");
        List<String> typeIds = new ArrayList<>();
        JsonElement types = d.get("types");
        if (types != null && types.isJsonArray()) {
            for (JsonElement type : types.getAsJsonArray()) typeIds.add(ownType(r, text(type.getAsJsonObject(), "id")).id);
        }
        String freightId = null, freightName = null;
        JsonElement freight = d.get("freight");
        if (freight != null && freight.isJsonObject()) {
            freightId = text(freight.getAsJsonObject(), "fid");
            freightName = text(freight.getAsJsonObject(), "fname");
            if ("-1".equals(freightId) || "0".equals(freightId)) {
                freightName = "-1".equals(freightId) ? "买家承担运费" : "包邮";
            } else {
                State.FreightTemplate template = null;
                for (State.FreightTemplate f : r.state.freightTemplates) {
                    if (f.id.equals(freightId) && f.shopId.equals(shop.id)) template = f;
                }
                if (template == null) throw new StubServer.Failure(StubServer.BAD_PARAM, "运费模版不存在");
                freightName = template.name;
            }
        }
        int status = r.num("status", 1);
        if (status < 0 || status > 2) throw new StubServer.Failure(StubServer.BAD_PARAM, "状态不正确");
        String price = r.str("price");
        try {
            p.price = price == null || price.isEmpty() ? -1 : new BigDecimal(price).movePointRight(2).longValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw new StubServer.Failure(StubServer.BAD_PARAM, "价格不正确");
        }
        p.name = name;
        p.categoryId = String.valueOf(leaf.id);
        p.pics = pics;
        p.pic = pics.get(0);
        p.typeIds = typeIds;
        p.freightId = freightId;
        p.freightName = freightName;
        p.status = status;
        p.onSale = status == 1;
        if (status != 1) p.main = false;
        p.v = r.str("v");
        p.m = r.str("m");
        p.c = r.str("c");
        p.unit = r.str("unit");
        p.measure = r.str("measure");
        p.desc = r.str("desc");
        p.detail = r.str("detail");
        p.labels = strings(d.get("labels"));
        if (id == null) {
            p.id = r.state.newId();
            p.shopId = shop.id;
            r.state.products.put(p.id, p);
        }
        return null;
    }

    /** The labels the shop used, latest first, then the usual ones every seller gets. */
    private static Object labels(StubServer.Request r) {
        Set<String> labels = new LinkedHashSet<>();
        for (State.Product p : ownProducts(r)) labels.addAll(p.labels);
        labels.addAll(DEFAULT_LABELS);
        return Collections.singletonMap("labels", new ArrayList<>(labels));
    }

    private static Object selectCates(StubServer.Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.ProdType type : ownTypes(r)) {
            list.add(map("id", type.id, "name", type.name));
        }
        return Collections.singletonMap("catgs", list);
    }

    /** The public products a seller may send in a chat. */
    private static Object selectList(StubServer.Request r) {
        String cateId = r.str("cateId"), keyword = r.str("keyword");
        List<State.Product> list = new ArrayList<>();
        for (State.Product p : ownProducts(r)) {
            if (p.status == 1 && (cateId == null || cateId.isEmpty() || p.typeIds.contains(cateId))
                    && (keyword == null || keyword.isEmpty() || p.name.contains(keyword))) list.add(p);
        }
        return page(items(list), r.num("pageNo", 1), r.num("pageSize", 10));
    }

    private static Object templates(StubServer.Request r) {
        String shopId = shop(r).id;
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.FreightTemplate f : r.state.freightTemplates) {
            if (!f.shopId.equals(shopId)) continue;
            list.add(map("fid", f.id, "fname", f.name, "url", BaseApi.base() + "h5/freight.html?id=" + f.id));
        }
        return list;
    }

    private static Map<String, Object> type(State.ProdType type, int prods, int kind) {
        return map("id", type.id, "name", type.name, "prods", prods, "type", kind);
    }

    private static Object types(StubServer.Request r) {
        List<State.Product> products = ownProducts(r);
        List<Map<String, Object>> list = new ArrayList<>();
        if ("true".equals(r.str("appendNoGroup"))) {
            State.ProdType none = new State.ProdType();
            none.id = "0";
            none.name = "未分类";
            list.add(type(none, (int) products.stream().filter(p -> p.typeIds.isEmpty()).count(), 0));
        }
        for (State.ProdType type : ownTypes(r)) {
            list.add(type(type, (int) products.stream().filter(p -> p.typeIds.contains(type.id)).count(), 1));
        }
        return Collections.singletonMap("productTypeList", list);
    }

    /** A new or changed category name: not empty, at most 10 characters, not used by another. */
    private static String newName(StubServer.Request r, State.ProdType self) {
        String name = r.need("name").trim();
        if (name.isEmpty() || name.length() > 10) throw new StubServer.Failure(StubServer.BAD_PARAM, "分类名称需1到10个字");
        for (State.ProdType type : ownTypes(r)) {
            if (type != self && type.name.equals(name)) throw new StubServer.Failure("category_exists", "分类名称已存在");
        }
        return name;
    }

    /** Puts the shop's categories in the order of "ids", which must name each of them once. */
    private static Object sortTypes(StubServer.Request r) {
        List<State.ProdType> own = ownTypes(r);
        List<State.ProdType> sorted = new ArrayList<>();
        for (String id : ids(r.need("ids"))) sorted.add(ownType(r, id));
        if (sorted.size() != own.size() || !sorted.containsAll(own)) throw new StubServer.Failure(StubServer.BAD_PARAM, "分类不完整");
        r.state.prodTypes.removeAll(own);
        r.state.prodTypes.addAll(sorted);
        return null;
    }

    /** Takes the products out of "from" (unless uncategorised, "0") and puts them in each of "to". */
    private static Object batchMove(StubServer.Request r) {
        String from = r.need("from");
        List<String> to = new ArrayList<>();
        for (String id : ids(r.need("to"))) to.add(ownType(r, id).id);
        if (!"0".equals(from)) ownType(r, from);
        for (String id : ids(r.need("prodIds"))) {
            State.Product p = own(r, id);
            p.typeIds.remove(from);
            for (String typeId : to) if (!p.typeIds.contains(typeId)) p.typeIds.add(typeId);
        }
        return null;
    }

    private static Object typeProducts(StubServer.Request r) {
        String typeId = r.need("typeId");
        if (!"0".equals(typeId)) ownType(r, typeId);
        List<State.Product> list = new ArrayList<>();
        for (State.Product p : ownProducts(r)) {
            if ("0".equals(typeId) ? p.typeIds.isEmpty() : p.typeIds.contains(typeId)) list.add(p);
        }
        return page(items(list), r.num("pageNo", 1), r.num("pageSize", 10));
    }

    private static State.SysCategory sysCate(StubServer.Request r, int id) {
        for (State.SysCategory c : r.state.sysCategories) if (c.id == id) return c;
        return null;
    }

    /** A leaf with its path, as the form and the search show it. */
    private static Map<String, Object> leaf(StubServer.Request r, int id) {
        State.SysCategory c3 = sysCate(r, id), c2 = sysCate(r, c3.parentId), c1 = sysCate(r, c2.parentId);
        return map("id", c3.id, "name", c3.name, "path", c1.name + " > " + c2.name + " > " + c3.name);
    }

    private static Object sysCates(StubServer.Request r) {
        int level = r.num("level", 2), parentId = r.num("id", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.SysCategory c : r.state.sysCategories) {
            if (c.level == level && (level == 2 || c.parentId == parentId)) {
                // id and name as the store reads them, n and v as lib.base Category does
                list.add(map("id", c.id, "name", c.name, "n", c.name, "v", String.valueOf(c.id)));
            }
        }
        return list;
    }

    /** Leaves whose path holds the word. */
    private static Object searchCates(StubServer.Request r) {
        String word = r.need("word").trim();
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.SysCategory c : r.state.sysCategories) {
            if (c.level != 4) continue;
            Map<String, Object> leaf = leaf(r, c.id);
            if (((String) leaf.get("path")).contains(word)) list.add(leaf);
        }
        return page(list, r.num("pageNo", 1), r.num("pageSize", 20));
    }

    /** The leaves of the shop's latest products, at most 5. */
    private static Object recentCates(StubServer.Request r) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (State.Product p : ownProducts(r)) if (ids.size() < 5) ids.add(Integer.parseInt(p.categoryId));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : ids) list.add(leaf(r, id));
        return list;
    }
}
