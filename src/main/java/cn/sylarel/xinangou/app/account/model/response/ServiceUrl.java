package cn.sylarel.xinangou.app.account.model.response;

/**
 * Read-only holder for the url returned by the getServiceUrl call.
 */
public class ServiceUrl {
    private String url;

    public String getUrl() {
        return url;
    }
}
