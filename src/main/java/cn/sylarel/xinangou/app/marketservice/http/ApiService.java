/*
 * Retrofit declarations for the market-service requests. Every method posts a form-encoded field
 * map to the same gateway path, so calls are told apart only by the method name the presenters
 * pass to ParamsManager.composeParams when building the fields, as the comment above each method
 * records. Each result is an RxJava Observable of HttpResult around its model, which the
 * presenters unwrap with HttpResultFunc.
 */
package cn.sylarel.xinangou.app.marketservice.http;

import cn.sylarel.xinangou.app.marketservice.model.Auth;
import cn.sylarel.xinangou.app.marketservice.model.FraudCaseListResponse;
import cn.sylarel.xinangou.app.marketservice.model.Message;
import cn.sylarel.xinangou.app.marketservice.model.TransResponse;
import cn.sylarel.xinangou.app.marketservice.model.TranslateResult;
import cn.sylarel.xinangou.app.marketservice.model.response.ServiceModules;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.PageData;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Presenters obtain an implementation from HttpClientManager; a request runs only when the
 * returned Observable is subscribed.
 */
public interface ApiService {

    /** mtop.market.serviceModules */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<ServiceModules>> getServiceModules(@FieldMap Map<String, Object> params);

    /** mtop.mc.getMsgList: the market notices are the messages of type 1 */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<PageData<Message>>> getMarketNotices(@FieldMap Map<String, Object> params);

    /** mtop.market.fraudCaseList */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<FraudCaseListResponse>> getFraudCases(@FieldMap Map<String, Object> params);

    /** mtop.market.moduleAuth */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Auth>> getAuth(@FieldMap Map<String, Object> params);

    /** mtop.market.transferList */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<TransResponse>> getTransList(@FieldMap Map<String, Object> params);

    /** mtop.market.translate */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<TranslateResult>> translate(@FieldMap Map<String, Object> params);
}
