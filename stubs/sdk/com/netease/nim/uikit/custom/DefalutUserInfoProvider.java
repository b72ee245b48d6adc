// Stand-in for the NetEase NIM UIKit's (customised) user info provider. Profiles live in the IM
// cloud, which can't be reached: no profile is known, so names fall back to the account.
package com.netease.nim.uikit.custom;

import android.content.Context;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class DefalutUserInfoProvider implements UserInfoProvider {
    public DefalutUserInfoProvider(Context context) {
    }

    @Override
    public UserInfo getUserInfo(String account) {
        return null;
    }
}
