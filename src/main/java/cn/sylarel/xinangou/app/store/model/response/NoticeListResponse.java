/*
 * Wraps the notices as one list, null until filled.
 */
package cn.sylarel.xinangou.app.store.model.response;

import java.util.List;

public class NoticeListResponse {
    private List<NoticeItemBean> list;

    public List<NoticeItemBean> getList() {
        return list;
    }
}
