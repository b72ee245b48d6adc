/*
 * Declares the main module's Retrofit calls. All five post form-encoded fields to the same
 * relative path, gateway, so the field map alone tells the endpoints apart, and each comment gives
 * the mtop name for that map. Every call returns an RxJava Observable of an HttpResult that wraps
 * its payload.
 */
package cn.sylarel.xinangou.app.main.http;

import cn.sylarel.xinangou.app.main.model.response.ContactListResponse;
import cn.sylarel.xinangou.app.main.model.response.UpgradeResponse;
import cn.sylarel.xinangou.app.main.model.response.UserIMInfo;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Retrofit sends a request only when its returned Observable is subscribed.
 */
public interface ApiService {

    /** mtop.user.getLinkManList */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<ContactListResponse>> getLinkManList(@FieldMap Map<String, Object> params);

    /** mtop.im.sendBatchMsg */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<String>> sendBatchMsg(@FieldMap Map<String, Object> params);

    /** mtop.im.getChatUserIMInfo */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<UserIMInfo>> getChatIMUser(@FieldMap Map<String, Object> params);

    /** mtop.app.uploadVersions */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<String>> uploadVersions(@FieldMap Map<String, Object> params);

    /** mtop.app.checkUpgrade */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<UpgradeResponse>> checkUpgrade(@FieldMap Map<String, Object> params);
}
