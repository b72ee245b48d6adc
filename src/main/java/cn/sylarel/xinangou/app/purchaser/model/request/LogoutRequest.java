/*
 * Body of the logout call, carrying only clientId, which is null until set.
 */
package cn.sylarel.xinangou.app.purchaser.model.request;

public class LogoutRequest {
    private String clientId;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
