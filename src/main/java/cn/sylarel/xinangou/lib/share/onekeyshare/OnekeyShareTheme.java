package cn.sylarel.xinangou.lib.share.onekeyshare;

/**
 * Look of the share panel.
 */
public enum OnekeyShareTheme {
    CLASSIC
}
