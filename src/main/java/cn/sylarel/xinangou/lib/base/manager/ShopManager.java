/*
 * Keeps the seller's shop id in the private "shop" preferences so it survives restarts, and tracks
 * two in-memory flags for new visitors and new fans. refreshShopId fetches the id from the server
 * and saves it. checkShopExists, which MessageManager and RxUserAuth consult before shop-only
 * work, is true whenever a non-empty id is saved. refreshVisitorAndFans sets the flags inside
 * VisitorObservable and then notifies its observers, who read the flags through getObservable.
 */
package cn.sylarel.xinangou.lib.base.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Observer;

import cn.sylarel.xinangou.lib.base.BaseApplication;
import cn.sylarel.xinangou.lib.base.http.ApiService;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The logged-in seller's shop id and whether new visitors or fans came.
 */
public class ShopManager {

    private static final String KEY_SHOP_ID = "shop_id";
    private static final String KEY_SHOP_RED = "shop_red";

    private static volatile ShopManager sInstance;

    private final SharedPreferences mPrefs;
    private final VisitorObservable mObservable = new VisitorObservable();
    private final ApiService mApi = HttpClientManager.getInstance().getApiService(ApiService.class);

    /** Fired when the visitor and fans flags were fetched. */
    public static class VisitorObservable extends ChangeObservable {
        /**
         * Set only by refreshVisitorAndFans; both start false.
         */
        private boolean mNewVisitor;
        private boolean mNewFans;

        public boolean hasNew() {
            return mNewVisitor || mNewFans;
        }

        public boolean hasNewFans() {
            return mNewFans;
        }

        public boolean hasNewVisitor() {
            return mNewVisitor;
        }
    }

    /** Answer of mtop.shop.getNewVisitorAndFans: counts not seen by the owner yet. */
    public static class VisitorCount {
        /**
         * Read only in refreshVisitorAndFans, where any count above 0 turns the matching flag on:
         * 3 visitors and 0 fans set only the visitor flag.
         */
        int newVisitor;
        int newFans;
    }

    private ShopManager() {
        // MODE_PRIVATE keeps the preferences file readable only by this app.
        mPrefs = BaseApplication.getContext().getSharedPreferences("shop", Context.MODE_PRIVATE);
    }

    public static ShopManager getInstance() {
        if (sInstance == null) {
            synchronized (ShopManager.class) {
                if (sInstance == null) {
                    sInstance = new ShopManager();
                }
            }
        }
        return sInstance;
    }

    public boolean checkShopExists() {
        // isEmpty treats both null and the empty string as no shop.
        return !TextUtils.isEmpty(getShopId());
    }

    /** The shop id, or null when the account has no shop. */
    public String getShopId() {
        return mPrefs.getString(KEY_SHOP_ID, null);
    }

    public void saveShopId(String shopId) {
        // apply writes to disk in the background while later reads see the new value at once; on
        // Android a null shopId removes the key.
        mPrefs.edit().putString(KEY_SHOP_ID, shopId).apply();
    }

    public void refreshShopId() {
        // When logged out, the saved id is left as it is.
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        mApi.getShopId(ParamsManager.composeParams("mtop.shop.getMyShopId", null))
                .flatMap(new HttpResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onNext(String shopId) {
                        saveShopId(shopId);
                    }
                });
    }

    public void refreshVisitorAndFans() {
        if (!AccountManager.getInstance().isLogin() || !checkShopExists()) {
            // When logged out or without a shop, the flags are cleared and observers told, but
            // only if a flag was set, so repeated calls do not fire again.
            if (mObservable.hasNew()) {
                mObservable.mNewVisitor = false;
                mObservable.mNewFans = false;
                mObservable.fire();
            }
            return;
        }
        mApi.getVisitorAndFans(ParamsManager.composeParams("mtop.shop.getNewVisitorAndFans", null))
                .flatMap(new HttpResultFunc<VisitorCount>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<VisitorCount>() {
                    @Override
                    public void onNext(VisitorCount count) {
                        // A null answer clears both flags; this path fires on every fetch, even
                        // when nothing changed.
                        mObservable.mNewVisitor = count != null && count.newVisitor > 0;
                        mObservable.mNewFans = count != null && count.newFans > 0;
                        mObservable.fire();
                    }
                });
    }

    /** The red dot on the shop's settings entry. */
    public void setShopRed(boolean red) {
        // Stored under its own key in the same preferences as the shop id.
        mPrefs.edit().putBoolean(KEY_SHOP_RED, red).apply();
    }

    public VisitorObservable getObservable() {
        return mObservable;
    }

    public void addObserver(Observer observer) {
        mObservable.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        mObservable.deleteObserver(observer);
    }
}
