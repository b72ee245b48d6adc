// Stand-in for the NetEase NIM SDK: IM login and logout. The stand-in has no IM server to check
// the token against: any account with a token logs in locally.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
