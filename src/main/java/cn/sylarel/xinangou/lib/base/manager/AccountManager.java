/*
 * Holds the login session and the account's cached data in the "account" SharedPreferences. The
 * token, bind flag, identity code, switch flag, push client id, country code and sound setting are
 * stored as plain values. The supplier and buyer profiles are stored as JSON through
 * rx-preferences, so they can be observed. login runs a login call, then saveLogin stores the
 * session, logs the IM client in, hands the shop id to ShopManager, notifies the observers,
 * refreshes the profile and sends the client id. logout undoes these steps locally. isLogin only
 * checks the stored token, and most server methods check it first. Their answers are unwrapped by
 * HttpResultFunc, with work on io threads and delivery on the main thread.
 */
package cn.sylarel.xinangou.lib.base.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.f2prateek.rx.preferences.Preference;
import com.f2prateek.rx.preferences.RxSharedPreferences;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

import cn.sylarel.android.im.utils.LoginHelper;
import cn.sylarel.xinangou.lib.base.BaseApplication;
import cn.sylarel.xinangou.lib.base.enums.AccountType;
import cn.sylarel.xinangou.lib.base.http.ApiService;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.manager.login.LoginCallback;
import cn.sylarel.xinangou.lib.base.model.response.BuyerInfo;
import cn.sylarel.xinangou.lib.base.model.response.MyResponse;
import cn.sylarel.xinangou.lib.base.model.response.SoundSetting;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The session and the account's data, kept in SharedPreferences. Observers hear of login and logout.
 */
public class AccountManager {

    /**
     * logout removes only the token, bind and sound entries. The identity type, switch flag,
     * client id and country code survive it.
     */
    private static final String KEY_TOKEN = "token";
    private static final String KEY_BIND = "bind";
    private static final String KEY_ACCOUNT_TYPE = "account_type";
    private static final String KEY_CHANGE = "change";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_COUNTRY_CODE = "country_code";
    private static final String KEY_SOUND = "sound_setting";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile AccountManager sInstance;
    private static final Gson GSON = new Gson();

    private final SharedPreferences mPrefs;
    private final Preference<MyResponse> mUserPreference;
    private final Preference<BuyerInfo> mBuyerPreference;
    private final AccountStatusObservable mObservable = new AccountStatusObservable();
    /**
     * Set at construction, so the first getInstance call also builds HttpClientManager if it does
     * not exist yet.
     */
    private final ApiService mApi = HttpClientManager.getInstance().getApiService(ApiService.class);
    /**
     * In-memory copy of the supplier profile. It is filled by refreshUserInfo or lazily by
     * getUserInfo, and cleared by logout.
     */
    private MyResponse mUserInfo;

    /** Fired on login and logout. */
    public static class AccountStatusObservable extends ChangeObservable {
    }

    /** Answer of the login calls. */
    public static class LoginResult {
        /**
         * Filled by Gson from the data field of the login answer, matching by field name.
         */
        String token;
        String accountType;
        boolean bind;
        String shopId;
        IMInfo im;
    }

    /** The account's IM login. */
    public static class IMInfo {
        String accid;
        String token;
    }

    /**
     * Both profile preferences share the "account" file with the plain keys, under the keys
     * "user_info" and "buyer_info".
     */
    private AccountManager() {
        mPrefs = BaseApplication.getContext().getSharedPreferences("account", Context.MODE_PRIVATE);
        RxSharedPreferences rx = RxSharedPreferences.create(mPrefs);
        mUserPreference = rx.getObject("user_info", new JsonAdapter<>(MyResponse.class));
        mBuyerPreference = rx.getObject("buyer_info", new JsonAdapter<>(BuyerInfo.class));
    }

    public static AccountManager getInstance() {
        if (sInstance == null) {
            synchronized (AccountManager.class) {
                if (sInstance == null) {
                    sInstance = new AccountManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * A missing or empty token both count as logged out.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    public String getToken() {
        return mPrefs.getString(KEY_TOKEN, null);
    }

    /** True after a WeChat login of an account that has no phone yet. */
    public boolean getBind() {
        return mPrefs.getBoolean(KEY_BIND, false);
    }

    public String getInternationalCode() {
        return mPrefs.getString(KEY_COUNTRY_CODE, "+86");
    }

    public void setInternationalCode(String code) {
        mPrefs.edit().putString(KEY_COUNTRY_CODE, code).apply();
    }

    /** Runs a login call of the login requests and keeps its session. */
    public void login(String api, Map<String, Object> params, final LoginCallback callback) {
        // Called on the caller's thread, before the request is even built.
        callback.loginStart();
        // composeParams runs right away on the calling thread, so the fields reflect the state
        // before login (no token yet). Only the network call moves to io.
        mApi.login(ParamsManager.composeParams(api, params))
                .flatMap(new HttpResultFunc<LoginResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<LoginResult>() {
                    @Override
                    public void onNext(LoginResult result) {
                        // The session is stored before loginSuccess, so the callback already sees
                        // isLogin() as true and the new token.
                        saveLogin(result);
                        callback.loginSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first, to show the toast and post a NeedLoginEvent
                        // when needed; then the callback is told.
                        super.onError(e);
                        callback.loginFailed();
                    }
                });
    }

    private void saveLogin(LoginResult result) {
        // putString with a null token removes the key. An answer without a token therefore leaves
        // isLogin() false.
        SharedPreferences.Editor editor = mPrefs.edit()
                .putString(KEY_TOKEN, result.token)
                .putBoolean(KEY_BIND, result.bind);
        // The identity type is overwritten only when the server sends one; otherwise the choice
        // made before login stays.
        if (result.accountType != null) {
            editor.putString(KEY_ACCOUNT_TYPE, result.accountType);
        }
        // apply() updates the in-memory preferences at once. The isLogin checks in refreshUserInfo
        // and updateClientId below therefore already see the new token.
        editor.apply();
        saveIMInfo(result.im);
        ShopManager.getInstance().saveShopId(result.shopId);
        // Observers are told before the profile requested below has arrived. They must read it
        // later or watch the profile preference.
        mObservable.fire();
        // Chooses the supplier or buyer profile call based on the identity type just stored.
        refreshUserInfo();
        updateClientId();
    }

    /** Keeps the IM account and logs the IM in with it. */
    private void saveIMInfo(IMInfo info) {
        // When the answer has no IM data, the IM login is left untouched.
        if (info != null) {
            LoginHelper.saveLoginInfo(BaseApplication.getContext(), info.accid, info.token);
            NIMClient.getService(AuthService.class).login(new LoginInfo(info.accid, info.token));
        }
    }

    /** Forgets the session and the account's data; the server was told by the caller. */
    public void logout() {
        // Nothing is sent to the server here. Reads of the token in later calls see it removed at
        // once, because apply() updates memory immediately.
        mPrefs.edit().remove(KEY_TOKEN).remove(KEY_BIND).remove(KEY_SOUND).apply();
        LoginHelper.saveLoginInfo(BaseApplication.getContext(), null, null);
        mUserInfo = null;
        mUserPreference.delete();
        mBuyerPreference.delete();
        ShopManager.getInstance().saveShopId(null);
        NIMClient.getService(AuthService.class).logout();
        // Fired last, so observers see the token, profiles, shop id and IM login already cleared.
        mObservable.fire();
    }

    public void gotoLogin(Context context) {
        Routers.open("sylarel://userLogin", context);
    }

    public void gotoLogin(Fragment fragment) {
        // getActivity() is null while the fragment is detached, so call this only while it is
        // attached.
        gotoLogin(fragment.getActivity());
    }

    public String getClientId() {
        return mPrefs.getString(KEY_CLIENT_ID, null);
    }

    /**
     * Only stores the id. It reaches the server through updateClientId, which saveLogin also
     * calls, so an id saved before login is sent when the user logs in.
     */
    public void saveClientId(String clientId) {
        mPrefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
    }

    /** Tells the server which push client this account's pushes go to. */
    public void updateClientId() {
        String clientId = getClientId();
        // Both a session and an id are required; if either is missing, nothing is sent.
        if (!isLogin() || clientId == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("clientId", clientId);
        ignoreResult(mApi.post(ParamsManager.composeParams("mtop.user.updateClientId", params)));
    }

    /** Fetches the IM account again and logs the IM in (when it is logged out). */
    public void refreshIMInfo() {
        // Unlike the profile refreshes, this does not check isLogin first. It sends the request
        // even without a token.
        mApi.getIMInfo(ParamsManager.composeParams("mtop.im.getIMInfo", null))
                .flatMap(new HttpResultFunc<IMInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<IMInfo>() {
                    @Override
                    public void onNext(IMInfo info) {
                        saveIMInfo(info);
                    }
                });
    }

    public AccountType getCurrentAccountType() {
        // The default code is SUPPLIER's "1". A stored code that matches no constant, such as "3",
        // also ends up as SUPPLIER.
        String code = mPrefs.getString(KEY_ACCOUNT_TYPE, AccountType.SUPPLIER.getCode());
        for (AccountType type : AccountType.values()) {
            if (type.getCode().equals(code)) {
                return type;
            }
        }
        return AccountType.SUPPLIER;
    }

    /**
     * Switches the identity; changeType "1" is the first choice, "2" a switch from the home screen.
     * Logged out, only this device keeps it. Delivers on the main thread.
     */
    public Observable<Object> changeAccountType(final AccountType type, String changeType) {
        // While logged out, the type is stored at once and the stream emits the AccountType
        // itself. While logged in, the stream emits the server's data object instead, which can be
        // null.
        if (!isLogin()) {
            mPrefs.edit().putString(KEY_ACCOUNT_TYPE, type.getCode()).apply();
            return Observable.<Object>just(type);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("accountType", type.getCode());
        params.put("changeType", changeType);
        // The type is stored locally only after the server accepts the change. On an error the old
        // type stays and the error goes to the subscriber. Nothing happens until the returned
        // Observable is subscribed.
        return mApi.post(ParamsManager.composeParams("mtop.user.changeAccountType", params))
                .flatMap(new HttpResultFunc<Object>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        mPrefs.edit().putString(KEY_ACCOUNT_TYPE, type.getCode()).apply();
                    }
                });
    }

    /** Whether the identity was just switched (the home screen then says so once). */
    public boolean getChange() {
        // Defaults to false. It stays true until saveChange(false) is called, and logout does not
        // clear it.
        return mPrefs.getBoolean(KEY_CHANGE, false);
    }

    public void saveChange(boolean change) {
        mPrefs.edit().putBoolean(KEY_CHANGE, change).apply();
    }

    /** Reloads the profile of the current identity into its preference. */
    public void refreshUserInfo() {
        // The result is used only through the preferences, so both subscribers ignore onNext.
        // Errors still show toasts through BaseSubscriber.
        if (getCurrentAccountType() == AccountType.PURCHASING) {
            refreshBuyerInfo(new BaseSubscriber<BuyerInfo>() {
                @Override
                public void onNext(BuyerInfo buyerInfo) {
                }
            });
        } else {
            refreshUserInfo(new BaseSubscriber<MyResponse>() {
                @Override
                public void onNext(MyResponse myResponse) {
                }
            });
        }
    }

    public void refreshUserInfo(Subscriber<MyResponse> subscriber) {
        if (!isLogin()) {
            // While logged out, the subscriber gets only onCompleted, with no onNext and no
            // request.
            Observable.<MyResponse>empty().subscribe(subscriber);
            return;
        }
        mApi.getUserInfo(ParamsManager.composeParams("mtop.user.getUserInfo", null))
                .flatMap(new HttpResultFunc<MyResponse>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<MyResponse>() {
                    @Override
                    public void call(MyResponse myResponse) {
                        // The cache and the preference are updated on the main thread, before the
                        // subscriber's onNext runs.
                        mUserInfo = myResponse;
                        mUserPreference.set(myResponse);
                    }
                })
                .subscribe(subscriber);
    }

    /** Emits the supplier profile now and on each change; null while logged out. */
    public Preference<MyResponse> getUserPreference() {
        return mUserPreference;
    }

    public MyResponse getUserInfo() {
        if (mUserInfo == null) {
            // Loaded lazily from the stored JSON. While nothing is stored, each call reads the
            // preference again and returns null.
            mUserInfo = mUserPreference.get();
        }
        return mUserInfo;
    }

    public void refreshBuyerInfo(Subscriber<BuyerInfo> subscriber) {
        if (!isLogin()) {
            Observable.<BuyerInfo>empty().subscribe(subscriber);
            return;
        }
        mApi.getBuyerInfo(ParamsManager.composeParams("mtop.user.getBuyerInfo", null))
                .flatMap(new HttpResultFunc<BuyerInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<BuyerInfo>() {
                    @Override
                    public void call(BuyerInfo buyerInfo) {
                        // Buyer info has no in-memory copy. getBuyerInfo reads the preference on
                        // every call.
                        mBuyerPreference.set(buyerInfo);
                    }
                })
                .subscribe(subscriber);
    }

    /** Emits the buyer profile now and on each change; null while logged out. */
    public Preference<BuyerInfo> getBuyerPreference() {
        return mBuyerPreference;
    }

    public BuyerInfo getBuyerInfo() {
        return mBuyerPreference.get();
    }

    /** The last sound setting fetched, or null. */
    public SoundSetting getSoundSetting() {
        String json = mPrefs.getString(KEY_SOUND, null);
        // Holds the JSON stored by refreshSoundSetting. logout removes it, so the method returns
        // null until the next refresh.
        return json == null ? null : GSON.fromJson(json, SoundSetting.class);
    }

    /** Fetches and keeps the sound setting; empty while logged out. Delivers on the main thread. */
    public Observable<SoundSetting> refreshSoundSetting() {
        if (!isLogin()) {
            // While logged out, the stream completes without a value and no request is made.
            return Observable.empty();
        }
        return mApi.getSoundSetting(ParamsManager.composeParams("mtop.app.getSoundSetting", null))
                .flatMap(new HttpResultFunc<SoundSetting>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<SoundSetting>() {
                    @Override
                    public void call(SoundSetting soundSetting) {
                        // Only a successful answer overwrites the stored setting; a failure keeps
                        // the previous one.
                        mPrefs.edit().putString(KEY_SOUND, GSON.toJson(soundSetting)).apply();
                    }
                });
    }

    public void addObserver(Observer observer) {
        mObservable.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        mObservable.deleteObserver(observer);
    }

    /** Sends a call whose answer nobody reads; failures are dropped. */
    static void ignoreResult(Observable<?> call) {
        // Runs only on io, with no observeOn. The empty error action keeps RxJava from throwing
        // OnErrorNotImplementedException. The raw envelope is not unwrapped, so an answer with a
        // failure code is dropped as well.
        call.subscribeOn(Schedulers.io()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    /** Keeps an object in a preference as JSON. */
    private static class JsonAdapter<T> implements Preference.Adapter<T> {
        private final Class<T> mType;

        JsonAdapter(Class<T> type) {
            mType = type;
        }

        @Override
        public T get(String key, SharedPreferences preferences) {
            // A missing key reads as null. That is why a profile preference returns null after
            // logout deletes it.
            String json = preferences.getString(key, null);
            return json == null ? null : GSON.fromJson(json, mType);
        }

        @Override
        public void set(String key, T value, SharedPreferences.Editor editor) {
            editor.putString(key, GSON.toJson(value));
        }
    }
}
