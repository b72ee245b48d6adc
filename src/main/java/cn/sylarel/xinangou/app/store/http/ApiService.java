/*
 * Retrofit declarations for the store app's server calls. Every method POSTs form-encoded fields
 * to the same relative path "gateway", so only the field map supplied by the caller distinguishes
 * one call from another; the comment above each method names the operation or operations it
 * carries. Replies are wrapped in HttpResult and returned as RxJava 1 Observables. Several methods
 * serve more than one operation, for example updateProductStatus for main-product and visibility
 * changes, updateProductType for renaming, deleting and sorting, and getVisitors for both visitors
 * and fans.
 */
package cn.sylarel.xinangou.app.store.http;

import cn.sylarel.xinangou.app.store.model.event.CitySelectedEvent;
import cn.sylarel.xinangou.app.store.model.response.BusinessCard;
import cn.sylarel.xinangou.app.store.model.response.GetSysLabelResponse;
import cn.sylarel.xinangou.app.store.model.request.BillGoodsRequest;
import cn.sylarel.xinangou.app.store.model.request.BillInfoRequest;
import cn.sylarel.xinangou.app.store.model.response.Bill;
import cn.sylarel.xinangou.app.store.model.response.BillAddorUpdate;
import cn.sylarel.xinangou.app.store.model.response.BillGoodsName;
import cn.sylarel.xinangou.app.store.model.response.BillHistory;
import cn.sylarel.xinangou.app.store.model.response.BillOrder;
import cn.sylarel.xinangou.app.store.model.response.BillPageData;
import cn.sylarel.xinangou.app.store.model.response.BillStatus;
import cn.sylarel.xinangou.app.store.model.response.BillTipsInfo;
import cn.sylarel.xinangou.app.store.model.response.ClauseSet;
import cn.sylarel.xinangou.app.store.model.response.Customer;
import cn.sylarel.xinangou.app.store.model.response.CustomerInfo;
import cn.sylarel.xinangou.app.store.model.response.PDFpath;
import cn.sylarel.xinangou.app.store.model.response.NoticeListResponse;
import cn.sylarel.xinangou.app.store.model.response.SaleAmountResponse;
import cn.sylarel.xinangou.app.store.model.response.SaleGoodsResponse;
import cn.sylarel.xinangou.app.store.model.response.ShopBasicInfo;
import cn.sylarel.xinangou.app.store.model.response.ShopDetailInfo;
import cn.sylarel.xinangou.app.store.model.response.ShopMarket;
import cn.sylarel.xinangou.app.store.model.response.ShopSetting;
import cn.sylarel.xinangou.app.store.model.response.StoreAddress;
import cn.sylarel.xinangou.app.store.model.response.StoreNotice;
import cn.sylarel.xinangou.app.store.model.response.StorePictures;
import cn.sylarel.xinangou.app.store.model.response.Visitor;
import cn.sylarel.xinangou.app.store.model.response.VisitorOpportunity;
import cn.sylarel.xinangou.app.store.model.request.AddProductRequest;
import cn.sylarel.xinangou.app.store.model.response.CategoryResponse;
import cn.sylarel.xinangou.app.store.model.response.CategorySelectResponse;
import cn.sylarel.xinangou.app.store.model.response.LabelsResult;
import cn.sylarel.xinangou.app.store.model.response.Product;
import cn.sylarel.xinangou.app.store.model.response.ProductCountResult;
import cn.sylarel.xinangou.app.store.model.response.TransportTemplate;
import cn.sylarel.xinangou.app.store.model.response.TypeProduct;
import cn.sylarel.xinangou.app.store.model.response.TypeResponse;
import cn.sylarel.xinangou.app.store.model.response.UploadProductUrl;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.PageData;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The return type decides how each reply is parsed, so a new operation needs a method whose
 * HttpResult payload matches that reply. getSelectProductList parses into the lib-level Product,
 * not the app Product imported above, and getRegions reuses CitySelectedEvent.Area as its element
 * type.
 */
public interface ApiService {

    /** mtop.shop.prod.myprod */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<PageData<Product>>> getProductList(@FieldMap Map<String, Object> params);

    /** mtop.shop.groupCountProdByStatus */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<List<ProductCountResult>>> getProductCount(@FieldMap Map<String, Object> params);

    /** mtop.shop.toMainProd, mtop.shop.cancelMainProd, mtop.shop.prod.topublic / toprotected / toinvisible / tounshelve */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> updateProductStatus(@FieldMap Map<String, Object> params);

    /** mtop.shop.prod.uploadByComputer */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<UploadProductUrl>> getUploadProductUrl(@FieldMap Map<String, Object> params);

    /** mtop.shop.prod.detail */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<AddProductRequest>> getProductDetail(@FieldMap Map<String, Object> params);

    /** mtop.shop.prod.save */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> saveProduct(@FieldMap Map<String, Object> params);

    /** mtop.shop.prod.usualProdLabels */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<LabelsResult>> getProductLabels(@FieldMap Map<String, Object> params);

    /** mtop.shop.prod.cates */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<CategorySelectResponse>> getSelectCategoryList(@FieldMap Map<String, Object> params);

    /** mtop.shop.prod.selectList */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<PageData<cn.sylarel.xinangou.lib.base.model.response.Product>>> getSelectProductList(@FieldMap Map<String, Object> params);

    /** mtop.shop.category.query */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<TypeResponse>> loadProductTypes(@FieldMap Map<String, Object> params);

    /** mtop.shop.category.new */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> createNewProductType(@FieldMap Map<String, Object> params);

    /** mtop.shop.category.rename, mtop.shop.category.delete, mtop.shop.category.sort, mtop.prod.category.batchRemove */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> updateProductType(@FieldMap Map<String, Object> params);

    /** mtop.prod.category.batchMove */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> moveProductsInType(@FieldMap Map<String, Object> params);

    /** mtop.shop.category.prods */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<PageData<TypeProduct>>> loadTypeProducts(@FieldMap Map<String, Object> params);

    /** mtop.cat.sysCates */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<List<GetSysLabelResponse>>> getSysLabels(@FieldMap Map<String, Object> params);

    /** mtop.cat.search */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<PageData<CategoryResponse>>> searchSysCategory(@FieldMap Map<String, Object> params);

    /** mtop.cat.recentUsed */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<List<CategoryResponse>>> getRecentCategories(@FieldMap Map<String, Object> params);

    /** mtop.cat.markUnsuitable */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> markCategoryUnsuitable(@FieldMap Map<String, Object> params);

    /** mtop.shop.freight.templates */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<List<TransportTemplate>>> getTransportTemplates(@FieldMap Map<String, Object> params);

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

    /** mtop.bill.getServiceStatus */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<BillStatus>> getBillStatus(@FieldMap Map<String, Object> params);

    /** mtop.bill.getOpenBillDialogInfo */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<BillTipsInfo>> getOpenBillDialogInfo(@FieldMap Map<String, Object> params);

    /** mtop.bill.createOrder */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<BillOrder>> createBillsOrder(@FieldMap Map<String, Object> params);

    /** mtop.bill.getBillSaleList */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<BillPageData<Bill>>> loadBillListInfo(@FieldMap Map<String, Object> params);

    /** mtop.bill.deleteBillSale */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> deleteBill(@FieldMap Map<String, Object> params);

    /** mtop.bill.getSearchWordsOpenBill */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<BillHistory>> getSearchHistory(@FieldMap Map<String, Object> params);

    /** mtop.bill.pdfView */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<PDFpath>> getPDFpath(@FieldMap Map<String, Object> params);

    /** mtop.bill.getDisplayClause */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<ClauseSet>> initClause(@FieldMap Map<String, Object> params);

    /** mtop.bill.saveClauseContent */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> saveClauseContent(@FieldMap Map<String, Object> params);

    /** mtop.bill.getHistoryGoodsNameList */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<BillGoodsName>> loadHistoryGoodsNameList(@FieldMap Map<String, Object> params);

    /** mtop.bill.getHistoryGoodsNameInfo */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<BillGoodsRequest>> loadHistoryProductByGoodsName(@FieldMap Map<String, Object> params);

    /** mtop.bill.confirmAddGoods */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> addBillProduct(@FieldMap Map<String, Object> params);

    /** mtop.bill.getBillSaleInfo */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<BillInfoRequest>> loadBillInfo(@FieldMap Map<String, Object> params);

    /** mtop.bill.upsertBilling */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<BillAddorUpdate>> addOrUpdateBillInfo(@FieldMap Map<String, Object> params);

    /** mtop.bill.generateBillNo */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<String>> generateDefaultBillNO(@FieldMap Map<String, Object> params);

    /** mtop.bill.data.getSaleAmount */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<SaleAmountResponse>> getSaleAmountByMonth(@FieldMap Map<String, Object> params);

    /** mtop.bill.data.getSaleGoods */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<SaleGoodsResponse>> getSaleGoodsRankByMonth(@FieldMap Map<String, Object> params);

    /** mtop.bill.getCustomerList */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<PageData<Customer>>> getCustomerList(@FieldMap Map<String, Object> params);

    /** mtop.bill.newCustomerInfo */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> addOrEditCustomer(@FieldMap Map<String, Object> params);

    /** mtop.bill.importCustomers */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> addCustomers(@FieldMap Map<String, Object> params);

    /** mtop.user.addOnlineCustomer */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> addToCustomer(@FieldMap Map<String, Object> params);

    /** mtop.user.updateCustomerOnlineInfo */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> addEditOnlineCustomer(@FieldMap Map<String, Object> params);

    /** mtop.user.getCustomerOnlineInfo */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<CustomerInfo>> getCustomerOnlineInfo(@FieldMap Map<String, Object> params);
}
