/*
 * Read-only holder for the url returned by the getAuthResult call.
 */
package cn.sylarel.xinangou.app.account.model.response;

public class AuthResult {
    private String url;

    public String getUrl() {
        return url;
    }
}
