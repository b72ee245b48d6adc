// Stand-in for ShareSDK's QZone platform: only its name, which picks the platform to share to.
package cn.sharesdk.tencent.qzone;

public final class QZone {
    public static final String NAME = "QZone";

    private QZone() {
    }
}
