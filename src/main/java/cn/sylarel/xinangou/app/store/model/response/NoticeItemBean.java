/*
 * Read-only notice: an int areaId, then string id, title and url; areaId is 0 when unset.
 */
package cn.sylarel.xinangou.app.store.model.response;

public class NoticeItemBean {
    private int areaId;
    private String id;
    private String title;
    private String url;

    public int getAreaId() {
        return areaId;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
