/*
 * Holds two counts fetched from the server, the unread messages and the new related business, and
 * notifies three separate sets of observers. refreshMessageCount and refreshNewOrder fetch on the
 * io scheduler, then store the result and fire on the main thread; the getters read what was
 * stored. A new-order flag is derived from the related count, and it notifies only when it flips.
 * Each add method pairs with its own remove method, since the three observables keep separate
 * observer lists.
 */
package cn.sylarel.xinangou.lib.base.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

import cn.sylarel.xinangou.lib.base.enums.AccountType;
import cn.sylarel.xinangou.lib.base.http.ApiService;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Unread message count and the count of new business related to the seller's shop.
 */
public class MessageManager {

    private static volatile MessageManager sInstance;

    /**
     * Observers of this hub are added through addObserver; the three hubs are distinct objects, so
     * an Observer's update can tell them apart by its first argument.
     */
    private final MessageObservable mMessageObservable = new MessageObservable();
    private final NewRelatedOrderObservable mNewRelatedOrderObservable = new NewRelatedOrderObservable();
    private final ChangeObservable mNewOrderObservable = new ChangeObservable();
    private final ApiService mApi = HttpClientManager.getInstance().getApiService(ApiService.class);
    private int mUnReadNum;
    private int mNewOrderCount;
    private boolean mHasNewOrderMessage;

    /** Fired when the unread count was fetched. */
    public static class MessageObservable extends ChangeObservable {
    }

    /** Fired when the new related business count was fetched. */
    public static class NewRelatedOrderObservable extends ChangeObservable {
    }

    public static MessageManager getInstance() {
        if (sInstance == null) {
            synchronized (MessageManager.class) {
                if (sInstance == null) {
                    sInstance = new MessageManager();
                }
            }
        }
        return sInstance;
    }

    public void refreshMessageCount() {
        Observable<Integer> count;
        if (AccountManager.getInstance().isLogin()) {
            AccountType type = AccountManager.getInstance().getCurrentAccountType();
            Map<String, Object> params = new HashMap<>();
            // Maps the current account type to the receiver code: SUPPLIER gives 1, PURCHASING
            // gives 2, any other type gives 0.
            params.put("receiverType", type == AccountType.SUPPLIER ? 1 : type == AccountType.PURCHASING ? 2 : 0);
            count = mApi.getCount(ParamsManager.composeParams("mtop.mc.getUnreadCount", params))
                    .flatMap(new HttpResultFunc<Integer>());
        } else {
            // When logged out, 0 goes down the same path, so the stored count is reset and
            // observers are told.
            count = Observable.just(0);
        }
        count.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer num) {
                        // A null count from the server is stored as 0.
                        mUnReadNum = num == null ? 0 : num;
                        mMessageObservable.fire();
                    }
                });
    }

    public int getUnReadNum() {
        return mUnReadNum;
    }

    public void refreshNewOrder() {
        // Without a login or a saved shop id nothing is fetched, and the stored count and flag
        // stay as they were.
        if (!AccountManager.getInstance().isLogin() || !ShopManager.getInstance().checkShopExists()) {
            return;
        }
        mApi.getCount(ParamsManager.composeParams("mtop.subject.getNewRelatedCount", null))
                .flatMap(new HttpResultFunc<Integer>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer num) {
                        mNewOrderCount = num == null ? 0 : num;
                        mNewRelatedOrderObservable.fire();
                        // Related observers fire on every fetch, while the flag notifies only on a
                        // change: counts 3 then 5 fire related twice but new-order once, and a
                        // later 0 fires new-order again.
                        setHasNewOrderMessage(mNewOrderCount > 0);
                    }
                });
    }

    public int getNewOrderCount() {
        return mNewOrderCount;
    }

    public void setNewOrderCount(int count) {
        // Changes the stored count without notifying anyone and without touching the flag.
        mNewOrderCount = count;
    }

    public void setHasNewOrderMessage(boolean hasNew) {
        // The comparison stops repeated values from firing; the first true after start does fire,
        // since the flag begins false.
        if (mHasNewOrderMessage != hasNew) {
            mHasNewOrderMessage = hasNew;
            mNewOrderObservable.fire();
        }
    }

    public void addObserver(Observer observer) {
        mMessageObservable.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        mMessageObservable.deleteObserver(observer);
    }

    public void addNewOrderObserver(Observer observer) {
        mNewOrderObservable.addObserver(observer);
    }

    public void removeNewOrderObserver(Observer observer) {
        mNewOrderObservable.deleteObserver(observer);
    }

    public void addNewRelatedOrderObserver(Observer observer) {
        mNewRelatedOrderObservable.addObserver(observer);
    }

    public void removeNewRelatedOrderObserver(Observer observer) {
        mNewRelatedOrderObservable.deleteObserver(observer);
    }
}
