package cn.sylarel.xinangou.app.purchaser.http;

import cn.sylarel.xinangou.app.purchaser.model.response.AddressResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.CategoryGroup;
import cn.sylarel.xinangou.app.purchaser.model.response.CheckoutResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.FilterConditionsResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.HotCategoryResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.ModifyShopCartResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.Region;
import cn.sylarel.xinangou.app.purchaser.model.response.SearchHistoryResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.SearchLikeResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.SearchProductAdditional;
import cn.sylarel.xinangou.app.purchaser.model.response.SearchProductMergeResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.SearchProductResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.SearchStoreResponse;
import cn.sylarel.xinangou.app.purchaser.model.response.ShopCartInfo;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The buyer side's gateway calls (calls without an answer go through the base ApiService.post).
 */
public interface ApiService {

    /** mtop.search.getHistorySearchKeywords */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<SearchHistoryResponse>> getHistoryList(@FieldMap Map<String, Object> params);

    /** mtop.search.getGuessYouWantToFind */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<SearchLikeResponse>> getLikeList(@FieldMap Map<String, Object> params);

    /** mtop.search.delHistorySearchKeywords */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> deleteHistory(@FieldMap Map<String, Object> params);

    /** mtop.search.searchShopBanner */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<SearchProductAdditional>> getResultProductAdditional(@FieldMap Map<String, Object> params);

    /** mtop.search.getFilterConditions */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<FilterConditionsResponse>> getFilterConditions(@FieldMap Map<String, Object> params);

    /** mtop.cat.subSysCates */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<List<CategoryGroup>>> getCategoryWithChildren(@FieldMap Map<String, Object> params);

    /** mtop.cat.hotSysCate */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<HotCategoryResponse>> getHotCategory(@FieldMap Map<String, Object> params);

    /** mtop.search.searchProduct */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<SearchProductResponse>> getResultProduct(@FieldMap Map<String, Object> params);

    /** mtop.search.searchProductByShop */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<SearchProductMergeResponse>> getResultMergeProduct(@FieldMap Map<String, Object> params);

    /** mtop.search.searchShop */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<SearchStoreResponse>> getResultStore(@FieldMap Map<String, Object> params);

    /** mtop.cart.getCartInfo */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<ShopCartInfo>> getShopCartInfo(@FieldMap Map<String, Object> params);

    /** mtop.cart.modifyQuantity */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<ModifyShopCartResponse>> modifyShopCart(@FieldMap Map<String, Object> params);

    /** mtop.cart.checkout */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<CheckoutResponse>> checkout(@FieldMap Map<String, Object> params);

    /** mtop.trade.createOrder */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<List<String>>> createOrder(@FieldMap Map<String, Object> params);

    /** mtop.buyer.address.get */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<AddressResponse>> getAddress(@FieldMap Map<String, Object> params);

    /** mtop.shop.regions */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<List<Region>>> getRegions(@FieldMap Map<String, Object> params);
}
