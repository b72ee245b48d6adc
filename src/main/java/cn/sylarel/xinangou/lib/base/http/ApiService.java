package cn.sylarel.xinangou.lib.base.http;

import java.util.List;
import java.util.Map;

import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import cn.sylarel.xinangou.lib.base.model.response.BuyerInfo;
import cn.sylarel.xinangou.lib.base.model.response.Category;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.MyResponse;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;
import cn.sylarel.xinangou.lib.base.model.response.SoundSetting;
import cn.sylarel.xinangou.lib.base.utils.UpdateChecker;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Gateway calls shared by several modules.
 */
public interface ApiService {

    /** mtop.bill.billShare, mtop.app.getShareInfo */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<ShareInfoResult>> getShareInfo(@FieldMap Map<String, Object> params);

    /** mtop.cat.sysCates */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<List<Category>>> getSystemCategory(@FieldMap Map<String, Object> params);

    /** mtop.user.login, mtop.user.wxLogin, mtop.user.smsLogin */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<AccountManager.LoginResult>> login(@FieldMap Map<String, Object> params);

    /** mtop.user.getUserInfo */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<MyResponse>> getUserInfo(@FieldMap Map<String, Object> params);

    /** mtop.user.getBuyerInfo */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<BuyerInfo>> getBuyerInfo(@FieldMap Map<String, Object> params);

    /** mtop.im.getIMInfo */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<AccountManager.IMInfo>> getIMInfo(@FieldMap Map<String, Object> params);

    /** mtop.app.getSoundSetting */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<SoundSetting>> getSoundSetting(@FieldMap Map<String, Object> params);

    /** mtop.adv.getAdvList */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<AdvResponse>> getAdvList(@FieldMap Map<String, Object> params);

    /** mtop.mc.getUnreadCount, mtop.subject.getNewRelatedCount */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Integer>> getCount(@FieldMap Map<String, Object> params);

    /** mtop.shop.getMyShopId */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<String>> getShopId(@FieldMap Map<String, Object> params);

    /** mtop.shop.getNewVisitorAndFans */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<ShopManager.VisitorCount>> getVisitorAndFans(@FieldMap Map<String, Object> params);

    /** mtop.app.checkVersion */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<UpdateChecker.Version>> checkVersion(@FieldMap Map<String, Object> params);

    /** Calls whose answer carries no data: mtop.user.changeAccountType, mtop.user.updateClientId,
     *  mtop.adv.trackClick, mtop.adv.trackView, mtop.app.uploadCrashLog */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> post(@FieldMap Map<String, Object> params);
}
