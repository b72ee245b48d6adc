/*
 * Checks the buyer app's shopping cart and checkout against the stub server. Each test creates
 * shops and products, fills cart rows for the buyer field, logs in and opens the buyer home on the
 * cart tab. It reads the screen as one string of texts joined with "|". The first test covers
 * ticking and totals, the quantity cap from state.cartQuantityLimit, clearing invalid goods,
 * deleting in edit mode, and a refused change being shown as undone. The second covers the
 * empty-selection toast and the order screen with and without an address. It ends with an order
 * created on the server that empties the cart.
 */
package cn.sylarel.xinangou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sylarel.xinangou.app.purchaser.MainActivity;
import cn.sylarel.xinangou.app.purchaser.R;
import cn.sylarel.xinangou.app.purchaser.activity.SubmitOrderActivity;
import stubserver.State;

public class ShopCartTest extends AppTestBase {

    /**
     * Must be set before cart() is called, since each cart row takes its id.
     */
    private State.User buyer;

    /**
     * Adds a cart row for buyer with a fresh id from the State and returns it, so a test can watch
     * its quantity or removal.
     */
    private State.CartItem cart(State.Product p, int quantity) {
        State.CartItem c = new State.CartItem();
        c.id = state.newId();
        c.userId = buyer.id;
        c.productId = p.id;
        c.quantity = quantity;
        state.carts.add(c);
        return c;
    }

    /**
     * Lays the window out first, then returns all its texts joined with "|" for substring checks.
     */
    private static String shown(MainActivity home) {
        layout(home.getWindow().getDecorView());
        return texts(home.getWindow().getDecorView());
    }

    /** A view of the index-th row (groups and products counted together) of the cart. */
    private static View row(MainActivity home, int index, int id) {
        // With the first test's cart, index 0 is the 阿明百货 group, 1 is 连衣裙, 2 is 定制T恤 and 3 is the
        // 失效商品 group. The index counts attached children of the list.
        layout(home.getWindow().getDecorView());
        ExpandableListView list = home.findViewById(R.id.expandable_lv_shop_cart);
        return list.getChildAt(index).findViewById(id);
    }

    /**
     * Presses the positive button of the most recent AlertDialog, which answers the confirmation
     * the previous click raised.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theCartIsTickedChangedWithinTheCapClearedAndDeletedFrom() {
        State.Shop shop = shop(state, user(state, "13900000009", "secret9", "老王"), "阿明百货");
        // Price "12.5" is shown as ￥12.50; the custom shirt has no price and is shown as 面议.
        State.Product dress = BuyerSearchTest.product(state, shop, "连衣裙", 111, "12.5");
        State.Product custom = BuyerSearchTest.product(state, shop, "定制T恤", 1003, null);
        State.Product gone = BuyerSearchTest.product(state, shop(state, user(state, "13900000008", "s8", "小李"), "小李鞋店"), "运动鞋", 212, "80");
        // Status 0 puts this product under 失效商品 with 已失效, and makes it the one invalid row to
        // clear.
        gone.status = 0;
        buyer = user(state, "13900000001", "secret1", "采购员");
        State.CartItem c1 = cart(dress, 2);
        State.CartItem c2 = cart(custom, 1);
        cart(gone, 1);
        // Caps any row at 3 pieces, so 连衣裙 can rise from 2 only once.
        state.cartQuantityLimit = 3;
        login(buyer);
        MainActivity home = BuyerHomeTest.buyerHome("shoppingcart");
        idleUntil("the cart", () -> shown(home).contains("采购车(3)|编辑|阿明百货|连衣裙|￥12.50|－|2|＋|定制T恤|面议|－|1|＋|失效商品|清空失效商品|运动鞋|已失效|"));

        row(home, 1, R.id.cb_shop_cart_product).performClick();
        // Ticking 连衣裙 ×2 gives 2 × 12.50 = ￥25.00 and 结算(1).
        assertTrue(shown(home).contains("￥25.00|价格仅供参考，以下单时为准|结算(1)|"));
        row(home, 1, R.id.tv_shop_cart_plus).performClick();
        // The plus is sent to the server; the screen shows 3 × 12.50 = ￥37.50 once c1 holds 3.
        idleUntil("the new quantity", () -> c1.quantity == 3 && shown(home).contains("￥37.50|"));
        row(home, 1, R.id.tv_shop_cart_plus).performClick();
        // A fourth piece is refused with the cap in the toast, and the stored quantity stays 3.
        assertEquals("最多只能采购3件", ShadowToast.getTextOfLatestToast());
        assertEquals(3, c1.quantity);
        click(home, R.id.cb_shop_cart_choose_all);
        // Ticking everything counts two products, but the total stays ￥37.50 because 定制T恤 has no
        // price to add.
        assertTrue("the price to agree is left out", shown(home).contains("￥37.50|价格仅供参考，以下单时为准|结算(2)|"));

        // Row 3 is the invalid group, which carries the clear button; the confirmation must be
        // accepted before anything is removed.
        row(home, 3, R.id.tv_shop_cart_clear_invalid).performClick();
        confirm();
        // The cart falls from 3 rows to 2, and the header count follows.
        idleUntil("the invalid goods cleared", () -> state.carts.size() == 2 && shown(home).contains("采购车(2)|编辑|"));
        assertFalse(shown(home).contains("运动鞋"));

        click(home, R.id.tv_shop_cart_edit);
        assertTrue(shown(home).contains("完成|"));
        // Delete with nothing ticked only toasts; the pick on row 2 (定制T恤 after the clear) comes
        // next.
        click(home, R.id.btn_shop_cart_del);
        assertEquals("您还没有选择商品哦", ShadowToast.getTextOfLatestToast());
        row(home, 2, R.id.cb_shop_cart_product).performClick();
        click(home, R.id.btn_shop_cart_del);
        assertEquals("确定删除这1种商品吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        idleUntil("the row deleted", () -> !state.carts.contains(c2) && shown(home).contains("采购车(1)|完成|阿明百货|连衣裙|"));

        // Status 2 makes the server refuse the minus. The screen shows the toast and keeps 3,
        // matching the unchanged stored quantity.
        dress.status = 2;
        row(home, 1, R.id.tv_shop_cart_minus).performClick();
        idleUntil("the refused change undone", () -> "商品已失效".equals(ShadowToast.getTextOfLatestToast())
                && shown(home).contains("连衣裙|￥12.50|－|3|＋|"));
        assertEquals(3, c1.quantity);
    }

    @Test
    public void checkingOutCreatesTheOrderToPayOnTheServer() throws Exception {
        State.Product dress = BuyerSearchTest.product(state, shop(state, user(state, "13900000009", "secret9", "老王"), "阿明百货"), "连衣裙", 111, "12.5");
        buyer = user(state, "13900000001", "secret1", "采购员");
        cart(dress, 2);
        login(buyer);
        MainActivity home = BuyerHomeTest.buyerHome("shoppingcart");
        idleUntil("the cart", () -> shown(home).contains("连衣裙|"));
        click(home, R.id.btn_shop_cart_account);
        assertEquals("您还没有选择商品哦", ShadowToast.getTextOfLatestToast());
        // The first, empty checkout tap started the throttle, so without this pause the next tap
        // could be ignored.
        Thread.sleep(1100);     // checkout takes one tap a second
        row(home, 1, R.id.cb_shop_cart_product).performClick();
        click(home, R.id.btn_shop_cart_account);
        idleUntil("the order screen", () -> startedLast(home, SubmitOrderActivity.class.getName()));
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Built from the intent the cart started, so the order screen receives the cart's
        // selection.
        ActivityController<SubmitOrderActivity> controller = Robolectric.buildActivity(SubmitOrderActivity.class, intent).setup();
        SubmitOrderActivity submit = controller.get();
        idleUntil("the order", () -> texts(submit.getWindow().getDecorView())
                .contains("请添加收货地址|阿明百货|连衣裙  ×2  ￥12.50|合计：￥25.00|"));
        click(submit, R.id.btn_submit_order);
        assertEquals("请先填写收货地址", ShadowToast.getTextOfLatestToast());

        State.Address address = new State.Address();
        address.id = state.newId();
        // Province, city and district codes show as 四川省成都市武侯区 ahead of the detail line.
        address.provCode = "510000";
        address.cityCode = "510100";
        address.townCode = "510107";
        address.name = "张三";
        address.phone = "13800000000";
        address.detail = "人民南路100号";
        state.addresses.put(buyer.id, address);
        // Pausing and resuming makes the screen show the newly stored address without being
        // rebuilt.
        controller.pause().resume();
        idleUntil("the address", () -> texts(submit.getWindow().getDecorView())
                .contains("张三  13800000000\n四川省成都市武侯区人民南路100号|"));
        ((EditText) submit.findViewById(R.id.et_submit_order_remark)).setText("尽快发货");
        click(submit, R.id.btn_submit_order);
        // The screen finishes once the order is stored.
        idleUntil("the order created", () -> state.orders.size() == 1 && submit.isFinishing());
        State.Order order = state.orders.get(0);
        assertEquals(1, order.status);
        // 2500 is ￥25.00 counted in hundredths: 2 × 1250.
        assertEquals(2500, order.totalPrice);
        assertEquals(buyer.id, order.buyerId);
        assertEquals("尽快发货", order.remark);
        // The ordered row is removed from the cart on the server.
        assertTrue(state.carts.isEmpty());
    }
}
