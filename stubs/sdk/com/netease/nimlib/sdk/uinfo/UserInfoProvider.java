// Stand-in for the NetEase NIM SDK: where the SDK and UIKit look up names and avatars.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public interface UserInfoProvider {
    /** null when the profile is unknown. */
    UserInfo getUserInfo(String account);
}
