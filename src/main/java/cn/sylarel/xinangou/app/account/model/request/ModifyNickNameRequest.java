/*
 * Write-only holder for the new nickname sent in a rename request.
 */
package cn.sylarel.xinangou.app.account.model.request;

public class ModifyNickNameRequest {
    private String newNickname;

    public void setNewNickname(String newNickname) {
        this.newNickname = newNickname;
    }
}
