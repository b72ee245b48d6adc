/*
 * Loads one opportunity's detail, asks the server whether the user may quote on it, and fetches
 * the share text and the buyer's chat account. Each call builds its request through params, turns
 * the server envelope into the payload with HttpResultFunc, runs on the io schedulers and reports
 * to the view. addSubscribe puts every request in the presenter's subscription set. Validation
 * maps known server error codes to their own view prompts.
 */
package cn.sylarel.xinangou.app.opportunity.presenter;

import cn.sylarel.xinangou.app.opportunity.http.ApiService;
import cn.sylarel.xinangou.app.opportunity.model.response.ChatUser;
import cn.sylarel.xinangou.app.opportunity.model.response.OpportunityDetail;
import cn.sylarel.xinangou.app.opportunity.model.response.ValidateResult;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.ApiException;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.ShareManager;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;

import java.util.HashMap;
import java.util.Map;

/**
 * An opportunity's detail, the server's check before quoting, its share text and the buyer's IM account.
 */
public class OpportunityDetailPresenter extends BasePresenter<OpportunityDetailContract.View> implements OpportunityDetailContract.Presenter {
    /** The share template of an opportunity (mtop.app.getShareInfo). */
    private static final int SHARE_TYPE = 26;
    /**
     * Service for the opportunity endpoints, taken from HttpClientManager when the presenter is
     * built.
     */
    private ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    /**
     * Puts the opportunity id under "id" and lets ParamsManager compose the request for the given
     * api name; the detail, validate and chatUser requests all use it.
     */
    private static Map<String, Object> params(String api, String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        return ParamsManager.composeParams(api, params);
    }

    @Override
    public void requestDetail(String id) {
        // The loading state comes first, so the screen shows it until showDetail or
        // getDetailFailed replaces it.
        mView.showLoading();
        addSubscribe(mApiService.getDetail(params("mtop.subject.detail", id))
                .flatMap(new HttpResultFunc<OpportunityDetail>())
                .compose(SchedulersCompat.<OpportunityDetail>applyIoSchedulers())
                .subscribe(new BaseSubscriber<OpportunityDetail>() {
                    @Override
                    public void onNext(OpportunityDetail detail) {
                        mView.showDetail(detail);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError keeps BaseSubscriber's default handling, and the view then
                        // gets its own failure callback.
                        super.onError(e);
                        mView.getDetailFailed();
                    }
                }));
    }

    @Override
    public void validateOpportunity(String id) {
        // The progress dialog opened here is dismissed first in both onNext and onError, so no
        // path leaves it up.
        mView.showProgressDialog();
        addSubscribe(mApiService.validate(params("mtop.subject.validate", id))
                .flatMap(new HttpResultFunc<ValidateResult>())
                .compose(SchedulersCompat.<ValidateResult>applyIoSchedulers())
                .subscribe(new BaseSubscriber<ValidateResult>() {
                    @Override
                    public void onNext(ValidateResult result) {
                        mView.dismissProgressDialog();
                        mView.validateSuccess(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.dismissProgressDialog();
                        // Only an ApiException carries a server result code. Network or parse
                        // errors get "" and fall through to the default handling. Example: code
                        // "subject_quoted" leads to showQuotedError.
                        String code = e instanceof ApiException ? ((ApiException) e).getResult().getCode() : "";
                        String msg = e.getMessage();
                        // Calling equals on the literal keeps a null code from throwing; a null
                        // code then matches no branch.
                        if ("subject_closed".equals(code)) {
                            mView.showCompleteTips();
                        } else if ("subject_quoted".equals(code)) {
                            mView.showQuotedError();
                        } else if ("quote_limited".equals(code)) {
                            mView.showLimitedDialog(msg);
                        } else if ("shop_not_found".equals(code)) {
                            mView.showMakeShopDialog();
                        } else if ("product_not_found".equals(code)) {
                            mView.showUploadProductDialog(msg);
                        } else if ("need_auth".equals(code)) {
                            mView.showAuthDialog(msg);
                        } else {
                            // Unknown codes get only BaseSubscriber's default handling, with no
                            // view callback.
                            super.onError(e);
                        }
                    }
                }));
    }

    @Override
    public void getShareInfo() {
        // There is no onError override here or in getChatUserInfo: a failure gets only
        // BaseSubscriber's default handling, and no share dialog or chat screen opens.
        addSubscribe(ShareManager.getInstance().getShareInfo(SHARE_TYPE)
                .compose(SchedulersCompat.<ShareInfoResult>applyIoSchedulers())
                .subscribe(new BaseSubscriber<ShareInfoResult>() {
                    @Override
                    public void onNext(ShareInfoResult result) {
                        mView.showShareDialog(result);
                    }
                }));
    }

    @Override
    public void getChatUserInfo(String id) {
        addSubscribe(mApiService.getChatUser(params("mtop.subject.chatUser", id))
                .flatMap(new HttpResultFunc<ChatUser>())
                .compose(SchedulersCompat.<ChatUser>applyIoSchedulers())
                .subscribe(new BaseSubscriber<ChatUser>() {
                    @Override
                    public void onNext(ChatUser user) {
                        mView.gotoChat(user);
                    }
                }));
    }
}
