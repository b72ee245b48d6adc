/*
 * Loads the categories for a search screen and sends each to a matching view method: the top-level
 * list, the child groups of one parent, a hot-and-recommend set and an advert block. Each loader
 * builds a parameter map, wraps it with ParamsManager under a named API method and runs the call
 * through SchedulersCompat. The server calls also unwrap the result with HttpResultFunc before
 * onNext. The top-level request is passed to addSubscribe, while the other three share
 * mCancelableSubscriptions. getCategoryWithChild and getHotAndRecommend cancel that shared set
 * before starting, so a newer selection drops older pending results.
 */
package cn.sylarel.xinangou.app.purchaser.presenter;

import android.text.TextUtils;

import cn.sylarel.android.utils.CollectionUtils;
import cn.sylarel.xinangou.app.purchaser.http.ApiService;
import cn.sylarel.xinangou.app.purchaser.model.response.CategoryGroup;
import cn.sylarel.xinangou.app.purchaser.model.response.HotCategoryResponse;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.AdvManager;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import cn.sylarel.xinangou.lib.base.model.response.Category;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

/**
 * Presenter for category search. Child-category, hot and advert requests go into the private
 * mCancelableSubscriptions rather than through addSubscribe, so cancelRequest can drop them without
 * touching the top-level category request.
 */
public class SearchCategoryPresenter extends BasePresenter<SearchCategoryContract.View>
        implements SearchCategoryContract.Presenter {

    private CompositeSubscription mCancelableSubscriptions = new CompositeSubscription();

    @Override
    public void getCategory(int level) {
        Map<String, Object> params = new HashMap<>();
        params.put("level", level);
        params = ParamsManager.composeParams("mtop.cat.sysCates", params);
        addSubscribe(HttpClientManager.getInstance().getApiService().getSystemCategory(params)
                .compose(SchedulersCompat.<List<Category>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<List<Category>>())
                .subscribe(new BaseSubscriber<List<Category>>() {
                    @Override
                    public void onNext(List<Category> categories) {
                        if (CollectionUtils.valid(categories)) {
                            // The extra first entry is added only when CollectionUtils.valid
                            // accepts the list, and it sets only its name through setN. For
                            // example, server categories A and B reach the view as the label
                            // entry, then A, then B, so A sits at index 1.
                            Category category = new Category();
                            category.setN("热门推荐");
                            categories.add(0, category);
                        }
                        mView.showCategory(categories);
                    }
                }));
    }

    @Override
    public void getCategoryWithChild(int parentId) {
        // Cancelling must come first because cancelRequest replaces mCancelableSubscriptions, and
        // a subscription added before the call would be dropped with the old set. Any child, hot
        // or advert result still pending from an earlier selection is discarded rather than shown
        // over this one.
        cancelRequest();
        Map<String, Object> params = new HashMap<>();
        params.put("id", parentId);
        params = ParamsManager.composeParams("mtop.cat.subSysCates", params);
        mCancelableSubscriptions.add(HttpClientManager.getInstance().getApiService(ApiService.class).getCategoryWithChildren(params)
                .compose(SchedulersCompat.<List<CategoryGroup>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<List<CategoryGroup>>())
                .subscribe(new BaseSubscriber<List<CategoryGroup>>() {
                    @Override
                    public void onNext(List<CategoryGroup> groups) {
                        mView.showCategoryChildren(groups);
                    }
                }));
    }

    /**
     * This loader does not cancel first; it joins the shared set, so a later getCategoryWithChild
     * or getHotAndRecommend call cancels a still-pending advert request. The AdvManager stream
     * skips HttpResultFunc, so onNext receives the AdvResponse directly.
     */
    @Override
    public void getAdvInfo(int group) {
        mCancelableSubscriptions.add(AdvManager.getInstance().queryAdvList(2007, group)
                .compose(SchedulersCompat.<AdvResponse>applyIoSchedulers())
                .subscribe(new BaseSubscriber<AdvResponse>() {
                    @Override
                    public void onNext(AdvResponse advResponse) {
                        mView.showAdvInfo(advResponse);
                    }
                }));
    }

    /**
     * Returns the position of the first entry whose getV() text equals localCategoryId. A null or
     * empty list, an empty id, or no match all yield 0, the same as a match at the first position,
     * so a caller cannot tell these cases apart.
     */
    @Override
    public int findIndex(List<Category> categoryList, String localCategoryId) {
        if (CollectionUtils.isNullOrEmpty(categoryList) || TextUtils.isEmpty(localCategoryId)) {
            return 0;
        }
        for (int i = 0; i < categoryList.size(); ++i) {
            if (TextUtils.equals(categoryList.get(i).getV() + "", localCategoryId)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void getHotAndRecommend() {
        // This follows the same cancel-first rule as getCategoryWithChild, so hot results and
        // child groups are never both left pending.
        cancelRequest();
        Map<String, Object> params = new HashMap<>();
        params = ParamsManager.composeParams("mtop.cat.hotSysCate", params);
        mCancelableSubscriptions.add(HttpClientManager.getInstance().getApiService(ApiService.class).getHotCategory(params)
                .flatMap(new HttpResultFunc<HotCategoryResponse>())
                .compose(SchedulersCompat.<HotCategoryResponse>applyIoSchedulers())
                .subscribe(new BaseSubscriber<HotCategoryResponse>() {
                    @Override
                    public void onNext(HotCategoryResponse response) {
                        mView.showHotCategory(response);
                    }
                }));
    }

    @Override
    public void cancelRequest() {
        // In RxJava 1 an unsubscribed CompositeSubscription immediately unsubscribes anything
        // added to it later. That is why the field is always replaced with a fresh instance
        // afterwards, whether or not anything was cancelled.
        if (mCancelableSubscriptions != null && mCancelableSubscriptions.hasSubscriptions()) {
            mCancelableSubscriptions.unsubscribe();
        }
        mCancelableSubscriptions = new CompositeSubscription();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Needed in addition to super.detachView(), because the parent class cannot reach the
        // private mCancelableSubscriptions.
        cancelRequest();
    }
}
