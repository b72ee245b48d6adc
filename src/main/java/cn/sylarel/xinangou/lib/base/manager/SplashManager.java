/*
 * Keeps one advert as JSON in the private "splash" preferences so the start screen can show it
 * without waiting on the network. refreshSplash asks AdvManager for the current identity's area on
 * the io scheduler, then replaces or removes the kept advert. readSplash parses whatever was kept
 * last, so the result of a refresh shows only at a later start.
 */
package cn.sylarel.xinangou.lib.base.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import cn.sylarel.xinangou.lib.base.BaseApplication;
import cn.sylarel.xinangou.lib.base.enums.AccountType;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The start screen's advert: fetched for the next start, shown from what was kept.
 */
public class SplashManager {

    private static final String KEY_SPLASH = "splash";
    private static final Gson GSON = new Gson();

    private static volatile SplashManager sInstance;

    private final SharedPreferences mPrefs;

    private SplashManager() {
        mPrefs = BaseApplication.getContext().getSharedPreferences("splash", Context.MODE_PRIVATE);
    }

    public static SplashManager getInstance() {
        if (sInstance == null) {
            synchronized (SplashManager.class) {
                if (sInstance == null) {
                    sInstance = new SplashManager();
                }
            }
        }
        return sInstance;
    }

    /** The kept splash advert, or null. */
    public AdvResponse.AdvItemEntity readSplash() {
        String json = mPrefs.getString(KEY_SPLASH, null);
        // Gson turns the stored JSON back into an AdvItemEntity; a missing key returns null
        // without parsing.
        return json == null ? null : GSON.fromJson(json, AdvResponse.AdvItemEntity.class);
    }

    /** Fetches the splash area of the current identity (1002 seller, 2005 buyer) and keeps its first advert. */
    public void refreshSplash() {
        // Any type other than PURCHASING, including no account, uses 1002.
        int areaId = AccountManager.getInstance().getCurrentAccountType() == AccountType.PURCHASING ? 2005 : 1002;
        AdvManager.getInstance().queryAdvList(areaId)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<AdvResponse>() {
                    @Override
                    public void call(AdvResponse response) {
                        if (response != null && response.getItems() != null && !response.getItems().isEmpty()) {
                            // Only the first item is kept: with three adverts, the one at index 0
                            // is stored.
                            mPrefs.edit().putString(KEY_SPLASH, GSON.toJson(response.getItems().get(0))).apply();
                        } else {
                            // A null or empty answer removes the kept advert, so no advert is
                            // shown at the next start.
                            mPrefs.edit().remove(KEY_SPLASH).apply();
                        }
                    }
                }, new Action1<Throwable>() {
                    // A failed fetch changes nothing, so the advert kept before stays.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }
}
