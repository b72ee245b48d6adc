/*
 * Holds the two category lists, gird and list, as read from the response.
 */
package cn.sylarel.xinangou.app.account.model.response;

import java.util.List;

public class MessageResponse {
    private List<MessageCategory> gird;
    private List<MessageCategory> list;

    public List<MessageCategory> getGird() {
        return gird;
    }

    public List<MessageCategory> getList() {
        return list;
    }
}
