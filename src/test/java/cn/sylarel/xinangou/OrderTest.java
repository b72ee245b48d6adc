/*
 * Exercises the order screens end to end under Robolectric against the stub server's shared
 * `state`. Each test seeds users, a shop and orders, logs in, opens a screen by route or by
 * following the app's own taps, and polls until the rendered texts match. The fixture helpers
 * write straight into `state`, which the stub server then serves, and the screen readers lay the
 * window out before collecting its texts. The tests cover the buyer's status pages and popup, a
 * refund seen by buyer and seller, and a refused payment for both a goods order and a service
 * order, with stored state left unchanged.
 */
package cn.sylarel.xinangou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sylarel.xinangou.app.order.R;
import cn.sylarel.xinangou.app.order.activity.ApplyRefundActivity;
import cn.sylarel.xinangou.app.order.activity.BuyerOrderActivity;
import cn.sylarel.xinangou.app.order.activity.BuyerOrderDetailActivity;
import cn.sylarel.xinangou.app.order.activity.BuyerRefundDetailActivity;
import cn.sylarel.xinangou.app.order.activity.PayActivity;
import cn.sylarel.xinangou.app.order.activity.RefundDetailActivity;
import cn.sylarel.xinangou.app.order.activity.SellerOrderActivity;
import cn.sylarel.xinangou.app.order.activity.SellerOrderDetailActivity;
import cn.sylarel.xinangou.app.store.activity.BillsActivity;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import stubserver.State;

public class OrderTest extends AppTestBase {

    /**
     * Set by people(); they stay null in any test that does not call it, so order() would fail
     * there.
     */
    private State.User buyer, seller;
    private State.Shop shop;

    private void people() {
        // The seller is created before the shop because the shop is tied to the seller's user.
        seller = user(state, "13900000009", "secret9", "老王");
        shop = shop(state, seller, "阿明百货");
        buyer = user(state, "13900000001", "secret1", "采购员");
    }

    /**
     * Adds an order with exactly one item. Prices are in cents: price 1250 with quantity 2 gives
     * totalPrice 2500, which the screens show as ￥12.50 per item and ￥25.00 in total. The status
     * is stored raw: 1 lists as awaiting payment and 2 as awaiting shipment.
     */
    private State.Order order(State.User by, State.Shop from, int status, String name, long price, int quantity) {
        State.Order o = new State.Order();
        o.id = state.newId();
        o.buyerId = by.id;
        o.shopId = from.id;
        o.status = status;
        o.addressText = "张三 13800000000 四川省成都市武侯区人民南路100号";
        State.OrderItem i = new State.OrderItem();
        i.name = name;
        i.price = price;
        i.quantity = quantity;
        o.items.add(i);
        o.totalPrice = price * quantity;
        // Once the order is in state.orders the stub server can return it, so it must be added
        // before the screen that loads it opens.
        state.orders.add(o);
        return o;
    }

    /** Opens a route as the app does, checking that it leads to the expected screen. */
    static <T extends Activity> T open(String route, Class<T> expected) {
        Intent intent = Routers.resolve(route, RuntimeEnvironment.getApplication());
        // The resolved component is checked before anything is built, so a route mapped to the
        // wrong screen fails here with both class names.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its first load has been
        // requested by the time this returns.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static String shown(Activity a) {
        // The decor view is laid out first so the texts read match what is currently on screen.
        layout(a.getWindow().getDecorView());
        return texts(a.getWindow().getDecorView());
    }

    /** The texts of the order page the buyer looks at. */
    private static String page(BuyerOrderActivity list) {
        layout(list.getWindow().getDecorView());
        // The pager keeps neighbouring page fragments alive, so only the one whose user-visible
        // hint is set and whose view exists is read.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) return texts(f.getView());
        }
        // An empty string rather than a failure lets idleUntil keep polling while no page is
        // current yet.
        return "";
    }

    @Test
    public void theBuyerSeesTheirOrdersByStatusPicksOneFromThePopupAndOpensIt() {
        people();
        // Three orders: one awaiting payment and one awaiting shipment for this buyer, plus one
        // for another buyer that must never appear, which shows the list filters by both buyer and
        // status.
        order(buyer, shop, 1, "连衣裙", 1250, 2);
        State.Order paid = order(buyer, shop, 2, "T恤", 3000, 1);
        order(user(state, "13900000002", "s2", "别人"), shop, 1, "运动鞋", 8000, 1);
        login(buyer);
        BuyerOrderActivity list = open("sylarel://buyerorderlist?status=1", BuyerOrderActivity.class);
        // status=1 in the route opens the awaiting-payment page; 1250 × 2 appears as ￥12.50 per
        // item and ￥25.00 in total.
        idleUntil("the orders to pay", () -> page(list).equals("阿明百货  待付款|连衣裙  ×2  ￥12.50\n合计：￥25.00|"));

        click(list, R.id.iv_order_expand);
        PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(list.findViewById(R.id.view_mask).isShown());
        View root = popup.getContentView();
        // Child 2 of the popup's root is its third entry, and the pager is then expected at index
        // 2, so the popup's order and the pager's order must match.
        assertEquals("全部|待付款|待发货|待收货|待评价|", texts(root));
        ((android.view.ViewGroup) root).getChildAt(2).performClick();
        assertFalse(popup.isShowing());
        assertFalse(list.findViewById(R.id.view_mask).isShown());
        assertEquals(2, ((ViewPager) list.findViewById(R.id.pager_order)).getCurrentItem());
        idleUntil("the orders to ship", () -> page(list).equals("阿明百货  待发货|T恤  ×1  ￥30.00\n合计：￥30.00|"));

        clickText(list, "阿明百货  待发货");
        BuyerOrderDetailActivity detail = next(list, BuyerOrderDetailActivity.class);
        // A status-2 order's detail ends with the refund button; the order id comes from the
        // seeded order itself.
        idleUntil("the order", () -> shown(detail).equals("订单详情|订单号：" + paid.id + "\n状态：待发货\n店铺：阿明百货\n买家：采购员\n"
                + "收货信息：张三 13800000000 四川省成都市武侯区人民南路100号\n留言：\nT恤  ×1  ￥30.00\n合计：￥30.00|申请退款|"));
    }

    @Test
    public void aRefundIsAskedWithAReasonAndBothSidesSeeIt() {
        people();
        State.Order o = order(buyer, shop, 2, "连衣裙", 1250, 2);
        State.User other = user(state, "13900000003", "s3", "小李");
        // The same buyer also has an order from another shop, so the seller's list later shows
        // only one row.
        order(buyer, shop(state, other, "小李鞋店"), 2, "运动鞋", 8000, 1);
        login(buyer);
        BuyerOrderDetailActivity detail = open("sylarel://buyerorderDetail?id=" + o.id, BuyerOrderDetailActivity.class);
        idleUntil("the order", () -> shown(detail).endsWith("|申请退款|"));
        click(detail, R.id.btn_order_action);
        ApplyRefundActivity apply = next(detail, ApplyRefundActivity.class);
        // The most that can be asked back equals the order total, ￥25.00, with shipping at 0.00.
        idleUntil("what can be asked back", () -> shown(apply).equals("申请退款|连衣裙  ×2  ￥12.50|25.00|最多25.00(包含运费0.00)|提交|"));

        click(apply, R.id.fl_refund_send);
        // Sending with no reason is refused by a toast, and the null refund below confirms nothing
        // was stored.
        idleUntil("the refusal", () -> "请选择退款原因".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(o.refund);
        // The dialog's entry at position 1 becomes the stored reason; the typed text is kept
        // separately as the explanation.
        click(apply, R.id.tv_refund_reason);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ((EditText) apply.findViewById(R.id.et_refund_reason)).setText("颜色不对");
        click(apply, R.id.fl_refund_send);
        // Waits for both the stored refund and the form closing, since either may happen first.
        idleUntil("the refund asked", () -> o.refund != null && apply.isFinishing());
        assertEquals("商品与描述不符", o.refund.reason);
        // The detail screen reloads on return: the status changes and its button now opens the
        // refund.
        idleUntil("the order again", () -> shown(detail).contains("状态：退款中") && shown(detail).endsWith("|查看退款|"));
        click(detail, R.id.btn_order_action);
        BuyerRefundDetailActivity mine = next(detail, BuyerRefundDetailActivity.class);
        // The time is read from the stored refund inside the lambda, so the screen must show
        // exactly what the server recorded.
        idleUntil("the refund", () -> shown(mine).equals("退款详情|订单号：" + o.id + "\n退款状态：待商家处理\n退款金额：￥25.00\n"
                + "退款原因：商品与描述不符\n退款说明：颜色不对\n申请时间：" + o.refund.time + "\n店铺：阿明百货\n买家：采购员|"));

        // Logging in as the seller uses the same state, so the seller's screens load the refund
        // just stored.
        login(seller);
        SellerOrderActivity orders = open("sylarel://sellerorderlist", SellerOrderActivity.class);
        idleUntil("the shop's orders", () -> shown(orders).equals("订单管理|采购员  退款中|连衣裙  ×2  ￥12.50\n合计：￥25.00|"));
        clickText(orders, "采购员  退款中");
        SellerOrderDetailActivity sold = next(orders, SellerOrderDetailActivity.class);
        idleUntil("the order", () -> shown(sold).endsWith("|查看退款|"));
        click(sold, R.id.btn_order_action);
        RefundDetailActivity refund = next(sold, RefundDetailActivity.class);
        idleUntil("the refund", () -> shown(refund).contains("退款原因：商品与描述不符\n退款说明：颜色不对"));
    }

    @Test
    public void aBuyersOrderIsNeverPaid() {
        people();
        State.Order o = order(buyer, shop, 1, "连衣裙", 1250, 2);
        login(buyer);
        BuyerOrderDetailActivity detail = open("sylarel://buyerorderDetail?id=" + o.id, BuyerOrderDetailActivity.class);
        idleUntil("the order", () -> shown(detail).endsWith("|去付款|"));
        click(detail, R.id.btn_order_action);
        PayActivity pay = next(detail, PayActivity.class);
        idleUntil("the amount", () -> shown(pay).equals("收银台|订单号：" + o.id + "\n状态：待付款\n应付金额：￥25.00|确认支付|"));
        click(pay, R.id.btn_order_action);
        idleUntil("the answer", () -> "支付未成功".equals(ShadowToast.getTextOfLatestToast()));
        // settle() lets pending work finish, so the status check below cannot run ahead of a late
        // update.
        settle();
        assertEquals(1, o.status);
    }

    @Test
    public void aServiceOrderOf开单宝IsNeverPaid() {
        // Seeds a seller through BillsTest; tapping the order button in the dialog tagged
        // billOrderDialog creates a service order and starts the cashier.
        State.Shop s = BillsTest.seller(state);
        BillsActivity bills = BillsTest.open();
        idleUntil("the tips dialog", () -> BillsTest.dialog(bills, "billOrderDialog") != null);
        BillsTest.dialog(bills, "billOrderDialog").getView().findViewById(cn.sylarel.xinangou.app.store.R.id.btn_bill_order_order).performClick();
        idleUntil("the cashier", () -> org.robolectric.Shadows.shadowOf(bills).peekNextStartedActivity() != null);
        PayActivity pay = next(bills, PayActivity.class);
        // The first field of the first stored bill order is the id the cashier must show.
        String id = state.billOrders.get(0)[0];
        idleUntil("the amount", () -> shown(pay).equals("收银台|订单号：" + id + "\n状态：待付款\n应付金额：￥398.00|确认支付|"));
        click(pay, R.id.btn_order_action);
        idleUntil("the answer", () -> "支付未成功".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        // After the refused payment, billServices holds nothing for the shop.
        assertNull(state.billServices.get(s.id));
    }
}
