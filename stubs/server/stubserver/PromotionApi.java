// Part of the server stand-in (see StubServer): promotion. A seller publishes a product or its stock
// (title, text, category, photos) and shares it. Each seller has a quota of promotions (the server's
// rule) that every new one uses up; one more is refused. The categories to pick from are the one
// system tree (State.sysCategories, answered by ShopApi).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Map;

class PromotionApi {
    static final int QUOTA = 3;

    static void register(Map<String, StubServer.Handler> t) {
        t.put("mtop.spread.prod.init", r -> OpportunityApi.map("leftTimes", left(r, r.user())));
        t.put("mtop.inventory.init", r -> OpportunityApi.map("leftTimes", left(r, r.user())));
        t.put("mtop.spread.prod.add", r -> add(r, "prod"));
        t.put("mtop.inventory.add", r -> add(r, "stock"));
        t.put("mtop.shop.getSpread", PromotionApi::spread);
        t.put("mtop.spread.times.left", r -> OpportunityApi.map("redirect", left(r, r.user()) > 0 ? null
                : OpportunityApi.map("msg", "您的推广次数已用完，开通推广套餐可以继续推广", "btn1", "了解推广套餐",
                "btn2", "知道了", "url", BaseApi.base() + "h5/spreadPackage.html")));
    }

    private static int left(StubServer.Request r, State.User u) {
        return QUOTA - r.state.promotionsUsed.getOrDefault(u.id, 0);
    }

    private static State.Promotion own(StubServer.Request r, State.User u) {
        String id = r.need("id");
        for (State.Promotion p : r.state.promotions) if (p.id.equals(id) && p.userId.equals(u.id)) return p;
        throw new StubServer.Failure("spread_not_found", "没有这条推广");
    }

    /** A new promotion uses one of the quota; with an id, the caller's own one is changed. */
    private static Object add(StubServer.Request r, String type) {
        State.User u = r.user();
        if (StartApi.shopOf(r, u) == null) {
            return OpportunityApi.map("redirect", OpportunityApi.map("msg", "开通商铺后才能发布推广", "btn1", "去开店",
                    "btn2", "取消", "url", "sylarel://makeShopQuick"));
        }
        String title = r.need("title"), category = r.need("categoryId");
        JsonElement pics = r.data.get("pics");
        if (pics == null || !pics.isJsonArray() || pics.getAsJsonArray().size() == 0) {
            throw new StubServer.Failure(StubServer.BAD_PARAM, "请添加图片");
        }
        State.Promotion p;
        if (r.str("id") != null) {
            p = own(r, u);
        } else {
            if (left(r, u) <= 0) throw new StubServer.Failure("spread_times_use_out", "您的推广次数已用完");
            p = new State.Promotion();
            p.id = r.state.newId();
            p.userId = u.id;
            p.type = type;
            r.state.promotions.add(p);
            r.state.promotionsUsed.merge(u.id, 1, Integer::sum);
        }
        p.title = title;
        p.desc = r.str("desc");
        p.categoryId = category;
        p.categoryName = r.str("categoryName");
        p.pics = pics.toString();
        return OpportunityApi.map("title", title, "content", p.desc, "pic", pics.getAsJsonArray().get(0).getAsJsonObject().get("url").getAsString(),
                "link", BaseApi.base() + "h5/spread.html?id=" + p.id + "&os={os}&c={channel}&ttid={ttid}");
    }

    private static Object spread(StubServer.Request r) {
        State.Promotion p = own(r, r.user());
        return OpportunityApi.map("id", p.id, "title", p.title, "desc", p.desc, "categoryId", p.categoryId,
                "categoryName", p.categoryName, "pics", JsonParser.parseString(p.pics));
    }
}
