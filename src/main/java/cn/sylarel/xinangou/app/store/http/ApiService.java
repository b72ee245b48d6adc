package cn.sylarel.xinangou.app.store.http;

import cn.sylarel.xinangou.app.store.model.event.CitySelectedEvent;
import cn.sylarel.xinangou.app.store.model.response.BusinessCard;
import cn.sylarel.xinangou.app.store.model.response.GetSysLabelResponse;
import cn.sylarel.xinangou.app.store.model.response.NoticeListResponse;
import cn.sylarel.xinangou.app.store.model.response.ShopBasicInfo;
import cn.sylarel.xinangou.app.store.model.response.ShopDetailInfo;
import cn.sylarel.xinangou.app.store.model.response.ShopMarket;
import cn.sylarel.xinangou.app.store.model.response.ShopSetting;
import cn.sylarel.xinangou.app.store.model.response.StoreAddress;
import cn.sylarel.xinangou.app.store.model.response.StoreNotice;
import cn.sylarel.xinangou.app.store.model.response.StorePictures;
import cn.sylarel.xinangou.app.store.model.response.Visitor;
import cn.sylarel.xinangou.app.store.model.response.VisitorOpportunity;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.PageData;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface ApiService {

    /** mtop.shop.store.basicInfo */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<ShopBasicInfo>> getStoreInfo(@FieldMap Map<String, Object> params);

    /** mtop.shop.store.merchantsNotices */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<NoticeListResponse>> getMerchantsNotices(@FieldMap Map<String, Object> params);

    /** mtop.shop.store.flushSubscribe */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> flushSubscribe(@FieldMap Map<String, Object> params);

    /** mtop.shop.store.shareInfo */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<ShareInfoResult>> getShopShareInfo(@FieldMap Map<String, Object> params);

    /** mtop.shop.store.setting */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<ShopSetting>> getShopSetting(@FieldMap Map<String, Object> params);

    /** mtop.shop.store.updateIcon */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> updateShopIcon(@FieldMap Map<String, Object> params);

    /** mtop.shop.store.address */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<StoreAddress>> getStoreAddress(@FieldMap Map<String, Object> params);

    /** mtop.shop.store.updateAddress */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> updateStoreAddress(@FieldMap Map<String, Object> params);

    /** mtop.shop.store.dealSetting */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Integer>> postDealSetting(@FieldMap Map<String, Object> params);

    /** mtop.shop.store.validName */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> validStoreName(@FieldMap Map<String, Object> params);

    /** mtop.shop.store.updateName */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> modifyStoreName(@FieldMap Map<String, Object> params);

    /** mtop.shop.store.notice */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<StoreNotice>> getNotice(@FieldMap Map<String, Object> params);

    /** mtop.shop.store.updateNotice */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> addNotice(@FieldMap Map<String, Object> params);

    /** mtop.shop.store.pictures */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<StorePictures>> getStorePictures(@FieldMap Map<String, Object> params);

    /** mtop.shop.store.updatePictures */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> saveStorePictures(@FieldMap Map<String, Object> params);

    /** mtop.cat.sysCates */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<List<GetSysLabelResponse>>> getSysLabels(@FieldMap Map<String, Object> params);

    /** mtop.shop.markets */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<List<ShopMarket>>> getMarkets(@FieldMap Map<String, Object> params);

    /** mtop.shop.regions */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<List<CitySelectedEvent.Area>>> getRegions(@FieldMap Map<String, Object> params);

    /** mtop.shop.store.create */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<String>> startStore(@FieldMap Map<String, Object> params);

    /** mtop.shop.store.detail */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<ShopDetailInfo>> getShopDetail(@FieldMap Map<String, Object> params);

    /** mtop.shop.store.updateOutline, updateContact, updateBank, updateManagement */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> updateShopData(@FieldMap Map<String, Object> params);

    /** mtop.shop.businessCard */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<BusinessCard>> getBusinessCard(@FieldMap Map<String, Object> params);

    /** mtop.shop.visitorList, mtop.shop.fansList */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<PageData<Visitor>>> getVisitors(@FieldMap Map<String, Object> params);

    /** mtop.shop.visitorOpportunities */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<PageData<VisitorOpportunity>>> getVisitorOpportunities(@FieldMap Map<String, Object> params);
}
