/*
 * Retrofit declarations for the promotion screens. Every call is a form-encoded POST to the same
 * gateway path, with the operation and its arguments carried in the field map, and each returns an
 * RxJava Observable of the shared HttpResult envelope.
 */
package cn.sylarel.xinangou.app.promotion.http;

import cn.sylarel.xinangou.app.promotion.model.response.CategoryResponse;
import cn.sylarel.xinangou.app.promotion.model.response.ProductInfoResponse;
import cn.sylarel.xinangou.app.promotion.model.response.RedirectResult;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.PromotionSetting;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The requests of these methods differ only in their fields, so a map built for one method must
 * carry that method's own operation fields; only the typed response tells them apart on the client
 * side.
 */
public interface ApiService {

    /** mtop.cat.sysCates {level, id} */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<List<CategoryResponse>>> getSysSubLabels(@FieldMap Map<String, Object> params);

    /** mtop.spread.prod.init, mtop.inventory.init (2.0) */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<PromotionSetting>> initPromotionByType(@FieldMap Map<String, Object> params);

    /** mtop.spread.prod.add, mtop.inventory.add */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<ShareInfoResult>> publishProduct(@FieldMap Map<String, Object> params);

    /** mtop.shop.getSpread {id} */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<ProductInfoResponse>> getSpread(@FieldMap Map<String, Object> params);

    /** mtop.spread.times.left */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<RedirectResult>> requestLeftTime(@FieldMap Map<String, Object> params);
}
