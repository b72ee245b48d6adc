/*
 * Retrofit interface for the opportunity module: each of its calls posts form fields to the same
 * gateway path. The method name and arguments travel in the field map, as
 * AcceptOpportunityPresenter builds it with ParamsManager.composeParams. Each call returns an
 * RxJava Observable of HttpResult, which callers unwrap with HttpResultFunc. Calls whose answers
 * carry no data share post.
 */
package cn.sylarel.xinangou.app.opportunity.http;

import cn.sylarel.xinangou.app.opportunity.model.response.CategorySetting;
import cn.sylarel.xinangou.app.opportunity.model.response.ChatUser;
import cn.sylarel.xinangou.app.opportunity.model.response.Opportunity;
import cn.sylarel.xinangou.app.opportunity.model.response.OpportunityDetail;
import cn.sylarel.xinangou.app.opportunity.model.response.ValidateResult;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.PageData;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface ApiService {

    /** mtop.subject.list {type, pageNo, pageSize}, mtop.subject.myList {pageNo, pageSize} */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<PageData<Opportunity>>> getOpportunities(@FieldMap Map<String, Object> params);

    /** mtop.subject.detail {id} */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<OpportunityDetail>> getDetail(@FieldMap Map<String, Object> params);

    /** mtop.subject.validate {id} */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<ValidateResult>> validate(@FieldMap Map<String, Object> params);

    /** mtop.subject.chatUser {id} */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<ChatUser>> getChatUser(@FieldMap Map<String, Object> params);

    /** mtop.subject.getSetting */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<List<CategorySetting>>> getSetting(@FieldMap Map<String, Object> params);

    /** Calls with no answer data: mtop.subject.ignore {id, reason}, mtop.subject.quote {id, price, content},
     *  mtop.subject.saveSetting {categories} */
    @FormUrlEncoded
    @POST("gateway")
    Observable<HttpResult<Object>> post(@FieldMap Map<String, Object> params);
}
