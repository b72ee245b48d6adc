/*
 * Checks for module updates on the IntentService worker thread, once per start intent. It sends
 * each module's version to the checkUpgrade API, blocks for the single response, and downloads
 * each listed update to a file. The version of each update fetched is stored in the "bundles"
 * preferences, so the next getVersions call reports it. Successes and failures are collected in
 * two lists and, if either is non-empty, reported as one analytics event after the check, even
 * when the request failed.
 */
package cn.sylarel.xinangou.app.main.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.sylarel.android.utils.FileUtils;
import cn.sylarel.android.utils.PackageUtils;
import cn.sylarel.xinangou.app.main.http.ApiService;
import cn.sylarel.xinangou.app.main.model.response.UpgradeResponse;
import cn.sylarel.xinangou.lib.base.http.GsonUtils;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UpgradeService extends IntentService {

    /** The app's modules, each with its AppContext: the bundles that updates replace. */
    private static final String[] BUNDLES = {"account", "main", "marketservice", "opportunity", "order", "promotion", "purchaser", "store"};

    /**
     * Filled by updateBundle and read by sendEvent; nothing clears them between intents handled by
     * the same instance.
     */
    private List<UpgradeResponse.Update> mSuccess = new ArrayList<>();
    private List<UpgradeResponse.Update> mFailed = new ArrayList<>();

    public UpgradeService() {
        super("UpgradeService");
    }

    public UpgradeService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        checkUpgrade();
    }

    /** Each module's version: that of the last update fetched for it, else the app's own. */
    public static Map<String, String> getVersions(Context context) {
        // A module with no stored version falls back to the app's version name: with app version A
        // and only main stored as B, the map gives main=B and A for the rest, in array order.
        SharedPreferences prefs = context.getSharedPreferences("bundles", Context.MODE_PRIVATE);
        String appVersion = PackageUtils.getVersionName(context.getApplicationContext());
        Map<String, String> versions = new LinkedHashMap<>();
        for (String bundle : BUNDLES) {
            versions.put(bundle, prefs.getString(bundle, appVersion));
        }
        return versions;
    }

    private void checkUpgrade() {
        Map<String, Object> params = new HashMap<>();
        // The whole map goes under one key, versions, and ParamsManager composes it with the API
        // method name.
        params.put("versions", getVersions(this));
        try {
            // toBlocking().single() waits on this worker thread; an error, or an empty or
            // multi-item result, throws into the catch and skips the downloads.
            UpgradeResponse response = HttpClientManager.getInstance().getApiService(ApiService.class)
                    .checkUpgrade(ParamsManager.composeParams("mtop.app.checkUpgrade", params))
                    .flatMap(new HttpResultFunc<UpgradeResponse>())
                    .toBlocking().single();
            if (response != null && response.getUpdates() != null) {
                updateBundle(response.getUpdates());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try, so the event is still sent when the request failed, as long as some
        // result was recorded.
        sendEvent();
    }

    /** Fetches each update's file into files/bundles, where the module host loads it at the next start. */
    private void updateBundle(List<UpgradeResponse.Update> updates) {
        File dir = new File(getFilesDir(), "bundles");
        SharedPreferences prefs = getSharedPreferences("bundles", MODE_PRIVATE);
        for (UpgradeResponse.Update update : updates) {
            // The file name joins bundle and version with a dash, e.g. order-V for version V of
            // order.
            File file = new File(dir, update.getBundle() + "-" + update.getVersion());
            boolean fetched;
            try {
                // An IOException from the URL or the stream, or a false return, counts as failure;
                // other runtime exceptions reach checkUpgrade's catch and stop the remaining
                // updates.
                fetched = FileUtils.writeFileFromIS(file, new URL(update.getUrl()).openStream(), false);
            } catch (IOException e) {
                fetched = false;
            }
            if (fetched) {
                // The version is stored only after a successful fetch, so a failure leaves the old
                // version in what getVersions reports.
                prefs.edit().putString(update.getBundle(), update.getVersion()).apply();
                mSuccess.add(update);
            } else {
                // Deletes any partial file so it doesn't stay in the folder.
                file.delete();
                mFailed.add(update);
            }
        }
    }

    private void sendEvent() {
        try {
            if (!mSuccess.isEmpty() || !mFailed.isEmpty()) {
                Map<String, String> arg = new HashMap<>();
                StringBuilder buffer = new StringBuilder();
                // Both lists are written as JSON into one string, success first, with no separator
                // between the parts.
                buffer.append("success:").append(GsonUtils.obj2String(mSuccess));
                buffer.append("failed:").append(GsonUtils.obj2String(mFailed));
                arg.put("update", buffer.toString());
                // Sent through the error event even when every update succeeded.
                AnalyticsManager.onErrorEvent(getApplicationContext(), arg);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
