/*
 * Builds the request for a share template of a given type and unwraps the server's answer into a
 * ShareInfoResult.
 */
package cn.sylarel.xinangou.lib.base.manager;

import java.util.HashMap;
import java.util.Map;

import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;
import rx.Observable;

/**
 * Share templates by type (23 product, 24 the app).
 */
public class ShareManager {

    private static final ShareManager INSTANCE = new ShareManager();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    /** The caller picks the threads. */
    public Observable<ShareInfoResult> getShareInfo(int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        // Only the request is assembled here; subscribing and choosing schedulers are left to the
        // caller, and errors, including those raised by HttpResultFunc, reach the subscriber.
        return HttpClientManager.getInstance().getApiService()
                .getShareInfo(ParamsManager.composeParams("mtop.app.getShareInfo", params))
                .flatMap(new HttpResultFunc<ShareInfoResult>());
    }
}
