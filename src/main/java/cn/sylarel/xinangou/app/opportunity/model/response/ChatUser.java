package cn.sylarel.xinangou.app.opportunity.model.response;

/**
 * The buyer's IM account.
 */
public class ChatUser {
    private String accid;

    public String getAccid() {
        return accid;
    }
}
