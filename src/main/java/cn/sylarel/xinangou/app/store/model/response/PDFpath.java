package cn.sylarel.xinangou.app.store.model.response;

/**
 * Where the rendered bill is.
 */
public class PDFpath {
    private String url;

    public String getUrl() {
        return url;
    }
}
