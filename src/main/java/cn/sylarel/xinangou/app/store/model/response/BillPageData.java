package cn.sylarel.xinangou.app.store.model.response;

import cn.sylarel.xinangou.lib.base.model.response.PageData;

/**
 * A page of bills, with the renewal notice of the service.
 */
public class BillPageData<T> extends PageData<T> {
    private Remark remark;

    public Remark getRemark() {
        return remark;
    }

    public static class Remark {
        private boolean show;
        private String content;

        public boolean isShow() { return show; }

        public String getContent() { return content; }
    }
}
