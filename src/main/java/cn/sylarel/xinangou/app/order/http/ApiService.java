package cn.sylarel.xinangou.app.order.http;

import cn.sylarel.xinangou.app.order.model.response.Order;
import cn.sylarel.xinangou.app.order.model.response.Refund;
import cn.sylarel.xinangou.app.order.model.response.RefundInit;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.PageData;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The order module's gateway calls.
 */
public interface ApiService {

    /** mtop.trade.buyerOrderList, mtop.trade.sellerOrderList */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<PageData<Order>>> getOrderList(@FieldMap Map<String, Object> params);

    /** mtop.trade.orderDetail, mtop.trade.payInfo */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Order>> getOrder(@FieldMap Map<String, Object> params);

    /** mtop.trade.refundInit */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<RefundInit>> getRefundInfo(@FieldMap Map<String, Object> params);

    /** mtop.trade.refundDetail */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Refund>> getRefund(@FieldMap Map<String, Object> params);

    /** Calls without an answer: mtop.trade.addRefund, mtop.trade.pay */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> post(@FieldMap Map<String, Object> params);
}
