package cn.sylarel.xinangou.app.order.activity;

/**
 * The refund the buyer asked on one of their orders (extra "id", the order's): the same screen as
 * the seller's.
 */
public class BuyerRefundDetailActivity extends RefundDetailActivity {
}
