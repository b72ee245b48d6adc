package cn.sylarel.xinangou.lib.base.model;

/**
 * A picture sent with a request: URL and size in pixels.
 */
public class Picture {

    private String url;
    private int width;
    private int height;

    public Picture(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
