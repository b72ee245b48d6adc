/*
 * Holds one read-only notice text, null until assigned from outside.
 */
package cn.sylarel.xinangou.app.store.model.response;

public class StoreNotice {
    private String content;

    public String getContent() {
        return content;
    }
}
