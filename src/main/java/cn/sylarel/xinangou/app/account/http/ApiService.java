/*
 * Declares the account module's Retrofit calls. All of them are form-encoded POSTs to the one
 * relative path gateway, and they differ by the operation noted above each method and by the
 * payload type. Each method takes a ready parameter map. Presenters build that map with
 * ParamsManager.composeParams from an operation name and a request object, as BindPhonePresenter
 * does. They then flatMap the result through HttpResultFunc and subscribe on the IO schedulers.
 * Instances come from HttpClientManager.getApiService(ApiService.class). Calls return RxJava
 * Observables, so nothing is sent until one is subscribed.
 */
package cn.sylarel.xinangou.app.account.http;

import cn.sylarel.xinangou.app.account.international.SortModel;
import cn.sylarel.xinangou.app.account.model.response.AuthResult;
import cn.sylarel.xinangou.app.account.model.response.DuibaUrl;
import cn.sylarel.xinangou.app.account.model.response.Message;
import cn.sylarel.xinangou.app.account.model.response.MessageResponse;
import cn.sylarel.xinangou.app.account.model.response.QualityServiceResponse;
import cn.sylarel.xinangou.app.account.model.response.ServiceUrl;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.PageData;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The Retrofit annotations cannot tell these calls apart, because every one posts to gateway.
 * Which operation runs depends on the name passed to composeParams. That name and the method's
 * response type must therefore be kept in step with the operation noted above each method; a
 * mismatched pair is not caught here.
 */
public interface ApiService {

    /** mtop.mc.getAbbrMsgList (2.0) */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<MessageResponse>> queryMessageCategory(@FieldMap Map<String, Object> params);

    /** mtop.mc.markMsgRead */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> markMessageRead(@FieldMap Map<String, Object> params);

    /** mtop.app.updateSoundSetting */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> updateSoundSetting(@FieldMap Map<String, Object> params);

    /** mtop.user.getMarketQualiInfo */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<AuthResult>> getAuthResult(@FieldMap Map<String, Object> params);

    /** mtop.user.getDuibaAutoLoginUrl */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<DuibaUrl>> getDuibaUrl(@FieldMap Map<String, Object> params);

    /** mtop.user.getServiceMgrUrl */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<ServiceUrl>> getServiceUrl(@FieldMap Map<String, Object> params);

    /** mtop.shop.store.shopHome */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<QualityServiceResponse>> getQualityService(@FieldMap Map<String, Object> params);

    /** mtop.shop.store.flushSubscribe */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> flushSubscribe(@FieldMap Map<String, Object> params);

    /** mtop.user.logout */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> UserLogout(@FieldMap Map<String, Object> params);

    /** mtop.app.getVerificationCode */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> getVerificationCode(@FieldMap Map<String, Object> params);

    /** mtop.app.checkVerificationCode */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> checkVerificationCode(@FieldMap Map<String, Object> params);

    /** mtop.user.register (2.0) */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> UserRegister(@FieldMap Map<String, Object> params);

    /** mtop.user.resetPassword */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> UserPasswordReset(@FieldMap Map<String, Object> params);

    /** mtop.mc.getMsgList */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<PageData<Message>>> queryMessageList(@FieldMap Map<String, Object> params);

    /** mtop.user.updateNickname */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> ModifyName(@FieldMap Map<String, Object> params);

    /** mtop.user.updatePwd */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> ModifyPwd(@FieldMap Map<String, Object> params);

    /** mtop.user.setPassword */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> UserPasswordSet(@FieldMap Map<String, Object> params);

    /** mtop.user.bindPhone */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> bindPhone(@FieldMap Map<String, Object> params);

    /** mtop.cat.countryCodes */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<List<SortModel>>> getNationalData(@FieldMap Map<String, Object> params);
}
