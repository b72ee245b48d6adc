package cn.sylarel.xinangou.app.main.model.response;

import java.util.List;

/** The modules (bundles) that have a newer version than the phone's. */
public class UpgradeResponse {
    private List<Update> updates;

    public List<Update> getUpdates() {
        return updates;
    }

    /** One module's newer version and the URL of its file. */
    public static class Update {
        private String bundle;
        private String version;
        private String url;

        public String getBundle() {
            return bundle;
        }

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }
    }
}
