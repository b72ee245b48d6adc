// Stand-in for the iFlytek speech SDK: parameter names ("zh_cn" / "en_us" for LANGUAGE).
package com.iflytek.cloud;

public final class SpeechConstant {
    public static final String LANGUAGE = "language";

    private SpeechConstant() {
    }
}
