/*
 * Keyword list that SearchContract.View.getLikeSuccess receives as one object; it has the same
 * shape as SearchHistoryResponse.
 */
package cn.sylarel.xinangou.app.purchaser.model.response;

import java.util.List;

public class SearchLikeResponse {
    private List<String> keywords;

    public List<String> getKeywords() {
        return keywords;
    }
}
