// Stand-in for ShareSDK's Wechat platform: only its name, which picks the platform to share to.
package cn.sharesdk.wechat.friends;

public final class Wechat {
    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
