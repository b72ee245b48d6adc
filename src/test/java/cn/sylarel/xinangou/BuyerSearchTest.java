/*
 * Tests buyer search by keyword and by category against products seeded in the stub State. product
 * stores a product with its price in cents, goods seeds two shops holding three products, and
 * search types a keyword and taps search. The keyword test searches goods and then shops, switches
 * result tabs and merging, and checks that the history is kept in State until cleared. The
 * category test walks the category list into the results and resolves the category and search
 * routes.
 */
package cn.sylarel.xinangou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.sylarel.xinangou.app.purchaser.MainActivity;
import cn.sylarel.xinangou.app.purchaser.R;
import cn.sylarel.xinangou.app.purchaser.activity.CategorySearchActivity;
import cn.sylarel.xinangou.app.purchaser.activity.SearchActivity;
import cn.sylarel.xinangou.app.purchaser.activity.SearchResultActivity;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import stubserver.State;

public class BuyerSearchTest extends AppTestBase {

    /** A public product of a shop, under a leaf of the system tree (111 连衣裙, 112 T恤, 212 运动鞋). */
    static State.Product product(State state, State.Shop shop, String name, int sysCateId, String price) {
        State.Product p = new State.Product();
        p.id = state.newId();
        p.shopId = shop.id;
        p.name = name;
        p.categoryId = String.valueOf(sysCateId);
        // The price string is in yuan and is stored rounded to cents: "12.5" becomes 1250 and
        // shows as ￥12.50, and "30" becomes 3000. A null or empty price stores -1.
        p.price = price == null || price.isEmpty() ? -1 : Math.round(Double.parseDouble(price) * 100);
        state.products.put(p.id, p);
        return p;
    }

    private void goods() {
        // 阿明百货 holds two of the three products, which the shop result shows as 2件商品. Its name also
        // contains the shop keyword 阿明, while the seller's own user name does not matter to the
        // search.
        State.Shop a = shop(state, user(state, "13900000009", "secret9", "老王"), "阿明百货");
        product(state, a, "红色连衣裙", 111, "12.5");
        product(state, a, "白色T恤", 112, "30");
        product(state, shop(state, user(state, "13900000008", "secret8", "小李"), "小李鞋店"), "跑步运动鞋", 212, "80");
    }

    private static String shown(Activity activity) {
        layout(activity.getWindow().getDecorView());
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * Each call reuses the same SearchActivity, so the keywords build up in one history.
     */
    private static void search(SearchActivity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.et_search)).setText(keyword);
        click(screen, R.id.tv_search);
    }

    @Test
    public void goodsAndShopsAreFoundByKeywordAndTheHistoryIsKeptUntilCleared() {
        goods();
        login(user(state, "13900000001", "secret1", "采购员"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.tv_home_search);
        Activity opened = next(home, SearchActivity.class);
        // The started intent is rebuilt into a controller, so the same search screen can be
        // paused, resumed and searched from again.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, opened.getIntent()).setup();
        SearchActivity screen = controller.get();
        // A keyword of only spaces shows a toast and starts no activity, so it counts as blank.
        search(screen, "  ");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        search(screen, "连衣裙");
        SearchResultActivity result = next(screen, SearchResultActivity.class);
        // The results list the 全部 and 连衣裙 category filters and the matching dress with its price
        // and shop. The T-shirt from the same shop is absent.
        idleUntil("the goods and their categories", () -> shown(result).contains("全部|连衣裙|")
                && shown(result).contains("红色连衣裙|￥12.50  阿明百货|"));
        assertFalse(shown(result).contains("白色T恤"));
        click(result, R.id.tv_result_shop);
        idleUntil("no shop", () -> shown(result).contains("没有找到相关结果"));

        // tv_search_type switches the next search from goods to shops.
        click(screen, R.id.tv_search_type);
        search(screen, "阿明");
        SearchResultActivity shops = next(screen, SearchResultActivity.class);
        idleUntil("the shop", () -> shown(shops).contains("阿明百货|2件商品|"));
        click(shops, R.id.tv_result_product);
        idleUntil("its goods under its banner", () -> shown(shops).contains("进入店铺：阿明百货|红色连衣裙|￥12.50  阿明百货|白色T恤|"));
        // The merge checkbox regroups the goods by shop, listing each shop's product names on one
        // line separated by 、.
        click(shops, R.id.cb_result_merge);
        idleUntil("the goods by shop", () -> shown(shops).contains("阿明百货|红色连衣裙、白色T恤|"));

        // Pausing and resuming refreshes the history, which lists 阿明 before 连衣裙 because it was
        // searched later.
        controller.pause().resume();
        idleUntil("the history, newest first, and the guesses", () -> shown(screen).contains("历史搜索|清空|阿明|连衣裙|猜你想找|"));
        click(screen, R.id.tv_search_clear);
        idleUntil("the history cleared", () -> shown(screen).contains("历史搜索|猜你想找|"));
        assertTrue(state.searchHistory.isEmpty());
    }

    @Test
    public void goodsAreFoundByCategory() {
        goods();
        MainActivity home = BuyerHomeTest.buyerHome("category");
        idleUntil("the categories with the hot ones", () -> shown(home).contains("热门推荐|服装|鞋包|家居百货|")
                && shown(home).contains("热门类目|连衣裙|T恤|运动鞋|为你推荐|"));
        ListView list = home.findViewById(R.id.lv_category);
        // Row 1 is 服装, the second entry after 热门推荐, so its sub-categories 女装 and 男装 are listed
        // next.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idleUntil("the sub-categories", () -> shown(home).contains("女装|连衣裙|T恤|男装|衬衫|夹克|"));
        clickText(home, "连衣裙");
        SearchResultActivity result = next(home, SearchResultActivity.class);
        idleUntil("the category's goods", () -> shown(result).contains("连衣裙|商品|店铺|") && shown(result).contains("红色连衣裙|"));
        assertFalse(shown(result).contains("白色T恤"));

        // Resolves the classifyFind route with categoryId=2 into an intent for
        // CategorySearchActivity, which shows the sub-categories of that category.
        CategorySearchActivity byRoute = Robolectric.buildActivity(CategorySearchActivity.class,
                Routers.resolve("sylarel://classifyFind?categoryId=2", RuntimeEnvironment.getApplication())).setup().get();
        idleUntil("the route's category", () -> shown(byRoute).contains("女鞋|高跟鞋|运动鞋|箱包|双肩包|"));
        // The bare search route resolves to SearchActivity.
        assertEquals(SearchActivity.class.getName(), Routers.resolve("sylarel://search", RuntimeEnvironment.getApplication()).getComponent().getClassName());
    }
}
