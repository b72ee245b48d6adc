package cn.sylarel.xinangou.app.store.model.response;

import java.util.List;

/**
 * Words searched in the bill list before.
 */
public class BillHistory {
    private List<String> historySearchWords;

    public List<String> getHistorySearchWords() {
        return historySearchWords;
    }
}
