package cn.sylarel.android.picture.entity;

/**
 * A picked file on the phone.
 */
public class LocalMedia {
    private String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
