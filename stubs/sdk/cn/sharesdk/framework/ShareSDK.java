// Stand-in for ShareSDK's entry point. The share platforms can't be reached from here: the app's
// own OnekeyShare does the sharing, so starting the SDK has nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public final class ShareSDK {
    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }
}
