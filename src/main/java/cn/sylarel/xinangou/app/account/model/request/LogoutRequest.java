/*
 * Write-only holder for the client id sent with a logout request.
 */
package cn.sylarel.xinangou.app.account.model.request;

public class LogoutRequest {
    private String clientId;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
