// Stand-in for the iFlytek speech SDK's start-up. The speech cloud can't be reached: there is
// nothing to set up, and the stand-in recognises nothing.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private SpeechUtility() {
    }

    /** params such as "appid=..." */
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
