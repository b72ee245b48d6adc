// Stand-in for the NetEase NIM SDK entry point. The IM cloud can't be reached: login state,
// sessions and messages are kept in memory in this process (com.netease.nimlib.LocalStore).
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.LocalStore;
import com.netease.nimlib.sdk.auth.LoginInfo;

public final class NIMClient {
    private NIMClient() {
    }

    /** A non-null LoginInfo logs that account in at once, as the SDK's automatic login does. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        LocalStore.init(context, info, options);
    }

    /** MsgService, MsgServiceObserve, AuthService or AuthServiceObserver. */
    public static <T> T getService(Class<T> clazz) {
        return LocalStore.service(clazz);
    }

    public static StatusCode getStatus() {
        return LocalStore.status();
    }

    public static void toggleNotification(boolean on) {
        LocalStore.toggleNotification(on);
    }
}
