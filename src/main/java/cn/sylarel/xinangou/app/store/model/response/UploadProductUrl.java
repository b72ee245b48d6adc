/*
 * Holds a single read-only url string, null when unset.
 */
package cn.sylarel.xinangou.app.store.model.response;

public class UploadProductUrl {
    private String url;

    public String getUrl() {
        return url;
    }
}
