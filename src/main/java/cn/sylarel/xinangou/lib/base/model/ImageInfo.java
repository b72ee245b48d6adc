package cn.sylarel.xinangou.lib.base.model;

/**
 * An uploaded image: its URL and size in pixels.
 */
public class ImageInfo {

    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
