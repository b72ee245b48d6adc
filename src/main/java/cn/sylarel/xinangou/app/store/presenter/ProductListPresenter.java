/*
 * Drives a paged, sortable product list for the view and runs per-product status actions against
 * the store API. One ProductListRequest is built in the constructor and reused by every list call.
 * It holds the filter, the sort direction and the current page: setters and toggles change it, and
 * requestData sends it and writes the server's page number back into it. Responses go through the
 * shared ApiService, are unwrapped by HttpResultFunc and reach the view through BaseSubscriber
 * callbacks registered with addSubscribe. Status changes post a ProductChangedEvent on the default
 * EventBus once the server returns a result.
 */
package cn.sylarel.xinangou.app.store.presenter;

import android.text.TextUtils;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.ProductAction;
import cn.sylarel.xinangou.app.store.model.event.ProductChangedEvent;
import cn.sylarel.xinangou.app.store.model.request.ProductListRequest;
import cn.sylarel.xinangou.app.store.model.response.Product;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.ApiException;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.ShareManager;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.Page;
import cn.sylarel.xinangou.lib.base.model.response.PageData;
import cn.sylarel.xinangou.lib.base.model.response.Result;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;


public class ProductListPresenter extends BasePresenter<ProductListContract.View> implements ProductListContract.Presenter {
    /**
     * Direction values stored in the request; toggleSortType flips between them, and any stored
     * value other than SORT_ASC becomes SORT_ASC.
     */
    public static final int SORT_ASC = 1;
    public static final int SORT_DESC = -1;
    /**
     * Page size sent with every list request.
     */
    private static int PAGE_SIZE = 10;
    private ApiService mApiService;
    private boolean mIsRefresh = false;
    /**
     * Single request object shared by all list calls, so filter, sort and page changes persist
     * from one load to the next.
     */
    private ProductListRequest mRequest;

    /**
     * Defaults are page one, ten items per page and descending order; the status and main-only
     * filters stay unset until a caller sets them.
     */
    public ProductListPresenter() {
        mRequest = new ProductListRequest();
        mRequest.setPageSize(PAGE_SIZE);
        mRequest.setPageNum(1);
        mRequest.setDirection(SORT_DESC);
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    /**
     * Only stores the filter; the list is not reloaded until requestData is called.
     */
    public void setStatus(int status) {
        mRequest.setStatus(status);
    }

    /**
     * Returns the live request object itself, so a caller's changes to it affect every later load.
     */
    public ProductListRequest getRequest() {
        return mRequest;
    }

    @Override
    public void toggleSortType() {
        if (mRequest.getDirection() == SORT_ASC) {
            mRequest.setDirection(SORT_DESC);
        } else {
            mRequest.setDirection(SORT_ASC);
        }
        // The view redraws its sort state before the reload, which restarts from page one in the
        // new direction.
        mView.updateSort();
        requestData(true);
    }

    @Override
    public void toggleIsMainProduct(boolean isMain) {
        // Checked sends onlyMain as "true" and unchecked stores an empty string; either way the
        // list reloads from page one.
        mRequest.setOnlyMain((isMain ? "true" : ""));
        requestData(true);
    }

    @Override
    public void requestData(final boolean isRefresh) {
        // Each response is handled in its own request's mode, even when a second call is made
        // before the first response arrives.
        mIsRefresh = isRefresh;
        // Refresh restarts at page one, while load-more advances the counter before sending, so
        // the request names the page being fetched: with page 2 shown, load-more asks for page 3.
        if (mIsRefresh) {
            mRequest.setPageNum(1);
        } else {
            mRequest.setPageNum(mRequest.getPageNum() + 1);
        }
        Map<String, Object> params = new HashMap<>();
        //noinspection unchecked
        params = ParamsManager.composeParams("mtop.shop.prod.myprod", mRequest);

        // HttpResultFunc turns each HttpResult into its PageData payload before the subscriber
        // sees it.
        addSubscribe(mApiService.getProductList(params).compose(SchedulersCompat.<HttpResult<PageData<Product>>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<PageData<Product>>())
                .subscribe(new BaseSubscriber<PageData<Product>>() {
                    @Override
                    public void onNext(PageData<Product> productPageData) {
                        if (isRefresh) {
                            mView.replaceData(productPageData.getList());
                        } else {
                            mView.addData(productPageData.getList());
                        }
                        Page page = productPageData.getPage();
                        // The server's current page overrides the local counter, so paging follows
                        // what was actually returned.
                        mRequest.setPageNum(page.getCurrentPage());
                        // More items exist while the current page is below the total: page 2 of 3
                        // allows another load, and page 3 of 3 stops it.
                        mView.setHasMoreItems(page.getCurrentPage() < page.getTotalPage());
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Runs for both refresh and load-more.
                        mView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Base error handling runs first, then the page rollback.
                        super.onError(e);
                        // A failed load-more gives its page back, so the next one asks for it again.
                        if (!isRefresh) {
                            // For example, a failed request for page 3 sets the counter back to 2.
                            mRequest.setPageNum(mRequest.getPageNum() - 1);
                        }
                        if (mView != null) {
                            mView.showErrorView();
                        }
                    }
                }));

    }

    @Override
    public void promoteProduct(final Product product) {
        mView.showProgressDialog();
        addSubscribe(ShareManager.getInstance().getShareInfo(23).compose(SchedulersCompat.<ShareInfoResult>applyIoSchedulers())
                .subscribe(new BaseSubscriber<ShareInfoResult>() {
                    @Override
                    public void onNext(ShareInfoResult result) {
                        mView.showShareDialog(result, product);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }
                }));
    }

    @Override
    public void updateProductStatus(Product product, final ProductAction action) {
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("id", product.getId());
        switch (action) {
            case SET_MAIN:
                params = ParamsManager.composeParams("mtop.shop.toMainProd", params);
                break;
            case CANCEL_MAIN:
                params = ParamsManager.composeParams("mtop.shop.cancelMainProd", params);
                break;
            case TO_PUBLIC:
                params = ParamsManager.composeParams("mtop.shop.prod.topublic", params);
                break;
            case TO_PRIVATE:
                params = ParamsManager.composeParams("mtop.shop.prod.toprotected", params);
                break;
            case DELETE:
                params = ParamsManager.composeParams("mtop.shop.prod.toinvisible", params);
                break;
            case DOWN:
                params = ParamsManager.composeParams("mtop.shop.prod.tounshelve", params);
                break;
            // UP sends the same method name as TO_PUBLIC.
            case UP:
                params = ParamsManager.composeParams("mtop.shop.prod.topublic", params);
                break;
        }
        addSubscribe(mApiService.updateProductStatus(params)
                .compose(SchedulersCompat.<HttpResult<Object>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<Object>())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // Posted only when a result arrives, so other ProductChangedEvent
                        // subscribers can refresh their own data.
                        EventBus.getDefault().post(new ProductChangedEvent());
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Success reaches the view on completion, after the event has been posted.
                        mView.updateProductStatusSuccess(action);
                        mView.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only an ApiException carries a server Result whose code can be
                        // inspected.
                        if (e instanceof ApiException) {
                            Result result = ((ApiException) e).getResult();
                            String code = result.getCode();
                            // The main-product limit code shows the server's message in a limit
                            // dialog and skips the base error handling; every other failure goes
                            // to the base handler.
                            if (TextUtils.equals("main_prod_limited", code)) {
                                mView.showLimitDialog(result.getMessage());
                            } else {
                                super.onError(e);
                            }
                        } else {
                            super.onError(e);
                        }
                        // The progress dialog closes in both branches.
                        if (mView != null) {
                            mView.dismissProgressDialog();
                        }
                    }
                }));
    }
}
