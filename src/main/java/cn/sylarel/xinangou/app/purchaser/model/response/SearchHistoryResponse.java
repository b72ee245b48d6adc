/*
 * Keyword list that SearchContract.View.getHistorySuccess receives as one object.
 */
package cn.sylarel.xinangou.app.purchaser.model.response;

import java.util.List;

public class SearchHistoryResponse {
    private List<String> keywords;

    public List<String> getKeywords() {
        return keywords;
    }
}
