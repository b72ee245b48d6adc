package cn.sylarel.xinangou.app.store.model.response;

/**
 * A visitor's purchase request; no longer valid once someone took it.
 */
public class VisitorOpportunity {
    private String subjectId, title, time;
    private boolean valid;

    public String getSubjectId() {
        return subjectId;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public boolean isValid() {
        return valid;
    }
}
