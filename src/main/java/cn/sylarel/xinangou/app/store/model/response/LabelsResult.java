package cn.sylarel.xinangou.app.store.model.response;

import java.util.List;

/**
 * The product labels the seller uses most.
 */
public class LabelsResult {
    private List<String> labels;

    public List<String> getLabels() {
        return labels;
    }
}
