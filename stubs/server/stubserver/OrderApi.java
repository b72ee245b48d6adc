// Part of the server stand-in (see StubServer): orders (issue 11): the buyer's and the seller's orders, refund
// requests, and paying, which never goes through (no payment service stands behind the stand-in) unless a test
// sets State.paymentsGoThrough.
package stubserver;

import static stubserver.ProductApi.map;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class OrderApi {
    private static final String[] STATUS = {"", "待付款", "待发货", "待收货", "待评价"};

    static void register(Map<String, StubServer.Handler> t) {
        t.put("mtop.trade.buyerOrderList", r -> list(r, false));
        t.put("mtop.trade.sellerOrderList", r -> list(r, true));
        t.put("mtop.trade.orderDetail", r -> order(r.state, find(r, r.need("id"), false)));
        t.put("mtop.trade.refundInit", r -> {
            State.Order o = refundable(r);
            return map("finalPrice", yuan(o.totalPrice), "transFee", "0.00", "subBizOrders", order(r.state, o).get("items"));
        });
        t.put("mtop.trade.addRefund", OrderApi::addRefund);
        t.put("mtop.trade.refundDetail", OrderApi::refundDetail);
        t.put("mtop.trade.payInfo", r -> map("id", r.need("orderIds"), "statusName", STATUS[1], "totalFee", yuan(toPay(r))));
        t.put("mtop.trade.pay", r -> {
            toPay(r);
            if (!r.state.paymentsGoThrough) throw new StubServer.Failure("pay_failed", "支付未成功");
            for (String id : r.need("orderIds").split(",")) {
                for (State.Order o : r.state.orders) if (o.id.equals(id)) o.status = 2;
                for (String[] b : r.state.billOrders) if (b[0].equals(id)) r.state.billServices.put(b[1], bought());
                r.state.billOrders.removeIf(b -> b[0].equals(id));
            }
            return r.need("orderIds");
        });
    }

    private static State.BillService bought() {
        State.BillService s = new State.BillService();
        s.boughtStatus = 1;
        return s;
    }

    private static String yuan(long cents) {
        return String.format("%.2f", cents / 100.0);
    }

    /** {status (0 all, 1..4), pageNo, pageSize}: the buyer's orders or those of the seller's shop, newest first. */
    private static Object list(StubServer.Request r, boolean seller) {
        State.User u = r.user();
        int status = r.num("status", 0);
        List<Object> all = new ArrayList<>();
        for (int i = r.state.orders.size() - 1; i >= 0; i--) {
            State.Order o = r.state.orders.get(i);
            if ((seller ? o.shopId.equals(u.shopId) : o.buyerId.equals(u.id)) && (status == 0 || o.status == status)) {
                all.add(order(r.state, o));
            }
        }
        return ProductApi.page(all, r.num("pageNo", 1), r.num("pageSize", 10));
    }

    /** An order the caller bought or (unless buyerOnly) sold. */
    private static State.Order find(StubServer.Request r, String id, boolean buyerOnly) {
        State.User u = r.user();
        for (State.Order o : r.state.orders) {
            if (o.id.equals(id) && (o.buyerId.equals(u.id) || !buyerOnly && o.shopId.equals(u.shopId))) return o;
        }
        throw new StubServer.Failure("order_not_found", "订单不存在");
    }

    private static String nickname(State state, String userId) {
        for (State.User u : state.users.values()) if (u.id.equals(userId)) return u.nickname;
        return "";
    }

    private static Map<String, Object> order(State state, State.Order o) {
        List<Object> items = new ArrayList<>();
        for (State.OrderItem i : o.items) {
            items.add(map("name", i.name, "price", PurchaserApi.price4Disp(i.price), "quantity", i.quantity));
        }
        State.Shop shop = state.shops.get(o.shopId);
        return map("id", o.id, "status", o.status, "statusName", o.refund != null ? "退款中" : STATUS[o.status],
                "shopName", shop == null ? "" : shop.name, "buyerName", nickname(state, o.buyerId),
                "address", o.addressText, "remark", o.remark, "totalFee", yuan(o.totalPrice), "items", items,
                "refund", o.refund != null);
    }

    /** {orderSN}: the caller's paid order with no refund asked yet. */
    private static State.Order refundable(StubServer.Request r) {
        State.Order o = find(r, r.need("orderSN"), true);
        if (o.status == 1) throw new StubServer.Failure("order_not_paid", "订单尚未付款，不能退款");
        if (o.refund != null) throw new StubServer.Failure("refund_exists", "已申请过退款");
        return o;
    }

    /** {orderSN, reason, append}: the whole amount is asked back. */
    private static Object addRefund(StubServer.Request r) {
        State.Order o = refundable(r);
        String reason = r.str("reason");
        if (reason == null || reason.isEmpty()) throw new StubServer.Failure(StubServer.BAD_PARAM, "请选择退款原因");
        State.Refund f = new State.Refund();
        f.reason = reason;
        f.append = r.str("append");
        f.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        o.refund = f;
        return null;
    }

    /** {id}: the refund of an order the caller bought or sold. */
    private static Object refundDetail(StubServer.Request r) {
        State.Order o = find(r, r.need("id"), false);
        if (o.refund == null) throw new StubServer.Failure("refund_not_found", "没有退款申请");
        Map<String, Object> m = order(r.state, o);
        return map("orderId", o.id, "amount", m.get("totalFee"), "reason", o.refund.reason, "append", o.refund.append,
                "statusName", "待商家处理", "time", o.refund.time, "shopName", m.get("shopName"), "buyerName", m.get("buyerName"));
    }

    /** {orderIds}: the total in cents of the caller's unpaid orders, or of the 开单宝 service orders of the caller's shop. */
    private static long toPay(StubServer.Request r) {
        State.User u = r.user();
        long total = 0;
        for (String id : r.need("orderIds").split(",")) {
            long fee = -1;
            for (State.Order o : r.state.orders) if (o.id.equals(id) && o.buyerId.equals(u.id) && o.status == 1) fee = o.totalPrice;
            for (String[] b : r.state.billOrders) if (b[0].equals(id) && b[1].equals(u.shopId)) fee = Long.parseLong(BillApi.COMBO[1]) * 100;
            if (fee < 0) throw new StubServer.Failure("order_not_found", "订单不存在或已付款");
            total += fee;
        }
        return total;
    }
}
