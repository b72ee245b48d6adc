// Stand-in for the iFlytek speech SDK: a failed session, with the SDK's code and Chinese text.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int code;

    public SpeechError(int code) {
        super(describe(code));
        this.code = code;
    }

    private static String describe(int code) {
        switch (code) {
            case ErrorCode.MSP_ERROR_NO_DATA:
                return "您好像没有说话哦";
            default:
                return "识别出错";
        }
    }

    public int getErrorCode() {
        return code;
    }

    public String getPlainDescription(boolean withCode) {
        return getMessage() + (withCode ? "(错误码:" + code + ")" : "");
    }
}
