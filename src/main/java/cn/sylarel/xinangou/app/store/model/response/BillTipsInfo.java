/*
 * Read-only tree for the order dialogs: a list of Combo choices, an outOrderId, one ExtMap of
 * button settings and a list of IntroConfig rows. Every nested class is static and Serializable
 * like the outer one, which Java serialization needs to write the whole tree without a
 * NotSerializableException. Nothing is initialised, so a list or object not filled stays null.
 */
package cn.sylarel.xinangou.app.store.model.response;

import java.io.Serializable;
import java.util.List;

/**
 * What the 开单宝 order dialogs show: combos, intro rows and buttons.
 */
public class BillTipsInfo implements Serializable {
    private List<Combo> combo;
    private String outOrderId;
    private ExtMap extMap;
    private List<IntroConfig> introConfig;

    public List<Combo> getCombo() {
        return combo;
    }

    public String getOutOrderId() {
        return outOrderId;
    }

    public ExtMap getExtMap() {
        return extMap;
    }

    public List<IntroConfig> getIntroConfig() {
        return introConfig;
    }

    public static class Combo implements Serializable {
        private String comboId;
        /**
         * fee is a string, so comparing or adding combo prices needs parsing first.
         */
        private String fee;
        private String desc;

        public String getComboId() {
            return comboId;
        }

        public String getFee() {
            return fee;
        }

        public String getDesc() {
            return desc;
        }
    }

    public static class ExtMap implements Serializable {
        /**
         * enableGoOnButton gates the button that goOnButtonText labels; it is false when not
         * filled.
         */
        private boolean enableGoOnButton;
        private String goOnButtonText;
        private String openBillFreeTrialJumpUrl;

        public boolean isEnableGoOnButton() {
            return enableGoOnButton;
        }

        public String getGoOnButtonText() {
            return goOnButtonText;
        }

        public String getOpenBillFreeTrialJumpUrl() {
            return openBillFreeTrialJumpUrl;
        }
    }

    public static class IntroConfig implements Serializable {
        private String title;
        private String desc;
        private String icon;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }
    }
}
