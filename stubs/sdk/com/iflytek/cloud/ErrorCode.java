// Stand-in for the iFlytek speech SDK: the codes the stand-in uses.
package com.iflytek.cloud;

public final class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int MSP_ERROR_NO_DATA = 10118;

    private ErrorCode() {
    }
}
