package cn.sylarel.xinangou.app.main.service;

import android.app.IntentService;
import android.content.Intent;

import cn.sylarel.xinangou.app.main.model.response.UpgradeResponse;
import cn.sylarel.xinangou.lib.base.http.GsonUtils;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An IntentService runs onHandleIntent on one worker thread, one intent at a time.
 */
public class UpgradeService extends IntentService {

    /**
     * Updates that were applied or failed. sendEvent reports both lists.
     */
    private List<UpgradeResponse.Update> mSuccess = new ArrayList<>();
    private List<UpgradeResponse.Update> mFailed = new ArrayList<>();

    /**
     * Android creates a service through its no-arg constructor. The name given here becomes the
     * worker thread's name.
     */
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

    private void checkUpgrade() {

    }

    private void updateBundle(List<UpgradeResponse.Update> updates) {

    }

    private void sendEvent() {
        try {
            // Nothing is sent when both lists are empty. Otherwise one error event goes out under
            // "update", formatted as "success:[...]failed:[...]".
            if (!mSuccess.isEmpty() || !mFailed.isEmpty()) {
                Map<String, String> arg = new HashMap<>();
                StringBuilder buffer = new StringBuilder();
                buffer.append("success:").append(GsonUtils.obj2String(mSuccess));
                buffer.append("failed:").append(GsonUtils.obj2String(mFailed));
                arg.put("update", buffer.toString());
                AnalyticsManager.onErrorEvent(getApplicationContext(), arg);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
