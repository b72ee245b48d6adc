package cn.sylarel.xinangou.lib.base.model;

/**
 * A badge picture shown in a row of icons.
 */
public class BadgesIcon {

    private String url;

    public String getUrl() {
        return url;
    }
}
