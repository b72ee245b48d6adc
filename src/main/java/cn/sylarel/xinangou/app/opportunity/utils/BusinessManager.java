package cn.sylarel.xinangou.app.opportunity.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * The opportunity the user opened last, and those found taken while the app runs.
 */
public class BusinessManager {
    private static final BusinessManager INSTANCE = new BusinessManager();
    private String mCurrentId;
    private final Set<String> mAcceptedIds = new HashSet<>();

    public static BusinessManager getInstance() {
        return INSTANCE;
    }

    public String getCurrentId() {
        return mCurrentId;
    }

    public void setCurrentId(String id) {
        mCurrentId = id;
    }

    public void addAcceptedId(String id) {
        mAcceptedIds.add(id);
    }
}
