// Stand-in for the NetEase NIM SDK: the IM login state. The stand-in has no server, so it never
// kicks out or forbids an account: it is either logged in locally or not.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINED;

    /** True only for states after which the SDK would not log in again by itself (none here). */
    public boolean wontAutoLogin() {
        return false;
    }
}
