/*
 * Read-only holder for the url returned by the getDuibaUrl call.
 */
package cn.sylarel.xinangou.app.account.model.response;

public class DuibaUrl {
    private String url;

    public String getUrl() {
        return url;
    }
}
