/*
 * Fetches one category of messages page by page for a list screen. setType picks the category.
 * requestData either reloads from page 1 or asks for the page after the last one loaded. The reply
 * replaces or extends the view's data, updates the page counter and tells the view whether more
 * pages remain.
 */
package cn.sylarel.xinangou.app.account.presenter;

import cn.sylarel.xinangou.app.account.http.ApiService;
import cn.sylarel.xinangou.app.account.model.response.Message;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.enums.AccountType;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.model.response.Page;
import cn.sylarel.xinangou.lib.base.model.response.PageData;

import java.util.HashMap;
import java.util.Map;

public class MessageListPresenter extends BasePresenter<MessageListContract.View> implements MessageListContract.Presenter {
    /**
     * Set this through setType before calling requestData; otherwise the request sends type 0.
     */
    private int mType;
    /**
     * Holds the last page number the server returned, starting at 1. It changes only in onNext, so
     * a failed load leaves it as it was and the next load-more asks for the same page again.
     */
    private int mPageNo = 1;
    private int mPageSize = 10;
    /**
     * Kept in a field so the asynchronous onNext knows whether to replace or append; it holds the
     * flag from the most recent requestData call.
     */
    private boolean mIsRefresh = false;
    private ApiService mApiService;

    public MessageListPresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public void requestData(boolean isRefresh) {
        mIsRefresh = isRefresh;
        Map<String, Object> params = new HashMap<>();
        params.put("type", mType);
        // Example: after page 2 has loaded, mPageNo is 2, so a load-more asks for page 3. A
        // refresh asks for page 1 whatever mPageNo holds.
        params.put("pageNo", mIsRefresh ? 1 : (mPageNo + 1));
        params.put("pageSize", mPageSize);
        AccountType accountType = AccountManager.getInstance().getCurrentAccountType();
        // Maps the signed-in account type to receiverType: supplier 1, purchasing 2, any other
        // type 0. The account type must not be null, because switching on a null enum throws
        // NullPointerException.
        switch (accountType) {
            case SUPPLIER:
                params.put("receiverType", 1);
                break;
            case PURCHASING:
                params.put("receiverType", 2);
                break;
            default:
                params.put("receiverType", 0);
                break;
        }
        params = ParamsManager.composeParams("mtop.mc.getMsgList", params);
        addSubscribe(mApiService.queryMessageList(params)
                .compose(SchedulersCompat.<PageData<Message>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<PageData<Message>>())
                .subscribe(new BaseSubscriber<PageData<Message>>() {
                    @Override
                    public void onNext(PageData<Message> messageResult) {
                        if (mIsRefresh) {
                            mView.replaceData(messageResult.getList());
                        } else {
                            mView.addData(messageResult.getList());
                        }

                        Page page = messageResult.getPage();
                        mPageNo = page.getCurrentPage();
                        // With currentPage 3 and totalPage 3 the view is told no more items
                        // remain; with 2 of 3 it may load again.
                        mView.setHasMoreItems(page.getCurrentPage() < page.getTotalPage());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Under the Rx contract onCompleted does not follow onError, so a failed
                        // load shows the error view without calling onRefreshComplete.
                        mView.showErrorView();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.onRefreshComplete();
                    }
                }));

    }
}
