/*
 * Fetches adverts for an area, optionally for one category group. The result is the unwrapped
 * gateway data, and no schedulers are set, so the caller must choose its threads. Click and view
 * tracking go through AccountManager.ignoreResult and are fire-and-forget. The share banner is
 * kept in the "adv" SharedPreferences: saveShare stores the first advert of a response and sets
 * the is_share flag, and saveNoShare empties the file. The getters read those keys with the
 * defaults false and null.
 */
package cn.sylarel.xinangou.lib.base.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import cn.sylarel.xinangou.lib.base.BaseApplication;
import cn.sylarel.xinangou.lib.base.http.ApiService;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import rx.Observable;

/**
 * Adverts by area, their click and view tracking, and the kept share banner.
 */
public class AdvManager {

    private static final String KEY_IS_SHARE = "is_share";
    private static final String KEY_SHARE_PIC = "share_pic";
    private static final String KEY_SHARE_ID = "share_id";
    private static final String KEY_SHARE_URL = "share_url";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile AdvManager sInstance;

    private final SharedPreferences mPrefs;
    private final ApiService mApi = HttpClientManager.getInstance().getApiService(ApiService.class);

    private AdvManager() {
        mPrefs = BaseApplication.getContext().getSharedPreferences("adv", Context.MODE_PRIVATE);
    }

    public static AdvManager getInstance() {
        if (sInstance == null) {
            synchronized (AdvManager.class) {
                if (sInstance == null) {
                    sInstance = new AdvManager();
                }
            }
        }
        return sInstance;
    }

    /** The adverts of one area; the caller picks the threads. */
    public Observable<AdvResponse> queryAdvList(int areaId) {
        Map<String, Object> params = new HashMap<>();
        // areaId is an int here, so it is serialized as a JSON number, for example {"areaId":3}.
        // The tracking calls put Strings, so they send "areaId":"3".
        params.put("areaId", areaId);
        return queryAdvList(params);
    }

    /** The adverts of one area shown for one category group. */
    public Observable<AdvResponse> queryAdvList(int areaId, int group) {
        Map<String, Object> params = new HashMap<>();
        params.put("areaId", areaId);
        params.put("group", group);
        return queryAdvList(params);
    }

    /**
     * composeParams runs when this method is called. The request itself starts on subscribe, on
     * the subscriber's thread.
     */
    private Observable<AdvResponse> queryAdvList(Map<String, Object> params) {
        return mApi.getAdvList(ParamsManager.composeParams("mtop.adv.getAdvList", params))
                .flatMap(new HttpResultFunc<AdvResponse>());
    }

    /** A click on an advert. */
    public void uploadTrackInfo(String areaId, String itemId) {
        track("mtop.adv.trackClick", areaId, itemId);
    }

    /** An advert was shown. */
    public void uploadTrackView(String areaId, String itemId) {
        track("mtop.adv.trackView", areaId, itemId);
    }

    /**
     * The answer is never read. Network errors and failure codes alike are dropped without a
     * toast.
     */
    private void track(String api, String areaId, String itemId) {
        Map<String, Object> params = new HashMap<>();
        params.put("areaId", areaId);
        params.put("itemId", itemId);
        AccountManager.ignoreResult(mApi.post(ParamsManager.composeParams(api, params)));
    }

    /** Keeps the first advert of the share area as the share banner. */
    public void saveShare(AdvResponse response) {
        // The response must not be null, and its items must not be empty, or get(0) throws. Items
        // after the first are ignored.
        AdvResponse.AdvItemEntity item = response.getItems().get(0);
        mPrefs.edit().putBoolean(KEY_IS_SHARE, true)
                .putString(KEY_SHARE_PIC, item.getPic())
                .putString(KEY_SHARE_ID, item.getId())
                .putString(KEY_SHARE_URL, item.getUrl())
                .apply();
    }

    public void saveNoShare() {
        // clear() removes every key in the "adv" file, not only the four share keys. The getters
        // then fall back to false and null.
        mPrefs.edit().clear().apply();
    }

    public boolean getIsShare() {
        // Stays false until saveShare has stored a banner.
        return mPrefs.getBoolean(KEY_IS_SHARE, false);
    }

    public String getSharePic() {
        return mPrefs.getString(KEY_SHARE_PIC, null);
    }

    public String getShareId() {
        return mPrefs.getString(KEY_SHARE_ID, null);
    }

    public String getShareUrl() {
        return mPrefs.getString(KEY_SHARE_URL, null);
    }
}
